package jp.co.draratro.hes.soundpersonalizer

import signin.ConsentSettings
import sync.SyncSettings

/**
 * Keeps no state of its own. Every call goes to the static SyncSettings, so all instances share
 * one sync state.
 */
class ConsentSettingsAdapter internal constructor() : ConsentSettings {

    override fun setSyncEnabled(enabled: Boolean) {
        SyncSettings.setEnabled(enabled)
    }

    override fun resetSyncState() {
        SyncSettings.resetState(true)
    }

    override fun isSyncEnabled(): Boolean {
        return SyncSettings.isEnabled()
    }

    override fun isSyncRunning(): Boolean {
        return SyncSettings.isRunning()
    }
}
