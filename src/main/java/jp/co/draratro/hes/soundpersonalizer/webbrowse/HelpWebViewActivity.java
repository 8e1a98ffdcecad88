/*
 * Shows help pages in a browser screen and decides, for each tapped link, whether to show a
 * network-error dialog, let the page load here, or pass the link to another app. Loading a local
 * link clears finishOnStop, and onStop reads that flag to decide whether leaving the screen also
 * ends it.
 */
package jp.co.draratro.hes.soundpersonalizer.webbrowse;

import app.BaseApplication;
import app.browser.BrowserActivity;
import app.util.DialogType;
import app.util.NetworkUtils;

import core.Logger;

import res.StringIds;

import app.web.UrlUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public class HelpWebViewActivity extends BrowserActivity {
    private static final String TAG = HelpWebViewActivity.class.getSimpleName();
    // Cleared once a link is shown inside this screen, so leaving it no longer closes it
    private boolean finishOnStop = true;

    @Override
    protected void onStop() {
        // While the flag is set, any stop ends the screen, for example when an external link has
        // opened in another app.
        if (finishOnStop) {
            Logger.log(TAG, "onStop:  - no any content is displaying, finish!!");
            finish();
        }

        super.onStop();
    }

    @Override
    public boolean onOverrideUrl(String url, Object data) {
        Logger.log(TAG, "onLinkTapHandler: URL : " + url);

        // The network check runs first, so with no connection no link is loaded or passed on, not
        // even a local one; the dialog appears only while the screen is resumed.
        if (!NetworkUtils.hasActiveNetwork(BaseApplication.getInstance())) {
            if (isActivityResumed()) {
                SoundPersonalizerApplication.dialogController.showNotificationDialog(DialogType.CONCIERGE_NETWORK_ERROR_DIALOG,
                        0, StringIds.networkError, null, false);
            }
        } else if (UrlUtils.isLocalUrl(url)) {
            finishOnStop = false;
            // Only this branch returns false; every other path, including the no-network and
            // no-handler cases, returns true.
            return false;
        } else {
            try {
                // An ACTION_VIEW intent for the parsed URI lets the system choose an installed app
                // to open the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app opens the link, so the page stays as it is.
            }
        }
        return true;
    }
}
