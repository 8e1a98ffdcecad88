package app.savedstate;

import android.view.View;

import b2.g_2;

public final class ViewSavedStateOwners {
    public static final void setViewSavedStateOwner(View view, SavedStateOwner savedStateOwner) {
        g_2.e(view, "<this>");
        // A later call overwrites the owner stored earlier under the same tag.
        view.setTag(ViewTagIds.savedStateTag, savedStateOwner);
    }
}
