/*
 * Joins LifecycleOwner and SavedStateRegistryOwner, so one object supplies both a lifecycle and a
 * SavedStateRegistry.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface SavedStateOwner extends LifecycleOwner, SavedStateRegistryOwner {
    SavedStateRegistry getSavedStateRegistry();
}
