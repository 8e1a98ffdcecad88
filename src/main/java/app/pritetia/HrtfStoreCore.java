/*
 * Opens the private "hrtf_store" preferences once in the constructor and offers only clear, which
 * removes every entry with an asynchronous apply.
 */
package app.pritetia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The HRTF records kept apart from the files under multi_hrtf, in the app's preferences.
 */
public class HrtfStoreCore {

    private static final String PREFERENCES_NAME = "hrtf_store";

    private final SharedPreferences preferences;

    public HrtfStoreCore(Context context) {
        // The Context is used only here, so the object keeps the preferences, not the Context.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // Nothing writes records here yet; HrtfFileStore.reset() clears them.
    public void clear() {
        preferences.edit().clear().apply();
    }
}
