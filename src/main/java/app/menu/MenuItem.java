/*
 * Menu row abstraction with a two-value type; toTypeCode returns 1 for ITEM and 0 for anything
 * else, including null.
 */
package app.menu;

public interface MenuItem {

    ItemType getType();

    enum ItemType {
        DIVIDER(0),
        ITEM(1);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public static int toTypeCode(ItemType type) {
            return (type == ITEM) ? 1 : 0;
        }
    }
}
