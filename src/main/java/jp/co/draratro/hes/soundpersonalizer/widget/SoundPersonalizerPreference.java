/*
 * A Preference whose constructors all chain down to the four-argument one, so whether it is
 * created from code or inflated from XML it always ends up using the app's own row layout.
 */
package jp.co.draratro.hes.soundpersonalizer.widget;

import res.LayoutIds;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class SoundPersonalizerPreference extends Preference {

    public SoundPersonalizerPreference(Context context) {
        this(context, null);
    }

    public SoundPersonalizerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundPersonalizerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SoundPersonalizerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        // Set inside the constructor, so the layout is already in place before the preference is
        // first bound to a view.
        setLayoutResource(LayoutIds.soundPersonalizerPreference);
    }
}
