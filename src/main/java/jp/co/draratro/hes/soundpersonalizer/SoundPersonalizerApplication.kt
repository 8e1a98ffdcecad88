/*
 * Sets up process-wide state when the application starts and wires the sign-in controller to the
 * app's sync handlers. onCreate runs setup in a fixed order: shared statics, network listener,
 * logging and executor settings, the sign-in controller, then a blocking fetch of the EULA and
 * privacy policy region lists. The fetch runs again whenever a Wi-Fi or cellular network becomes
 * available. Most shared state lives in lateinit companion fields, which throw if read before
 * onCreate assigns them. settingsRepository is looked up fresh on each access rather than cached.
 */
package jp.co.draratro.hes.soundpersonalizer

import app.account.AccountPreferences
import account.SettingsRepository
import app.menu.action.MenuActionHandler
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Process
import app.BaseApplication
import auth.IdentityProvider
import backup.BackupCallback
import app.browser.BrowserActivity
import app.ExecutorHolder
import core.Logger
import consent.AppServices
import app.eula.ConsentState
import files.FileSpec
import files.RetrievedFile
import filesync.FileSyncHandler
import app.http.HttpClientHelper
import app.http.HttpException
import itemsync.ItemSyncHandler
import component.AppComponent
import res.StringIds
import app.retrieve.RetrieveListener
import app.signin.FileCallback
import app.signin.ItemCallback
import app.signin.SignInController
import app.signin.SyncHandler
import signout.AccountCleaner
import signout.ErrorCallback
import signout.SignoutSequence
import sync.ImmediateExecutor
import sync.DialogSignInView
import sync.SyncTimestampFactory
import syncresult.SyncResultHandler
import auth.TokenUtil
import app.util.DialogHelper
import app.util.RegionCountries
import app.util.RegionUtils
import java.util.concurrent.CountDownLatch
import jp.co.draratro.hes.soundpersonalizer.webbrowse.HelpWebViewActivity

class SoundPersonalizerApplication: BaseApplication() {

    override fun onCreate() {
        Logger.info(TAG, "onCreate")

        // sharedInstance is assigned only in the main process; in any other process it stays
        // uninitialized, and reading it there throws.
        if (isMainProcess) {
            sharedInstance = this
        }
        // sharedInstance is set before super.onCreate runs, while the other statics are set after
        // it.
        super.onCreate()
        // context must be assigned before registerNetworkCallback and initCountryAndRegion,
        // because both read it.
        context = applicationContext
        dialogController = DialogHelper(this)
        applicationSettingsMenuClient = MenuActionHandler()
        registerNetworkCallback()

        Logger.setLogLevel(Logger.Level.SILENT)
        // The thread count is set before setupSignInController and initCountryAndRegion run, and
        // initCountryAndRegion submits its work through ExecutorHolder.
        ExecutorHolder.setThreadCount(8)

        // This must run before anything reads the signInController property, which reads the
        // lateinit companion field.
        setupSignInController()

        // onCreate blocks here until the region fetch finishes or fails.
        initCountryAndRegion()

        val accountPreferences = AccountPreferences.getInstance(this)
        // Account data is cleared first and only then marked, so if clearing throws, the mark is
        // never written.
        if (accountPreferences.needsOldMdcimTokenRefresh()) {
            AccountCleaner.clearAccountData(settingsRepository)
            accountPreferences.markTokenRefreshForOldMdcim()
        }
    }

    /**
     * This returns the MenuActionHandler created in onCreate, so calling it before onCreate
     * throws.
     */
    override fun getComponent(): AppComponent {
        return applicationSettingsMenuClient
    }

    override fun getMainActivityClass(): Class<out BrowserActivity> {
        return HelpWebViewActivity::class.java
    }

    /**
     * Each read calls SettingsRepository.getInstance again, with this application as the context.
     */
    val settingsRepository: SettingsRepository
        get() = SettingsRepository.getInstance(this)

