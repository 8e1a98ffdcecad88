/*
 * Converts menu items to a Bundle and back, so a list can travel as fragment arguments. Each item
 * becomes a nested Bundle stored under "element:" plus its hash code. The ordered key list goes
 * under "elements", which lets fromBundle rebuild the items in their original order. Only
 * TextMenuItem fields are written; any other item keeps just its type code.
 */
package app.menu;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MenuBundles {
    public static Bundle toBundle(List<MenuItem> menuItems) {
        Bundle bundle = new Bundle();
        ArrayList<String> elements = new ArrayList<>();
        for (MenuItem menuItem : menuItems) {
            String key = "element:" + menuItem.hashCode();
            elements.add(key);
            bundle.putBundle(key, itemToBundle(menuItem));
        }
        bundle.putStringArrayList("elements", elements);
        return bundle;
    }

    private static Bundle itemToBundle(MenuItem menuItem) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", MenuItem.ItemType.toTypeCode(menuItem.getType()));
        if (menuItem instanceof TextMenuItem) {
            TextMenuItem textMenuItem = (TextMenuItem) menuItem;
            bundle.putString("title", textMenuItem.getTitle());
            bundle.putInt("menu_id", textMenuItem.getMenuId());
            bundle.putInt("drawable_resource", textMenuItem.getDrawableResource());
            bundle.putInt("highlight_color", textMenuItem.getHighlightColor());
            bundle.putInt("menu_id", textMenuItem.getMenuId());
        }
        return bundle;
    }

    private static MenuItem bundleToItem(Bundle bundle) {
        // A missing type falls back to the divider code, and any code other than the ITEM code is
        // rebuilt as a DividerItem.
        int type = bundle.getInt("type", MenuItem.ItemType.toTypeCode(MenuItem.ItemType.DIVIDER));
        if (type == MenuItem.ItemType.toTypeCode(MenuItem.ItemType.ITEM)) {
            // A missing title becomes an empty string, and missing integers read as 0, which means
            // no icon and no highlight.
            return new TextMenuItem(
                    bundle.getInt("menu_id"),
                    bundle.getString("title", ""),
                    bundle.getInt("drawable_resource"),
                    bundle.getInt("highlight_color"));
        } else {
            return new DividerItem();
        }
    }

    public static List<MenuItem> fromBundle(Bundle bundle) {
        List<MenuItem> menuItems = new ArrayList<>();
        List<String> elements = bundle.getStringArrayList("elements");
        // A bundle without "elements" yields an empty list, and keys whose nested bundle is
        // missing are skipped.
        if (elements != null) {
            for (String key : elements) {
                Bundle menuItemBundle = bundle.getBundle(key);
                if (menuItemBundle != null) {
                    menuItems.add(bundleToItem(menuItemBundle));
                }
            }
        }
        return menuItems;
    }
}
