/*
 * Bottom-sheet dialog that shows a menu. fromMenuItems converts MenuEntry models into MenuItem
 * rows and stores them as fragment arguments through MenuBundles. onCreateView reads the rows back
 * and inflates a divider or a text row for each. A text row can have an optional icon or indent
 * and an optional highlight background. Clicking a text row passes its menu id to the application
 * component's handleMenuItem and dismisses the dialog. onViewCreated reports that the menu was
 * shown.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.StyledMenuEntry;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.BaseApplication;

import menumodel.MenuEntry;

import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.ResStyle;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class MenuDialogFragment extends BottomSheetDialogFragment {

    public MenuDialogFragment() {

    }

    /**
     * The items go into the arguments bundle instead of fields, so the fragment can be recreated
     * with the same rows.
     */
    private static MenuDialogFragment createWithBundle(List<MenuItem> menuItems) {
        Bundle bundle = MenuBundles.toBundle(menuItems);
        MenuDialogFragment f = new MenuDialogFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Holds a single menu id per row, so each clickable row gets its own listener instance.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int itemId;

        ItemClickListener(int id) {
            this.itemId = id;
        }

        @Override
        public void onClick(View v) {
            BaseApplication.getInstance().getComponent().handleMenuItem(itemId);
            // Dismissal follows the handler call, so the handler runs while the dialog is still
            // attached.
            MenuDialogFragment.this.dismiss();
        }
    }

    /**
     * Resolves each MenuEntry into a row. Dividers map directly. The about and settings entry
     * types get their title and icon from app resources, and all other types keep their own title
     * with no icon. Highlight is 0 for every non-styled row.
     */
    public static MenuDialogFragment fromMenuItems(List<MenuEntry> menuItems) {
        Context context = BaseApplication.getInstance();
        List<MenuItem> items = new ArrayList<>();
        for (MenuEntry entry : menuItems) {
            MenuEntry.EntryType entryType = entry.getType();
            // StyledMenuEntry entries are checked before the type switch, so their entry type is
            // never consulted.
            if (entry instanceof StyledMenuEntry) {
                StyledMenuEntry styledItem = (StyledMenuEntry) entry;
                items.add(new TextMenuItem(styledItem.getMenuId(), styledItem.getTitle(),
                        styledItem.getDrawableResource(), styledItem.getHighlightColor()));
            } else {
                switch (entryType) {
                    case DIVIDER : {
                        items.add(new DividerItem());
                        break;
                    }
                    default: {
                        String menuTitle;
                        int drawableId;
                        // These two entry types ignore the entry's own title and use localized
                        // strings from the application context.
                        if (entryType == MenuEntry.EntryType.ABOUT_THIS_APP_MENU) {
                            menuTitle = context.getString(StringIds.about_this_app);
                            drawableId = DrawableIds.ic_about_this_app;
                        } else if (entryType == MenuEntry.EntryType.APPLICATION_SETTINGS_MENU) {
                            menuTitle = context.getString(StringIds.application_settings);
                            drawableId = DrawableIds.ic_application_settings;
                        } else {
                            menuTitle = entry.getTitle();
                            drawableId = 0;
                        }
                        items.add(new TextMenuItem(entry.getMenuId(), menuTitle, drawableId, 0));
                        break;
                    }
                }
            }
        }
        return createWithBundle(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the returned view is added to the dialog by the
        // framework, not here.
        View v = inflater.inflate(LayoutIds.bottom_sheet_menu, container, false);

        ViewGroup menuView = (LinearLayout) v.findViewById(ViewIds.menu_container);

        Bundle bundle = getArguments();

        // With no arguments the empty layout is returned; rows exist only when the dialog was
        // built through fromMenuItems.
        if (bundle != null) {
            List<MenuItem> menuItems = MenuBundles.fromBundle(bundle);
            View view;


            for (MenuItem menu_item : menuItems) {
                switch (menu_item.getType()) {
                    case DIVIDER: {
                        view = inflater.inflate(LayoutIds.bottom_sheet_menu_divider, menuView, false);
                        menuView.addView(view);
                    } break;

                    case ITEM: {
                        // An ITEM-typed row that is not a TextMenuItem is silently skipped.
                        if (menu_item instanceof TextMenuItem) {
                            TextMenuItem textMenuItem = (TextMenuItem) menu_item;
                            view = inflater.inflate(LayoutIds.bottom_sheet_menu_item, menuView, false);

                            // A highlight of 0 leaves the layout's own background in place.
                            if (textMenuItem.getHighlightColor() != 0) {
                                view.setBackgroundColor(textMenuItem.getHighlightColor());
                            }

                            // A row is added only when the inflated root is a TextView and a
                            // context is available; otherwise it is dropped.
                            if (view instanceof TextView) {
                                ((TextView)view.findViewById(ViewIds.menu_item_text)).setText(textMenuItem.getTitle());

                                Context context = getContext();
                                if (context != null) {
                                    int drawableResource = textMenuItem.getDrawableResource();
                                    int drawableWidth =
                                            getResources().getDimensionPixelSize(DimenIds.menu_icon_size);
                                    int iconMargin =
                                            getResources().getDimensionPixelSize(DimenIds.menu_icon_margin);
                                    // Example: a 24 px icon with an 8 px margin gives 32, the
                                    // horizontal space the icon slot takes.
                                    int drawableSize = drawableWidth + iconMargin;
                                    int drawablePadding =
                                            getResources().getDimensionPixelSize(DimenIds.menu_icon_padding);

                                    if (drawableResource != 0) {
                                        final Drawable drawable =
                                                context.getDrawable(drawableResource);
                                        if (drawable != null) {
                                            // With those numbers the bounds run from x 8 to 32 and
                                            // y 0 to 24, so the icon is shifted right by the
                                            // margin.
                                            drawable.setBounds(iconMargin, 0, drawableSize, drawableWidth);
                                            ((TextView) view.findViewById(ViewIds.menu_item_text))
                                                    .setCompoundDrawables(drawable,null, null, null );
                                            ((TextView) view.findViewById(ViewIds.menu_item_text))
                                                    .setCompoundDrawablePadding(drawablePadding + iconMargin);
                                        }
                                    } else {
                                        // Rows without an icon are indented by the same slot width
                                        // plus padding, so their text lines up with rows that have
                                        // icons.
                                        view.setPadding(drawableSize + drawablePadding, 0, 0, 0);
                                    }

                                    menuView.addView(view);

                                    // The listener is attached after addView and carries the row's
                                    // menu id for handleMenuItem.
                                    view.setOnClickListener(new ItemClickListener(textMenuItem.getMenuId()));
                                }
                            }
                        }
                        break;
                    }

                    default: {
                    }
                }
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has filled the container, so the component is notified once the
        // rows exist.
        BaseApplication.getInstance().getComponent().onMenuShown();
    }

    @Override
    public int getTheme() {
        return ResStyle.bottom_sheet_menu_theme;
    }
}