    /**
     * Reads the companion lateinit field, so it throws if setupSignInController has not run yet.
     */
    val signInController: SignInController
        get() = Companion.signInController

    /**
     * Builds the controller from three anonymous adapters plus shared collaborators. Each adapter
     * forwards its arguments unchanged to a static handler and passes this application as the
     * context.
     */
    private fun setupSignInController() {
        Companion.signInController = SignInController.getInstance(
            settingsRepository,
            object : FileCallback {
                override fun onUploaded(
                    path: String?,
                    files: List<RetrievedFile>,
                    callback: BackupCallback?
                ) {
                    FileSyncHandler.upload(this@SoundPersonalizerApplication, path, files, callback)
                }

                override fun onDownloaded(
                    path: String?,
                    files: List<RetrievedFile>,
                    callback: BackupCallback?
                ) {
                    FileSyncHandler.download(
                        this@SoundPersonalizerApplication, path, files, callback
                    )
                }

                override fun onDeleted(
                    path: String?,
                    files: List<RetrievedFile>,
                    callback: BackupCallback?
                ) {
                    FileSyncHandler.delete(this@SoundPersonalizerApplication, path, files, callback)
                }
            },
            object : ItemCallback {
                override fun onCreated(
                    dataRequired: Boolean,
                    files: List<FileSpec>,
                    listener: RetrieveListener?
                ) {
                    ItemSyncHandler.create(
                        this@SoundPersonalizerApplication, dataRequired, files, listener
                    )
                }

                override fun onUpdated(
                    dataRequired: Boolean,
                    files: List<FileSpec>,
                    listener: RetrieveListener?
                ) {
                    ItemSyncHandler.update(
                        this@SoundPersonalizerApplication, dataRequired, files, listener
                    )
                }

                override fun onRemoved(
                    dataRequired: Boolean,
                    files: List<FileSpec>,
                    listener: RetrieveListener?
                ) {
                    ItemSyncHandler.remove(
                        this@SoundPersonalizerApplication, dataRequired, files, listener
                    )
                }

                override fun onMoved(
                    dataRequired: Boolean,
                    files: List<FileSpec>,
                    listener: RetrieveListener?
                ) {
                    ItemSyncHandler.move(this@SoundPersonalizerApplication, dataRequired, files, listener)
                }

                override fun onSynced(
                    dataRequired: Boolean,
                    files: List<FileSpec>,
                    listener: RetrieveListener?
                ) {
                    ItemSyncHandler.sync(
                        this@SoundPersonalizerApplication, dataRequired, files, listener
                    )
                }
            },
            object : SyncHandler {
                // Stores the reported provider as the persisted key that getProvider later reads
                // back.
                override fun setProvider(provider: String) {
                    AccountPreferences.getInstance(this@SoundPersonalizerApplication)
                        .setProvider(provider)
                }

                override fun signOut(
                    type: SignoutSequence.SignoutMode,
                    callback: ErrorCallback?
                ) {
                    SyncResultHandler.signOut(type, callback)
                }

                // Signed in exactly when the repository holds a token that TokenUtil
                // accepts.
                override fun isSignedIn(): Boolean {
                    // The token is read through settingsRepository on every call, so the result
                    // reflects the token stored at that moment.
                    return TokenUtil.hasToken(
                        this@SoundPersonalizerApplication.settingsRepository.token
                    )
                }

                // This reads the same persisted key that setProvider writes; fromPersistentKey
                // decides how that key maps to an IdentityProvider.
                override fun getProvider(): IdentityProvider {
                    return IdentityProvider.fromPersistentKey(
                        AccountPreferences.getInstance(this@SoundPersonalizerApplication).provider
                    )
                }
            },
            AppServices.getInstance().hrtfStore,
            SyncTimestampFactory.create(),
            SyncSettingsAdapter(),
            ImmediateExecutor(),
            DialogSignInView()
        )
    }

