/*
 * Menu row that renders as a divider and carries no data.
 */
package app.menu;

public class DividerItem implements MenuItem {
    @Override
    public final ItemType getType() {
        return ItemType.DIVIDER;
    }

}
