/*
 * Shows the ear-capture guide for one side, with Next and Cancel buttons mapped to goNext and
 * goBack. setSide must be called before onCreateView, because side is read only there; it defaults
 * to Left. The left image is always loaded. The right image is loaded only for the Right side,
 * from encoded bytes supplied by AppServices and decoded with BitmapFactory. The titles,
 * description and primary button label all come from the chosen side.
 */
package app.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.ui.binding.EarGuideBinding;
import app.util.ThemeUtils;
import consent.AppServices;
import ear.scan.EarSide;
import app.pritetia.SideId;
import core.Logger;
import res.ColorIds;
import res.StringIds;

public class EarGuideFragment extends BaseFragment {

    private static final String LOG_TAG = "EarGuideFragment";
    private EarSide.Position side = EarSide.Position.Left;


    /**
     * A missing image (null bytes) or an undecodable one leaves the ImageView unchanged; only a
     * decode failure is logged.
     */
    private void loadSideImage(SideId sideId, ImageView imageView) {
        byte[] encodedImage = AppServices.getInstance().getSideImage(sideId);
        if (encodedImage == null)
            return;
        // decodeByteArray returns null instead of throwing when the bytes are not a supported
        // image, hence the check below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
        if (bitmap == null) {
            Logger.warn(LOG_TAG, "Bitmap decode failed");
            return;
        } else {
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Takes effect only for a view created after this call; an existing view is not refreshed.
     */
    public void setSide(EarSide.Position position) {
        this.side = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EarGuideBinding earGuideBinding = EarGuideBinding.inflate(inflater, container, false);
        this.setContentView(earGuideBinding.getRoot(), true);
        this.setToolbar(earGuideBinding.toolbarIndicator);
        ImageView illustrationView = earGuideBinding.illustration;
        ViewGroup.LayoutParams illustrationParams = illustrationView.getLayoutParams();
        illustrationParams = this.scaleLayoutParams(illustrationParams, 218.0, 360.0);
        illustrationView.setLayoutParams(illustrationParams);
        // This NEXT label is overwritten by the ear name in both the Left and Right cases below.
        earGuideBinding.primaryButtonBinding.getRoot().setText(this.getString(StringIds.NEXT));
        earGuideBinding.primaryButtonBinding.getRoot().setOnClickListener(view -> this.goNext());
        earGuideBinding.secondaryButtonBinding.getRoot().setText(this.getString(StringIds.CANCEL));
        FragmentActivity context = this.getActivity();
        // The accent tint needs an activity to resolve the theme, so a detached fragment keeps the
        // default text colour.
        if (context != null) {
            earGuideBinding.secondaryButtonBinding.getRoot().setTextColor(ThemeUtils.getThemeColor(context, ColorIds.ACCENT));
        }

        earGuideBinding.secondaryButtonBinding.getRoot().setOnClickListener(view -> this.goBack());
        this.loadSideImage(SideId.LEFT, earGuideBinding.leftImage);
        switch (side) {
            case Left:
                earGuideBinding.titleText.setText(StringIds.LEFT_TITLE);
                earGuideBinding.subtitleText.setText(StringIds.LEFT_SUBTITLE);
                // The side's ear name is inserted into SIDE_LABEL_FORMAT, for example the left ear
                // label for Left.
                earGuideBinding.descriptionText.setText(String.format(this.getString(StringIds.SIDE_LABEL_FORMAT), this.getString(StringIds.LEFT_EAR)));
                earGuideBinding.primaryButtonBinding.getRoot().setText(this.getString(StringIds.LEFT_EAR));
                // On the left side, tapping the right image also advances, in the same way as the
                // primary button.
                earGuideBinding.rightImage.setOnClickListener(view -> this.goNext());
                break;
            case Right:
                earGuideBinding.titleText.setText(StringIds.RIGHT_TITLE);
                earGuideBinding.subtitleText.setText(StringIds.RIGHT_SUBTITLE);
                earGuideBinding.descriptionText.setText(String.format(this.getString(StringIds.SIDE_LABEL_FORMAT), this.getString(StringIds.RIGHT_EAR)));
                earGuideBinding.primaryButtonBinding.getRoot().setText(this.getString(StringIds.RIGHT_EAR));
                // On the right side, both images are populated, since the left one was loaded
                // above.
                this.loadSideImage(SideId.RIGHT, earGuideBinding.rightImage);
            default:
                break;
        }

        return earGuideBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBackPressed() {
        this.goBack();
        return true;
    }
}
