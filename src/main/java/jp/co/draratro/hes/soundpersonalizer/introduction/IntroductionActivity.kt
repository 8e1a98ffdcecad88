/*
 * Runs the app's introduction flow, starting with IntroductionFragment and reporting choices back
 * through onSelected. With a retained login, the sign-in controller runs first and only its
 * success opens the IA setup or the account settings menu. Otherwise the EULA fragment is shown,
 * and its refresh call starts the IA setup, deferred through pendingSetup until this activity is
 * current again.
 */
package jp.co.draratro.hes.soundpersonalizer.introduction

import res.LayoutIds
import res.ViewIds
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.account.AccountPreferences
import auth.AuthConfig
import activity.EdgeToEdgeActivity
import app.signin.SignInController
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication
import jp.co.draratro.hes.soundpersonalizer.earcapture.activity.IaSetupActivity
import jp.co.draratro.hes.soundpersonalizer.menu.MenuActivity

class IntroductionActivity : EdgeToEdgeActivity(), IntroductionFragment.SetupSelectionListener, EulaFragment.Refreshable {
    companion object {
        private val tag: String = IntroductionActivity::class.java.simpleName
        private val className = IntroductionActivity::class.java.name
    }

    private var pendingSetup = false

    /**
     * Every finished launch, whatever its result code, sets the stored prompt type to LOGIN, so
     * the next onSelected hands that type to selectCategory.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            AccountPreferences.getInstance(this).setPromptLogin(AuthConfig.LoginType.LOGIN)
        }

    /**
     * Shows the EULA fragment, not the selection screen; the back-stack entry lets Back return to
     * IntroductionFragment.
     */
    private fun showSelectionFragment() {
        supportFragmentManager.beginTransaction().addToBackStack(null)
                .replace(ViewIds.parent, EulaFragment())
                .commit()
    }

    private fun startIaSetup() {
        val intent = IaSetupActivity.createIntent(this, IaSetupActivity.SequenceType.IA_SETUP_INITIAL)
        // CLEAR_TASK together with NEW_TASK drops this activity and the rest of its task, so Back
        // from the setup cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun startAccountSettings() {
        launchIntent(MenuActivity.createIntent(this, MenuActivity.MenuType.AccountSetting))
    }

    /**
     * Each intent sent here goes through resultLauncher, so it also triggers the LOGIN reset when
     * it finishes.
     */
    fun launchIntent(intent: Intent) {
        resultLauncher.launch(intent)
    }

    /**
     * Starts the IA setup now, or on the next resume if this activity is not the current one.
     */
    override fun refresh() {
        if (SoundPersonalizerApplication.sharedInstance.getCurrentActivity() != this) {
            pendingSetup = true
            return
        }
        startIaSetup()
    }

    override fun onSelected(isLoginRetained: Boolean, category: IntroductionFragment.StartTarget) {
        if (isLoginRetained) {
            // Only onSuccess moves on. Errors and cancellation leave the current screen as it is.
            SoundPersonalizerApplication.sharedInstance.signInController.selectCategory(AccountPreferences.getInstance(this).promptLogin, object : SignInController.CompletionCallback {
                override fun onSuccess() {
                    when (category) {
                        IntroductionFragment.StartTarget.IaSetup -> startIaSetup()
                        IntroductionFragment.StartTarget.Menu -> startAccountSettings()
                    }
                }

                override fun onFailure() {
                }

                override fun onCancelled() {
                }
            })

        } else {
            showSelectionFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_introduction)

        // Runs before any fragment is added, so the controller is initialized before onSelected
        // can call selectCategory.
        SoundPersonalizerApplication.sharedInstance.signInController.initialize()

        initToolbar()

        // Not added to the back stack, so this fragment stays the base that the EULA fragment's
        // entry pops back to.
        supportFragmentManager.beginTransaction()
                .replace(ViewIds.parent, IntroductionFragment())
                .commit()

    }

    /**
     * Overridden from {@link Activity}
     */
    override fun onResume() {
        super.onResume()

        if (this.pendingSetup) {
            startIaSetup()
            // Cleared after the start so a later resume does not launch the setup again.
            this.pendingSetup = false
        }
    }

}
