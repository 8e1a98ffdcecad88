/*
 * An AppComponent with empty hooks that sends every menu id to handleDefaultMenuItem, which
 * subclasses may override.
 */
package menumodel;

import component.AppComponent;
import core.Logger;

/**
 * Base of the application's menu handler: showing the menu and clicking its button need nothing
 * here, and a row that no subclass handles is only logged.
 */
public class MenuActionHandlerBase implements AppComponent {
    private static final String TAG = MenuActionHandlerBase.class.getSimpleName();

    @Override
    public void handleMenuItem(int menuId) {
        // A subclass that overrides handleMenuItem can call super for ids it does not recognise
        // and so reach the logging fallback.
        handleDefaultMenuItem(menuId);
    }

    @Override
    public void onMenuShown() {
    }

    @Override
    public void onMenuButtonClicked() {
    }

    protected void handleDefaultMenuItem(int menuId) {
        Logger.debug(TAG, "handleDefaultMenuItem() menuId = " + menuId);
    }
}
