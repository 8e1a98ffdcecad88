/*
 * Fragment whose attach and detach hooks only call the superclass, adding no behavior of its own.
 */
package app.signin;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class AuthFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
