/*
 * Menu row that carries an id, a title, a drawable resource and a highlight color, and always
 * reports the ITEM type.
 */
package app.menu;

public class TextMenuItem implements MenuItem {
    /**
     * A value of 0 means no icon; the dialog then indents the text instead of drawing one.
     */
    private final int drawableResource;
    /**
     * A value of 0 means no background color is applied to the row.
     */
    private final int highlightColor;

    private int menuId;
    private final String title;

    public TextMenuItem(int id, String title, int resource, int color) {
        this.menuId = id;
        this.title = title;
        this.drawableResource = resource;
        this.highlightColor = color;
    }

    @Override
    public ItemType getType() {
        return ItemType.ITEM;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getMenuId() { return menuId; }

    public String getTitle() { return title; }
}