    /**
     * Finds this process's pid in the list of running processes and reports the main process when
     * that entry's name equals the package name. Returns false if no entry matches the pid.
     */
    private val isMainProcess: Boolean
        get() {
            val myPid = Process.myPid()
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            for (processInfo in activityManager.runningAppProcesses) {
                if (processInfo.pid == myPid) {
                    // The loop returns at the first pid match, so later entries are never checked.
                    return packageName == processInfo.processName
                }
            }
            return false
        }

    /**
     * Asks for a network with Wi-Fi or cellular transport. Every onAvailable callback reruns
     * initCountryAndRegion on the callback's thread, which then waits on that call's latch.
     */
    private fun registerNetworkCallback() {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                initCountryAndRegion()
            }
        }

        // The request is kept in the companion object, but the callback object is not.
        networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        connectivityManager.requestNetwork(networkRequest, networkCallback)
    }

    /** Fetches the EULA and privacy policy region lists on a worker thread and waits for it to finish. */
    private fun initCountryAndRegion() {
        Logger.info(TAG, "initCountryAndRegion")

        // A latch with a count of one is counted down in the finally block, so await returns
        // whether the fetch succeeded or threw.
        val latch = CountDownLatch(1)

        ExecutorHolder.execute {
            val httpClientHelper = HttpClientHelper()

            try {
                // Each list URL is built by formatting its URL string resource with its own
                // parameter string resource.
                val eulaRegionsUrl = getString(
                    StringIds.eulaRegionListUrl,
                    getString(StringIds.eulaRegionListUrlParam)
                )
                val privacyRegionsUrl = getString(
                    StringIds.ppRegionListUrl,
                    getString(StringIds.ppRegionListUrlParam)
                )
                // The two lists are fetched one after the other. If the first call throws
                // HttpException, the second is not fetched and no consent state is changed.
                val eulaResponse = httpClientHelper.getString(eulaRegionsUrl, 1000, 1000)
                val privacyResponse = httpClientHelper.getString(privacyRegionsUrl, 1000, 1000)

                val eulaRegionMap = RegionCountries.createRegionMap(eulaResponse)
                val privacyRegionMap = RegionCountries.createRegionMap(privacyResponse)
                // The same selected country is looked up in each map separately, so the EULA
                // region and the privacy policy region can differ.
                val country = RegionUtils.getSelectedCountry(context)
                val eulaRegion = RegionCountries.getRegion(country, eulaRegionMap)
                val privacyRegion = RegionCountries.getRegion(country, privacyRegionMap)

                Logger.info(TAG, "restore eulaRegion : $eulaRegion")
                Logger.info(TAG, "restore ppRegion : $privacyRegion")

                // ConsentState is updated only after both lists are fetched and parsed, and it is
                // untouched on any exception.
                ConsentState.getEulaConsent().setRegion(eulaRegion)
                ConsentState.getEulaConsent().setRegionMap(eulaRegionMap)

                ConsentState.getPrivacyConsent().setRegion(privacyRegion)
                ConsentState.getPrivacyConsent().setRegionMap(privacyRegionMap)
            } catch (e: HttpException) {
                Logger.error(TAG, e)
            } finally {
                latch.countDown()
            }
        }

        try {
            // If interrupted, this logs and returns without waiting further, and the worker may
            // still write ConsentState afterward.
            latch.await()
        } catch (e: InterruptedException) {
            Logger.error(TAG, e)
        }
    }

    companion object {
        private val TAG = SoundPersonalizerApplication::class.java.simpleName
        private val CLASS_NAME = SoundPersonalizerApplication::class.java.name

        lateinit var sharedInstance: SoundPersonalizerApplication

        /**
         * This holds applicationContext and is set on every onCreate, unlike sharedInstance.
         */
        lateinit var context: Context

        lateinit var dialogController: DialogHelper

        /**
         * This is private to the companion and read from outside only through the instance
         * property signInController.
         */
        private lateinit var signInController: SignInController
        private lateinit var applicationSettingsMenuClient: AppComponent
        private lateinit var networkRequest: NetworkRequest
    }
}
