/*
 * Hosts one of two menu screens in a single container, chosen by a string extra that names a
 * MenuType constant. Callers build the launching intent through createIntent, which stores the
 * enum's name under the extra key. onCreate reads that name back, inflates the layout and toolbar,
 * enables Up, and then swaps in the account fragment or the legal-settings fragment with the
 * matching title.
 */
package jp.co.draratro.hes.soundpersonalizer.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activity.EdgeToEdgeActivity;
import app.account.AccountFragment;
import app.account.LegalSettingsFragment;

import kotlin.jvm.internal.Intrinsics;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * Menu Activity.
 * Shows either the account setting screen or the about screen.
 */
public final class MenuActivity extends EdgeToEdgeActivity {

    public enum MenuType {
        AccountSetting,
        About
    }

    public static final Companion Companion = new Companion();

    private static final String TAG = MenuActivity.class.getSimpleName();

    private static final String EXTRA_TYPE = "jp.co.draratro.hes.soundpersonalizer.menu.menuactivity";

    private static final String CLASS_NAME = MenuActivity.class.getName();

    private MenuType type;

    /**
     * Returns the key that Companion.createIntent writes and onCreate reads, so the two always
     * agree.
     */
    public static String getExtraKey() {
        return EXTRA_TYPE;
    }

    public static Intent createIntent(Context context, MenuType type) {
        return MenuActivity.Companion.createIntent(context, type);
    }

    private void showAboutFragment() {
        setTitle(getString(StringIds.aboutTitle));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment is already in the container, including one restored
        // after recreation, because onCreate runs this again on every creation.
        transaction.replace(ViewIds.menuContainer, new LegalSettingsFragment());
        transaction.commit();
    }

    private void showAccountSettingFragment() {
        setTitle(getString(StringIds.accountSettingTitle));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(ViewIds.menuContainer, new AccountFragment());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        String typeName = null;
        if (extras != null) {
            typeName = extras.getString(EXTRA_TYPE);
        }
        // Both a missing extras bundle and a missing key fall back to the About screen.
        if (typeName == null) {
            typeName = "About";
        }
        // valueOf is case-sensitive and throws IllegalArgumentException for any string that is not
        // exactly a constant name, so an extra of "about" would crash here.
        type = MenuType.valueOf(typeName);

        setContentView(LayoutIds.menu);
        initToolbar();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

        switch (type) {
            case AccountSetting:
                showAccountSettingFragment();
                break;
            case About:
                showAboutFragment();
                break;
        }
    }

    /**
     * Up closes this screen and returns to the one that opened it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports that Up was handled, so the framework does nothing further.
        finish();
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * checkNotNullParameter throws on a null context or type before any intent is built. The
         * enum is stored by name, e.g. AccountSetting becomes "AccountSetting", which onCreate
         * maps back through valueOf.
         */
        public final Intent createIntent(Context context, MenuType type) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(type, "type");
            Intent intent = new Intent(context, MenuActivity.class);
            intent.putExtra(MenuActivity.getExtraKey(), type.name());
            return intent;
        }
    }
}
