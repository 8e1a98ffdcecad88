/*
 * Shows a consent text in a themed AlertDialog and reports the user's choice to a target fragment
 * as onConfirm, onDecline or onCancel, each tagged with the screen type. Text, type and country
 * travel in the arguments Bundle, and type is read back from it on every access, so a recreated
 * dialog still knows them. The buttons remove the dialog synchronously before calling the
 * listener, while Back reaches the listener through onCancel without dismissNow.
 */
package app.eula

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import bundle.BundleUtils
import res.ResStyle
import res.StringIds

/**
 * One consent screen (EULA, privacy policy or policy usage) as a dialog: the consent text, an agree and a decline
 * button; Back cancels. The listener is the fragment given to newInstance (it must sit in the fragment manager the
 * dialog is shown in). The dialog leaves before it calls the listener, so the listener can show the next screen under
 * the same tag.
 */
class ReconfirmScreen : DialogFragment() {

    interface ReconfirmListener {
        fun onDecline(type: ReconfirmScreenType)

        fun onConfirm(type: ReconfirmScreenType)

        fun onCancel(type: ReconfirmScreenType)
    }

    enum class ReconfirmScreenType {
        RECONFIRM_EULA,
        RECONFIRM_PP,
        RECONFIRM_PP_USAGE,
        PP_USAGE_ON_ABOUT_THIS_APP,
    }

    /**
     * Read from the arguments on each access rather than cached; requireArguments throws if no
     * Bundle was set, as happens when newInstance is bypassed.
     */
    private val type: ReconfirmScreenType
        get() = BundleUtils.getSerializableCompat(requireArguments(), KEY_TYPE, ReconfirmScreenType::class.java)

    /**
     * The deprecated target-fragment link set in newInstance. A target that is missing or is not a
     * ReconfirmListener yields null, and every callback is then skipped.
     */
    @Suppress("DEPRECATION")
    private val listener: ReconfirmListener?
        get() = targetFragment as? ReconfirmListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireActivity(), ResStyle.dialogTheme)
            .setMessage(requireArguments().getString(KEY_TEXT))
            .setPositiveButton(StringIds.closingLabel) { _, _ -> leave()?.onConfirm(type) }
            .setNegativeButton(StringIds.declineLabel) { _, _ -> leave()?.onDecline(type) }
            .create()
        // Touches outside the dialog do not cancel it, so only Back ends in onCancel.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel(type)
    }

    // Removes this dialog from its fragment manager at once and hands back the listener.
    private fun leave(): ReconfirmListener? {
        // Captured before dismissNow, so the reference is taken while this fragment is still in
        // its manager.
        val listener = listener
        dismissNow()
        return listener
    }

    companion object {
        private const val KEY_TEXT = "key_text"
        private const val KEY_TYPE = "key_type"
        private const val KEY_COUNTRY = "key_country"

        val fragmentClassName: String = ReconfirmScreen::class.java.name

        /** The country is the region the text is for; it is kept in the arguments. */
        @Suppress("DEPRECATION")
        fun newInstance(
            listener: Fragment,
            text: String,
            type: ReconfirmScreenType,
            country: String,
        ): ReconfirmScreen {
            val screen = ReconfirmScreen()
            screen.arguments = Bundle().apply {
                putString(KEY_TEXT, text)
                putSerializable(KEY_TYPE, type)
                putString(KEY_COUNTRY, country)
            }
            screen.setTargetFragment(listener, 0)
            return screen
        }
    }
}
