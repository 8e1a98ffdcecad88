package app.ui;

import core.UrlHandler;

import res.StringIds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import app.util.PackageCompat;

public class IntentUrlHandler implements UrlHandler {
    private Activity activity;

    public IntentUrlHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 주어진 Intent에 대해 이를 처리할 Activity가 기기에 있는지 여부를 반환한다.
     *
     * @param intent Intent to check
     * @return true if it is possible to resolve the intent
     */
    private boolean canResolve(Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            // No way to know
            return false;
        }
        // A null list or an empty match list counts as unresolvable.
        List<ResolveInfo> activities =
                PackageCompat.queryIntentActivitiesCompat(packageManager, intent, 0);
        return (activities != null && !activities.isEmpty());
    }

    private void showNoAppToast() {
        // Posted to the UI thread so the toast still works when openUrl runs on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, StringIds.noAppForUrl, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void openUrl(String url) {
        // Null or empty URLs are dropped silently, without the toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Make sure that there can be an app to handle this intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checked first so the user gets a toast instead of startActivity throwing when no
        // installed app handles the URL.
        if (!canResolve(intent)) {
            showNoAppToast();
            return;
        }
        activity.startActivity(intent);
    }
}
