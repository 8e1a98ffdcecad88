/*
 * Pairs a fixed entry type with a title; the nested enum carries each type's numeric id.
 */
package menumodel;

/**
 * One entry of a screen's menu. Its menu id is its type's id, which is what MenuActionHandler
 * compares a tapped row with. No caller gives an entry a title of its own: the sheet names the
 * known types itself.
 */
public class MenuEntry {

    /**
     * Ids are given explicitly, not taken from ordinal(), so reordering the constants keeps them;
     * APPLICATION_SETTINGS_MENU stays 2.
     */
    public enum EntryType {
        DIVIDER(0),
        ABOUT_THIS_APP_MENU(1),
        APPLICATION_SETTINGS_MENU(2);

        private final int id;

        EntryType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final EntryType type;

    private String title;

    public MenuEntry(EntryType type) {
        this.type = type;
    }

    public EntryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getMenuId() {
        return type.getId();
    }
}
