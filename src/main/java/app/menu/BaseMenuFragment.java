/*
 * Base for screens that turn the host activity's menu button into a trigger for a bottom-sheet
 * menu. After the view is created, it finds the button, wires a click that notifies the
 * application component and shows a MenuDialogFragment built from the subclass's getMenuItems,
 * then makes the button visible and sets an image matrix. Nothing happens if the fragment has no
 * activity or the button is not an ImageView.
 */
package app.menu;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

import menumodel.MenuEntry;

import res.DimenIds;
import res.ViewIds;

import activity.EdgeToEdgeActivity;

public abstract class BaseMenuFragment extends Fragment {

    public BaseMenuFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();

        if (activity != null) {
            View menuButton = activity.findViewById(ViewIds.menu_button);

            if (menuButton instanceof ImageView) {
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is fetched again at click time because the fragment may
                        // have been detached since setup; the cast requires an EdgeToEdgeActivity
                        // host.
                        EdgeToEdgeActivity activity = (EdgeToEdgeActivity) getActivity();
                        if (activity == null) {
                            return;
                        }

                        ((SoundPersonalizerApplication) activity.getApplication()).getComponent().onMenuButtonClicked();
                        // getMenuItems runs on every click, so a subclass can return a different
                        // list each time the menu opens.
                        MenuDialogFragment dialog = MenuDialogFragment.fromMenuItems(getMenuItems());
                        dialog.show(activity.getSupportFragmentManager(),
                                "dialog_tag_BottomSheetMenuDialogFragment");
                    }
                });

                menuButton.setVisibility(View.VISIBLE);

                // Centers the icon inside the larger button area
                Matrix matrix = new Matrix();
                int size = activity.getResources().getDimensionPixelSize(DimenIds.menu_button_size);
                int originalSize = activity.getResources().getDimensionPixelSize(DimenIds.menu_button_icon_size);
                // Example: a 48 px button with a 24 px icon gives a margin of (48 - 24) / 2 = 12,
                // so the rectangle spans 12 to 36 on both axes.
                float margin = (float) (size - originalSize) / 2;
                RectF src = new RectF(margin, margin, margin + originalSize, margin + originalSize);
                matrix.mapRect(src);
                ((ImageView) menuButton).setImageMatrix(matrix);
            }
        }
    }

    protected abstract List<MenuEntry> getMenuItems();
}
