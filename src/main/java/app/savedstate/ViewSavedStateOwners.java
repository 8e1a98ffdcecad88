/*
 * Stores a SavedStateOwner on a view under ViewTagIds.savedStateTag; a null view fails the Kotlin
 * check first.
 */
package app.savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewSavedStateOwners {
    public static final void setViewSavedStateOwner(View view, SavedStateOwner savedStateOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTagIds.savedStateTag, savedStateOwner);
    }
}
