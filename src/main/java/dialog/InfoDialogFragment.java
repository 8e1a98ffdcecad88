/*
 * Shows a titled text message in a custom layout with close and OK buttons, and either button only
 * dismisses it; no result or event is sent. newInstance stores the two strings in the arguments,
 * and onCreateView inflates the binding and fills it through bindContent.
 */
package dialog;

import app.ui.binding.InfoDialogBinding;
import res.ResStyle;
import res.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.EventListener;

public class InfoDialogFragment extends DialogFragment  {

    /**
     * Listener type accepted by {@link #setListener}; it declares no callbacks.
     */
    public interface InfoListener extends EventListener {
    }

    /**
     * Creates the dialog with the given title and description.
     * @param title dialog title; hidden when empty.
     * @param description dialog description.
     */
    public static InfoDialogFragment newInstance(String title, String description) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putString("description_key", description);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(InfoListener listener) {

    }

    private void bindContent(View parentView) {
        TextView title = parentView.findViewById(ViewIds.title);
        // Without arguments the title is null, which hides the view just like an empty string
        // does. GONE also frees its space, so a title of "" leaves no title row.
        String titleText = getArguments() != null ? getArguments()
                .getString("title_key", "") :
                    null;
        if (titleText != null && !titleText.isEmpty())
            title.setText(titleText);
        else
            title.setVisibility(View.GONE);
        TextView description = parentView.findViewById(ViewIds.description);
        description.setText(getArguments()
                .getString("description_key", ""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar, so only the layout's title view shows
        // text. It is set in onCreate so it applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResStyle.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        InfoDialogBinding binding =
                InfoDialogBinding.inflate(inflater, container, false);
        bindContent(binding.getRoot());
        // Close and OK act the same; neither reports anything.
        binding.closeButton.setOnClickListener(v-> dismiss());
        binding.okButton.setOnClickListener(v-> dismiss());
        return binding.getRoot();
    }
}
