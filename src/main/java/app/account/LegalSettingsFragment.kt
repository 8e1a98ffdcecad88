package app.account

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import app.eula.ConsentState
import app.eula.ReconfirmScreen
import app.eula.ReconfirmScreen.ReconfirmListener as Listener
import app.eula.ReconfirmScreen.ReconfirmScreenType as ScreenType
import app.eula.LocaleSelectionDialog
import app.eula.LocaleSelectionDialog.LocaleListener
import app.eula.LocaleSelectionDialog.LocaleScreenType
import core.Logger
import app.network.NetworkChecker
import app.network.status.UrlAccessChecker
import app.region.RegionPolicy
import settings.AppSettings
import res.StringIds
import res.XmlIds
import app.ui.IntentUrlHandler
import app.util.DialogType
import app.util.RegionUtils
import bundle.BundleUtils
import dialog.ConfirmDialogFragment.ConfirmListener
import java.util.Locale
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication
import signout.AccountCleaner

/**
 * Settings screen for the legal documents, the app version and the region choice. A region change
 * runs as a chain of steps: picking a country calls onLocaleSelected, which may first show a PIPL
 * confirmation. It then shows the RECONFIRM_EULA screen, and onConfirm moves on to RECONFIRM_PP,
 * whose confirmation calls resetConsent to save the country. selectedLocale carries the pending
 * choice through these callbacks and across recreation of the fragment.
 */
