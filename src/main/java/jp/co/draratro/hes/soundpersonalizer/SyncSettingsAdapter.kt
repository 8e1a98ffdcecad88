/*
 * Exposes SyncSettings through the SyncSwitch interface, so code that only knows SyncSwitch can
 * read and change the app-wide sync flags.
 */
package jp.co.draratro.hes.soundpersonalizer

import app.signin.SyncSwitch
import sync.SyncSettings

/**
 * Keeps no state of its own. Every call goes to the static SyncSettings, so all instances share
 * one sync state.
 */
class SyncSettingsAdapter internal constructor() : SyncSwitch {

    override fun setEnabled(enabled: Boolean) {
        SyncSettings.setEnabled(enabled)
    }

    override fun reset() {
        // reset passes true, so it both clears the running flag and turns sync back on.
        SyncSettings.resetState(true)
    }

    override fun isEnabled(): Boolean {
        return SyncSettings.isEnabled()
    }

    override fun isRunning(): Boolean {
        return SyncSettings.isRunning()
    }
}
