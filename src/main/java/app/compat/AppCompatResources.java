/*
 * Static helpers that load a color state list through ContextCompat and a drawable through
 * AppCompat's internal resource manager. The class-level lint suppression covers use of that
 * restricted API.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class AppCompatResources {
    public static ColorStateList getColorStateList(Context context, int id){
        return ContextCompat.getColorStateList(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

}
