/*
 * Saved view state that carries named child Bundles next to the parent's state. Entries live in a
 * SimpleArrayMap. writeToParcel writes a count, then the keys, then the Bundles. The private
 * parcel constructor reads them back in that same order, so the two must change together. CREATOR
 * rebuilds instances with or without a class loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    public final SimpleArrayMap<String, Bundle> childStates;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.childStates = new SimpleArrayMap<>();

    }

    private ExtendableSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);

        // The read order of count, key array and Bundle array mirrors writeToParcel; any change
        // here must match there.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);

        Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);

        // The map is sized to the count so the refill loop does not grow it.
        this.childStates = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.childStates.put(keys[i], values[i]);
        }
    }

    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this))
                + " states=" + this.childStates + "}";
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // Example: two entries write 2, then a two-key array, then a two-Bundle array, paired by
        // index.
        int size = this.childStates.size();
        out.writeInt(size);

        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];

        for (int i = 0; i < size; i++) {
            keys[i] = this.childStates.keyAt(i);
            values[i] = this.childStates.valueAt(i);
        }

        out.writeStringArray(keys);
        // Index order from keyAt and valueAt keeps each Bundle at its key's position for the
        // reader.
        out.writeTypedArray(values, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

        public ExtendableSavedState createFromParcel(Parcel in) {
            // The one-argument path passes a null loader to the parent state.
            return new ExtendableSavedState(in, null);
        }

        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
