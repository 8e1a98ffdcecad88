/*
 * Hosts one browser screen. It reads the URL and request id from saved state or the launching
 * intent, shows a BrowserFragment full-screen, and pairs it with a BrowserPresenter that loads the
 * URL once the fragment's view exists. The web view client calls back through BrowserHost to
 * decide URL overrides, and back presses walk the web history before finishing.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import java.io.Serializable;

import activity.EdgeToEdgeActivity;
import app.BaseApplication;
import bundle.BundleUtils;
import app.util.IntentCompat;
import ui.TransparencyMode;

public class BrowserActivity extends EdgeToEdgeActivity implements
        BrowserFragment.FragmentHost, BrowserHost {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_REQUESTID = "extra_requestid";
    BrowserFragment fragment;
    private String url;
    private Object requestId;
    private BrowserPresenter presenter;

    /**
     * The intent targets whatever class the application's getMainActivityClass returns. The
     * context's application must be a BaseApplication or the cast fails.
     */
    public static Intent createIntent(final Context context, final String url) {
        final Class<?> cls = ((BaseApplication) context.getApplicationContext()).getMainActivityClass();
        final Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public TransparencyMode getDefaultNavigationBarMode() {
        return TransparencyMode.NO_TRANSPARENT;
    }

    @Override
    public void attachView(final BrowserView view) {
        // Only the first call creates a presenter. A fragment restored inside super.onCreate
        // arrives here while url is still null, which onCreate then corrects.
        if (presenter == null) {
            presenter = new BrowserPresenter(view, url);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority, so a recreated activity keeps the values written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(EXTRA_URL);
            requestId = BundleUtils.getSerializableCompat(savedInstanceState,
                    EXTRA_REQUESTID, Serializable.class);
        } else {
            final Intent intent = getIntent();
            url = intent.getStringExtra(EXTRA_URL);
            requestId = IntentCompat.getSerializableExtra(intent,
                    EXTRA_REQUESTID, Serializable.class);
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // False means the web view has no history left, so the back press closes the
                // screen.
                if (!fragment.handleBackPress()) {
                    finish();
                }
            }
        });
        fragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The commit is asynchronous, so a new fragment attaches after url and requestId are set
        // and its presenter gets the right URL.
        if (fragment == null) {
            fragment = new BrowserFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } else {
            // The restored fragment attached in super.onCreate, before url was read.
            presenter = new BrowserPresenter(fragment, url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_URL, url);
        outState.putSerializable(EXTRA_REQUESTID, (Serializable) requestId);
    }

    @Override
    public boolean onOverrideUrl(final String url, final Object requestId) {
        return false;
    }

    @Override
    public Object getRequestId() {
        return requestId;
    }
}
