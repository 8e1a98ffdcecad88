package app.util;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public final class AppResources {

    /**
     * Reads through the application instance, so callers need no Context of their own.
     */
    public static final int getInt(int id) {
        return SoundPersonalizerApplication.Companion.getSharedInstance().getResources().getInteger(id);
    }

    public static final String getString(int id) {
        return SoundPersonalizerApplication.Companion.getSharedInstance().getString(id);
    }

    /**
     * Resolves each id in args to its string and uses those strings as the format arguments.
     */
    public static final String getStringFromIds(int id, int... args) {
        Collection<String> strings = new ArrayList<>(args.length);
        for (int argId : args) {
            strings.add(getString(argId));
        }
        // For example, args {a, b} format id with getString(a) then getString(b), in that order.
        String[] formatArgs = strings.toArray(new String[0]);
        // The cast hands the array over as the varargs array itself, one format argument per
        // element.
        return SoundPersonalizerApplication.Companion.getSharedInstance().getString(id, (Object[]) formatArgs);
    }

    public static final String getStringFormatted(int id, String... formatArgs) {
        return SoundPersonalizerApplication.Companion.getSharedInstance().getString(id, (Object[]) formatArgs);
    }
}
