package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import app.BaseApplication;

public class ThemeUtils {
    /**
     * Gets a color by color resource id, resolved with the context's theme.
     */
    public static int getThemeColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    /**
     * resolve attribute resource id from the current activity's theme
     */
    public static int resolveThemeAttribute(int attrId) {
        int styleId = 0;
        BaseApplication app = BaseApplication.getInstance();
        if (app != null && app.getCurrentActivity() != null) {
            styleId = resolveAttributeResourceId(app.getCurrentActivity(), attrId);
        }
        return styleId;
    }

    private static int resolveAttributeResourceId(Activity activity, int attribute) {
        TypedArray ta = activity.getTheme().obtainStyledAttributes(new int[]{
                attribute});
        int resId = ta.getResourceId(0, 0);
        // The TypedArray must be recycled after reading, so the value is copied out first.
        ta.recycle();
        return resId;
    }
}
