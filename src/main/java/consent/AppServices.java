/*
 * Holds one HrtfManager, built when the class is first initialized from four collaborators: two
 * stores made from the application context, an HTTP controller and an EmptyHrtfStore. That context
 * must already be set when getInstance is first called.
 */
package consent;

import app.pritetia.EmptyHrtfStore;
import app.pritetia.HrtfFileStore;
import storage.HrtfStorage;

import hrtf.HrtfManager;

import com.sony.songpal.earcapture.IaHttpControllerAndroid;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;

public class AppServices {

    private static final HrtfManager instance = new HrtfManager(
            new HrtfFileStore(SoundPersonalizerApplication.context),
            new HrtfStorage(SoundPersonalizerApplication.context),
            new IaHttpControllerAndroid(),
            new EmptyHrtfStore()
    );

    public static HrtfManager getInstance() {
        return instance;
    }

}
