/*
 * Stand-in for the ear-capture HTTP controller that consent/AppServices builds and hands to hrtf.HrtfManager: the
 * client of the HRTF service, outside code that no package here provides. Not the real client and no server: it
 * answers from what it is given. So far it has only what construction needs; [HRTF] adds the members HrtfManager
 * calls to create an HRTF (the uploaded ear photos and the country in, the consent text and HRTF files out).
 */
package com.sony.songpal.earcapture;

public class IaHttpControllerAndroid {

    public IaHttpControllerAndroid() {
    }
}