class LegalSettingsFragment :
    PreferenceFragmentCompat(),
    Listener,
    LocaleListener {
    /**
     * Pending country choice that has not been saved yet. It is set in onLocaleSelected and
     * cleared by resetConsent or by cancelling the PIPL dialog. While it is non-null, the
     * reconfirm steps use its country instead of the stored one.
     */
    private var selectedLocale: Locale? = null

    /**
     * Assigned in onCreatePreferences; every later lookup casts it to PreferenceGroup, so the
     * helpers that use it depend on that method having run first.
     */
    private var prefScreen: PreferenceScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the options menu; onCreateOptionsMenu only defers to the
        // superclass.
        setHasOptionsMenu(true)

        // Restores the pending choice so a reconfirm chain interrupted by recreation can still
        // finish; the key must match the one written in onSaveInstanceState, and the is-check
        // skips a missing or wrong-typed entry.
        if (savedInstanceState != null) {
            val country = BundleUtils.getSerializableCompat(savedInstanceState, "KEY_TMP_SELECTED_LOCALE", Locale::class.java)
            if (country is Locale) {
                selectedLocale = country
            }
        }
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Country codes are compared ignoring case, so a stored "JP" and a picked "jp" end here with
     * no dialogs and selectedLocale left as it was.
     */
    override fun onLocaleSelected(locale: Locale) {
        val selectedCountryStr = AppSettings.getCountryCode()
        val newCountryStr = locale.country

        if (selectedCountryStr.equals(newCountryStr, ignoreCase = true)) {
            return
        }

        selectedLocale = locale
        val isPiplRequired = SoundPersonalizerApplication.sharedInstance.signInController.isPiplRequired()
        val shouldShowReconfirm = RegionPolicy.requiresReconfirm(selectedCountryStr, newCountryStr)

        // Wrapped in a Runnable so both branches below show the same screen; it reads
        // selectedLocale when run, not when built, and passes the EULA region into the format
        // string twice.
        val showDialogAction = Runnable {
            val reconfirmMessage = getString(
                StringIds.reconfirmEulaFormat,
                getString(StringIds.appName),
                RegionUtils.getEulaRegion(selectedLocale!!.country),
                RegionUtils.getEulaRegion(selectedLocale!!.country),
                getString(StringIds.and),
            )
            showConfirmDialog(ScreenType.RECONFIRM_EULA, reconfirmMessage, newCountryStr)
        }

        // The PIPL confirmation comes first only when both flags hold; in every other case the
        // EULA reconfirm screen opens straight away.
        if (isPiplRequired && shouldShowReconfirm) {
            SoundPersonalizerApplication.dialogController
                .showConfirmDialog(
                    DialogType.SCA_MENU_PIPL_DIALOG,
                    0,
                    null,
                    getString(StringIds.piplMessage),
                    object : ConfirmListener {
                        override fun onConfirmDisplayed(dialogId: Int) {}

                        override fun onConfirmAgreed(dialogId: Int) {
                            // Account data is cleared before the reconfirm screen is shown; if the
                            // fragment is no longer attached when the user agrees, neither step
                            // runs.
                            activity?.let {
                                AccountCleaner.clearAccountData(
                                    (it.applicationContext as SoundPersonalizerApplication).settingsRepository,
                                )
                                showDialogAction.run()
                            }
                        }

                        override fun onConfirmCanceled(dialogId: Int) {
                            // With the pending choice dropped, a later resetConsent keeps the
                            // stored country unchanged.
                            selectedLocale = null
                        }
                    },
                    true,
                )
        } else {
            showDialogAction.run()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the pending choice only when there is one, so the restore in onCreate finds
        // nothing otherwise.
        selectedLocale?.apply {
            outState.putSerializable("KEY_TMP_SELECTED_LOCALE", this)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Declining the EULA reconfirm only shows a caution notice and keeps selectedLocale pending.
     * Declining either usage screen records usage consent as refused through resetConsent, which
     * also saves a pending country if one is set.
     */
    override fun onDecline(screenType: ScreenType) {
        Logger.log(TAG, "onDecline $screenType")
        when (screenType) {
            ScreenType.RECONFIRM_EULA -> {
                SoundPersonalizerApplication.dialogController
                    .showNotificationDialog(
                        DialogType.EULAPP_CAUTION_DIALOG,
                        0,
                        getString(StringIds.eulaCautionMessage, getString(StringIds.errorLabel)),
                        null,
                        false,
                    )
            }

            ScreenType.PP_USAGE_ON_ABOUT_THIS_APP,
            ScreenType.RECONFIRM_PP_USAGE,
            -> resetConsent(false)

            else -> Unit
        }
    }

    /**
     * Drives the reconfirm chain. Confirming RECONFIRM_EULA with a pending choice queues
     * RECONFIRM_PP. Confirming RECONFIRM_PP queues nothing further and saves the region through
     * resetConsent(true). The two usage screens only record consent as accepted.
     */
    override fun onConfirm(screenType: ScreenType) {
        Logger.log(TAG, "onConfirm $screenType")
        var next: ScreenType? = null
        var message: String? = null
        when (screenType) {
            ScreenType.RECONFIRM_EULA -> {
                if (selectedLocale != null) {
                    next = ScreenType.RECONFIRM_PP
                    message =
                        getString(
                            StringIds.reconfirmEulaToPpFormat,
                            getString(StringIds.eulaLabel),
                            RegionUtils.getPrivacyPolicyRegion(selectedLocale!!.country),
                            getString(StringIds.ppLabel),
                            RegionUtils.getPrivacyPolicyRegion(selectedLocale!!.country),
                            getString(StringIds.and),
                        )
                }
            }

            ScreenType.RECONFIRM_PP -> {
                if (selectedLocale != null) {
                    message =
                        getString(
                            StringIds.reconfirmPpFormat,
                            getString(StringIds.eulaLabel),
                            RegionUtils.getPrivacyPolicyRegion(selectedLocale!!.country),
                            getString(StringIds.ppLabel),
                            RegionUtils.getPrivacyPolicyRegion(selectedLocale!!.country),
                            getString(StringIds.and),
                        )
                    resetConsent(true)
                }
            }

            ScreenType.PP_USAGE_ON_ABOUT_THIS_APP,
            ScreenType.RECONFIRM_PP_USAGE,
            -> resetConsent(true)

            else -> Unit
        }
        // next is set only in the RECONFIRM_EULA branch together with message, so the non-null
        // assertion below holds; the country falls back to the stored code when no choice is
        // pending.
        if (next != null) {
            val country =
                if (selectedLocale != null) {
                    selectedLocale?.country
                } else {
                    AppSettings.getCountryCode()
                }
            showConfirmDialog(next, message!!, country ?: AppSettings.getCountryCode())
        }
    }

    override fun onCancel(screenType: ScreenType) {
        Logger.log(TAG, "onCancel $screenType")
    }

    /**
     * Builds the screen from XML and wires every preference; all wiring sits inside activity?.let,
     * so without an activity the preferences show no summaries and do nothing on click.
     */
    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        addPreferencesFromResource(XmlIds.legalSettings)
        prefScreen = preferenceManager.preferenceScreen

        activity?.let {
            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.versionKey)) as Preference?)?.apply {
                summary = getAppVersionName()
            }
            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.aboutDialogKey)) as Preference?)?.apply {
                // When no AppCompatActivity fragment manager is available, the listener returns
                // true early, so the click is consumed without showing the dialog.
                setOnPreferenceClickListener {
                    AboutDialogFragment
                        .newInstance()
                        .show((activity as? AppCompatActivity)?.supportFragmentManager ?: return@setOnPreferenceClickListener true, AboutDialogFragment.className)
                    true
                }
            }
            val prefRegion = (prefScreen as PreferenceGroup).findPreference<Preference>(getString(StringIds.regionKey))
            // A Locale built from an empty language and a country code carries only the country,
            // so getCountryName yields the country's name for the summary.
            val locale = Locale("", RegionUtils.getSelectedCountry(it))
            prefRegion?.summary = RegionUtils.getCountryName(it, locale)
            // A country picker restored with the activity passes its choice on to this fragment.
            LocaleSelectionDialog.newInstance(this, RegionUtils.getCountryList(it), null, LocaleScreenType.AboutThisAppSelectionCountry)
            // The stored country is passed as the preselected entry; the dialog is made
            // non-cancelable so it closes only through its own choices.
            prefRegion?.setOnPreferenceClickListener { _ ->
                val locales = RegionUtils.getCountryList(it)
                val dialog =
                    LocaleSelectionDialog.newInstance(
                        this,
                        locales,
                        Locale("", RegionUtils.getSelectedCountry(it)).country,
                        LocaleScreenType.AboutThisAppSelectionCountry,
                    )
                dialog.isCancelable = false
                dialog.show((activity as? AppCompatActivity)?.supportFragmentManager ?: return@setOnPreferenceClickListener true, LocaleSelectionDialog.DIALOG_TAG)
                true
            }

            // 利用規約と個人情報保護ポリシーの設定
            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.termsKey)) as Preference?)?.apply {
                // Both document links are first checked for reachability through
                // checkUrlAccessible, using URLs taken from the EULA and privacy consent objects.
                setOnPreferenceClickListener {
                    checkUrlAccessible(ConsentState.getEulaConsent().getUrl())
                    true
                }
            }

            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.supportKey)) as Preference?)?.apply {
                setOnPreferenceClickListener {
                    checkUrlAccessible(ConsentState.getPrivacyConsent().getUrl())
                    true
                }
            }
            // Exact, case-sensitive match on the stored code; after a region change, resetConsent
            // updates this visibility with a case-insensitive compare.
            val isFr = RegionUtils.getSelectedCountry(it) == "fr"
            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.frPrefKey)) as Preference?)?.apply {
                isVisible = isFr
                setOnPreferenceClickListener {
                    checkUrlAccessible(getString(StringIds.supportArticleUrl))
                    true
                }
            }
            // The policy string is used both as part of the displayed summary (prefix + separator
            // + policy) and as the URL opened on click.
            val policy = getString(StringIds.policyKey)
            val prefix = getString(StringIds.prefixKey)
            val separator = getString(StringIds.separator)
            val summary = prefix + separator + policy
            val isChina = RegionUtils.getSelectedCountry(it) == "cn"
            ((prefScreen as PreferenceGroup).findPreference(getString(StringIds.cnPrefKey)) as Preference?)?.apply {
                setSummary(summary)
                isVisible = isChina
                setOnPreferenceClickListener {
                    // Goes through openUrl, which checks only general network availability and not
                    // whether this address responds.
                    openUrl(policy)
                    true
                }
            }
        }
    }

    /**
     * このアプリのバージョン名を返却
     */
    private fun getAppVersionName(): String {
        // Returns an empty string when not attached to an AppCompatActivity, when the package
        // lookup throws NameNotFoundException, or when versionName is null.
        val activity = activity as? AppCompatActivity ?: return ""

        return try {
            // API 33 and above use the PackageInfoFlags overload; older releases use the int-flag
            // overload that is deprecated on newer ones.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val flags = PackageManager.PackageInfoFlags.of(0)
                activity.packageManager.getPackageInfo(activity.packageName, flags)
            } else {
                @Suppress("DEPRECATION")
                activity.packageManager.getPackageInfo(activity.packageName, 0)
            }
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    private fun openUrl(url: String) {
        // Shows the network error toast and stops when no connection is reported; otherwise hands
        // the URL to IntentUrlHandler.
        val activity = activity ?: return
        if (!NetworkChecker(activity).isNetworkAvailable()) {
            showNetworkErrorToast()
            return
        }
        IntentUrlHandler(activity).openUrl(url)
    }

    // urlアクセスのチェック
    private fun checkUrlAccessible(url: String) {
        val act = activity ?: return
        // The result arrives in a callback, so it is posted back to the UI thread and ignored once
        // the fragment is no longer added, which keeps a detached fragment from opening links or
        // showing toasts.
        UrlAccessChecker(NetworkChecker(act)).check(url) { result ->
            act.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                when (result) {
                    UrlAccessChecker.Result.ACCESSIBLE -> {
                        // アクセスできたのでURLを開く
                        val handler = IntentUrlHandler(act)
                        handler.openUrl(url)
                    }

                    UrlAccessChecker.Result.ACCESS_ERROR -> {
                        showAccessErrorToast()
                    }

                    UrlAccessChecker.Result.NETWORK_ERROR -> {
                        // ネットワークエラー
                        showNetworkErrorToast()
                    }
                }
            }
        }
    }

    // 選択国が一致する場合のみ表示
    private fun updateRegionPreference(region: String, key: Int) {
        // Requires a pending selectedLocale; resetConsent calls this only inside its non-null
        // branch.
        val isVisible = selectedLocale!!.country.equals(region, ignoreCase = true)
        val preference = (prefScreen as PreferenceGroup).findPreference(getString(key)) as Preference?
        preference?.isVisible = isVisible
    }

    private fun showAccessErrorToast() {
        Toast.makeText(activity, getString(StringIds.accessErrorFormat, getString(StringIds.errorLabel)), Toast.LENGTH_LONG).show()
    }

    private fun showConfirmDialog(
        next: ScreenType,
        message: String,
        currentRegionCode: String,
    ) {
        // Fragmentが重ならないようにガード処理（タグがあればスキップ）
        val actManager = (activity as? AppCompatActivity)?.supportFragmentManager
        val existingFragment = actManager?.findFragmentByTag(ReconfirmScreen.fragmentClassName)
        // Only one ReconfirmScreen is shown at a time; if one with this tag already exists, the
        // new request is dropped rather than queued. Without a fragment manager the lookup is null
        // and the show call returns early.
        if (existingFragment == null) {
            val eulaPpUsageDialogFragment = ReconfirmScreen.newInstance(this, message, next, currentRegionCode)
            eulaPpUsageDialogFragment.show(
                (activity as? AppCompatActivity)?.supportFragmentManager ?: return,
                ReconfirmScreen.fragmentClassName,
            )
        }
    }

    private fun showNetworkErrorToast() {
        // Passes the resource id straight to makeText, which resolves the text itself.
        Toast.makeText(activity, StringIds.networkError, Toast.LENGTH_LONG).show()
    }

    /*
     * 各種フラグをリセットする
     */
    private fun resetConsent(policyUsageAccepted: Boolean) {
        // With a pending choice, for example "fr", the region summary shows that country, the fr
        // preference becomes visible and the cn one hidden. The code is then saved, both documents
        // are flagged for reconfirmation, and the pending choice is cleared. Without a pending
        // choice only the usage consent below changes.
        if (selectedLocale != null) {
            // 地域選択表示
            val prefRegion =
                (prefScreen as PreferenceGroup).findPreference<Preference>(getString(StringIds.regionKey))
            // The preference updates are skipped when there is no context, but saving the region
            // and setting the flags below still happen.
            context?.also {
                if (prefRegion != null) {
                    prefRegion.summary = RegionUtils.getCountryName(it, selectedLocale!!)
                }
                updateRegionPreference("fr", StringIds.frPrefKey)
                updateRegionPreference("cn", StringIds.cnPrefKey)
            }

            // 選択したローカルを設定値に反映
            RegionUtils.saveRegion(selectedLocale!!.country)
            // 利用規約・プライバシーポリシーの再同意フラグをオンにする。
            ConsentState.getEulaConsent().setNeedsReconfirm(true)
            ConsentState.getPrivacyConsent().setNeedsReconfirm(true)

            selectedLocale = null
        }

        // Runs on every call, whether or not a region change was pending.
        ConsentState.getPolicyUsageConsent().setAccepted(policyUsageAccepted)
    }

    companion object {
        /**
         * Short class name, used only as the log tag in the callbacks above.
         */
        private val TAG: String = LegalSettingsFragment::class.java.simpleName

        /**
         * Public fully qualified class name, exposed as a static field for Java callers.
         */
        @JvmField
        val className: String = LegalSettingsFragment::class.java.name
    }
}
