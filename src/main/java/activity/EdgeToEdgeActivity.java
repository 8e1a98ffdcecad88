/*
 * Base activity that sets the system bar colours, the bar icon appearance and the content padding
 * used when drawing under the bars. onCreate runs setupWindow, setupSystemBars and setupEdgeToEdge
 * in that order. Each step chooses its path from getNavigationBarMode, which by default is
 * NO_TRANSPARENT when the device reports no navigation bar and otherwise whatever
 * getDefaultNavigationBarMode returns (GRADATION here). Subclasses change the result by overriding
 * getDefaultNavigationBarMode, isLightStatusBar and shouldSkipNavigationPadding. onStart then
 * sizes or hides the optional gradation view, and onResume and onPause keep a resumed flag and
 * register the activity with BaseApplication.
 */
package activity;

import app.BaseApplication;
import res.ViewIds;
import ui.TransparencyMode;
import app.util.ToolbarFinder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class EdgeToEdgeActivity extends AppCompatActivity {

    /**
     * Null until initToolbar, or a subclass, assigns it.
     */
    protected Toolbar toolbar;

    /**
     * True from the end of onResume until the start of onPause; isActivityResumed returns it.
     */
    private boolean resumed = false;

    /**
     * First applies isLightStatusBar to the status bar icons, then takes one of three paths. In a
     * transparent navigation mode without the skip flag, it installs the one-shot insets listener
     * and stops. In a transparent mode with the skip flag set, it only makes the status bar
     * transparent, and only below API 35. In NO_TRANSPARENT it does nothing more and leaves the
     * insets to setupEdgeToEdge.
     */
    private void setupSystemBars() {
        setLightStatusBar(isLightStatusBar());

        if (hasTransparentNavigationBar()) {
            if (!shouldSkipNavigationPadding()) {
                applyEdgeToEdgeInsets();
                return;
            }
            if (!isSdk35OrLater()) {
                setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    private void setDecorFitsWindow(boolean decorFitsSystemWindows) {
        Window window = getWindow();
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    private void setNavigationColor(int color) {
        Window window = getWindow();
        window.setNavigationBarColor(color);
    }

    /**
     * Installs a decor-view insets listener that pads android.R.id.content once. The top padding
     * becomes the status bar inset. The bottom padding keeps its current value when the navigation
     * bar is transparent, so content runs under the bar, and otherwise becomes the navigation bar
     * inset. The content view is looked up when the insets arrive rather than at install time, so
     * the listener pads whatever content view exists at that moment.
     */
    private void applyEdgeToEdgeInsets() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                View contentView = findViewById(android.R.id.content);

                // Example: a status inset of 24 and a navigation inset of 48 in NO_TRANSPARENT
                // mode give top 24 and bottom 48. In GRADATION mode the result is top 24, and the
                // bottom keeps whatever padding the view already had.
                int bottomPadding = hasTransparentNavigationBar() ? contentView.getPaddingBottom() : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                int topPadding = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                contentView.setPadding(
                        contentView.getPaddingLeft(),
                        topPadding,
                        contentView.getPaddingRight(),
                        bottomPadding
                );

                // The insets only need to be applied once.
                ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), null);
                // The listener was removed just above, so this dispatch runs the decor view's
                // default handling instead of re-entering this method. Removing it after this call
                // would make the nested dispatch call the listener again.
                return ViewCompat.dispatchApplyWindowInsets(v, insets);
            }
        });
    }

    /**
     * Covers NO_TRANSPARENT on API 35 and later, while setupSystemBars covers the transparent
     * modes. As long as the mode does not change between the two calls, at most one of them
     * installs the listener during onCreate.
     */
    private void setupEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !hasTransparentNavigationBar()) {
            applyEdgeToEdgeInsets();
        }
    }

    private boolean isSdk35OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * Any mode other than NO_TRANSPARENT counts as transparent, including GRADATION and
     * TRANSLUCENT. Each call re-reads the mode.
     */
    private boolean hasTransparentNavigationBar() {
        return getNavigationBarMode() != TransparencyMode.NO_TRANSPARENT;
    }

    private boolean hasNavigationBar() {
        Resources resources = getResources();
        // getIdentifier returns 0 when the platform has no resource with that name, so only a
        // positive id is taken as the system's own answer.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        } else {
            // Without the system flag, assume a navigation bar unless both hardware keys exist.
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            boolean hasMenu = viewConfiguration.hasPermanentMenuKey();
            boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenu || !hasBack;
        }
    }

    /**
     * The mask argument limits the change to the light-navigation-bar bit, so all other appearance
     * bits stay as they were. Nothing happens when the window has no insets controller.
     */
    private void clearLightNavigationBar() {
        WindowInsetsController controller = getWindow().getInsetsController();
        if (controller != null) {
            int appearance = controller.getSystemBarsAppearance();
            int newAppearance = appearance & ~WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            controller.setSystemBarsAppearance(newAppearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }

    /**
     * On API 30 exactly, this goes through the compat controller. On other levels it sets or
     * clears the light-status-bar bit on the platform controller and keeps the other bits.
     * Example: appearance 0 with lightStatusBar true becomes APPEARANCE_LIGHT_STATUS_BARS; with
     * false the bit is cleared.
     */
    private void setLightStatusBar(boolean lightStatusBar) {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), decorView);
            controller.setAppearanceLightStatusBars(lightStatusBar);
        } else {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                int appearance = windowInsetsController.getSystemBarsAppearance();
                int newAppearance = lightStatusBar ? appearance | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        : appearance & ~WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                windowInsetsController.setSystemBarsAppearance(newAppearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        }
    }

    /**
     * Runs on every onStart. The view is optional, and layouts without ViewIds.gradationView are
     * left untouched.
     */
    private void updateGradationView() {
        ImageView gradationView = findViewById(ViewIds.gradationView);
        if (gradationView == null) {
            return;
        }

        // NO_TRANSPARENT uses GONE, which removes the view from layout. GRADATION shows the view
        // at the navigation bar's height. Other transparent modes use INVISIBLE, so the view keeps
        // its space but draws nothing.
        if (!hasTransparentNavigationBar()) {
            gradationView.setVisibility(View.GONE);
        } else if (getNavigationBarMode() == TransparencyMode.GRADATION) {
            gradationView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = gradationView.getLayoutParams();
            // getNavigationBarHeight returns 0 when the platform dimension is missing, which
            // collapses the view.
            params.height = getNavigationBarHeight();
            gradationView.setLayoutParams(params);
        } else {
            gradationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The navigation bar colour and the decor fitting are set only below API 35; on 35 and later
     * this method only clears the light-navigation flag and turns off contrast enforcement. Below
     * 35, a transparent mode lets content draw behind the bars, while NO_TRANSPARENT keeps content
     * inside them.
     */
    private void setupWindow() {
        Window window = getWindow();
        View contentView = findViewById(android.R.id.content);

        clearLightNavigationBar();

        boolean isSdk35 = isSdk35OrLater();

        if (hasTransparentNavigationBar()) {
            if (!isSdk35) {
                setDecorFitsWindow(false);
            }
            if (!isSdk35) {
                // 0x80000000 is ARGB black with alpha 0x80 (128 of 255, about 50%) for
                // TRANSLUCENT. Other transparent modes are fully transparent.
                setNavigationColor(getNavigationBarMode() == TransparencyMode.TRANSLUCENT ? 0x80000000 : Color.TRANSPARENT);
            }

            // Stops the system from adding its own contrast scrim over the transparent or
            // translucent navigation bar.
            window.setNavigationBarContrastEnforced(false);

        } else {
            if (!isSdk35) {
                setDecorFitsWindow(true);
                setNavigationColor(Color.TRANSPARENT);
            }
        }
    }

    public void setWindowBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Reports the event as fully populated without calling super, so the activity adds none of the
     * default window content to the accessibility events it dispatches.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    /**
     * Returns null when the decor background is missing, because instanceof is false for null, or
     * when it is any other type of drawable.
     */
    public ColorDrawable getBackgroundColorDrawable() {
        Drawable background = getWindow().getDecorView().getBackground();
        return background instanceof ColorDrawable ? (ColorDrawable) background : null;
    }

    /**
     * Re-checks the device's navigation bar on every call. In this implementation, a device
     * without a navigation bar gets NO_TRANSPARENT regardless of what getDefaultNavigationBarMode
     * returns.
     */
    public TransparencyMode getNavigationBarMode() {
        if (!hasNavigationBar()) {
            return TransparencyMode.NO_TRANSPARENT;
        } else {
            return getDefaultNavigationBarMode();
        }
    }

    /**
     * Reads the platform navigation_bar_height dimension by name and returns 0 when it is not
     * found.
     */
    public int getNavigationBarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Override point that chooses the mode used when a navigation bar exists.
     */
    public TransparencyMode getDefaultNavigationBarMode() {
        return TransparencyMode.GRADATION;
    }

    public int getStatusBarColor() {
        return getWindow().getStatusBarColor();
    }

    /**
     * Stores the toolbar that ToolbarFinder locates in the protected field and installs it as the
     * support action bar. This class never calls it itself.
     */
    protected void initToolbar() {
        toolbar = ToolbarFinder.findToolbar(this);
        setSupportActionBar(toolbar);
    }

    /**
     * Each of the three steps reads getNavigationBarMode on its own. Together they install at most
     * one insets listener, which pads the content on the next insets dispatch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow();
        setupSystemBars();
        setupEdgeToEdge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The flag is cleared before super.onPause, so isActivityResumed is already false while the
     * pause is handled.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * The cast requires the Application object to be a BaseApplication and throws
     * ClassCastException otherwise. The resumed flag is set only after registration succeeds.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        ((BaseApplication) getApplicationContext()).setCurrentActivity(this);
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Done on every start rather than once in onCreate, so it sees whatever content view
        // exists by then.
        updateGradationView();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Defaults to true, which makes setupSystemBars set the light-status-bar appearance, meaning
     * dark icons.
     */
    public boolean isLightStatusBar() {
        return true;
    }

    /**
     * When true, setupSystemBars installs no insets listener in the transparent modes and instead,
     * below API 35, makes the status bar transparent.
     */
    protected boolean shouldSkipNavigationPadding() {
        return false;
    }

    /**
     * Takes the opposite sense to setLightStatusBar: dark=true clears the light-status-bar bit and
     * false sets it, with the mask limiting the change to that bit. Unlike setLightStatusBar it
     * has no API 30 branch, and it does nothing without an insets controller.
     */
    public void setDarkStatusBar(boolean dark) {
        WindowInsetsController controller = getWindow().getInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(
                    dark ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            );
        }
    }
}
