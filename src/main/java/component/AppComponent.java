/*
 * A callback contract from the menu to the app; menuId identifies the tapped row.
 */
package component;

/**
 * What the menu tells the application: a row was tapped, the menu was shown, its button was clicked.
 */
public interface AppComponent {
    void handleMenuItem(int menuId);

    void onMenuShown();

    void onMenuButtonClicked();
}
