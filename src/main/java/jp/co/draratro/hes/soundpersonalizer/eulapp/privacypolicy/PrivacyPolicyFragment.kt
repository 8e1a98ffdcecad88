/*
 * Shows the privacy policy in a web view, with a next button that reports confirmation to the host
 * activity. onCreateView inflates the binding and hands the web view, button, error text and
 * progress views to a PpWebViewConfigurationAdapter. On each resume, unless the adapter reports
 * access already verified, the policy URL is checked. The result is posted to the UI thread, where
 * it either loads the page or shows a network or access error. The binding is nulled in
 * onDestroyView, and late results are dropped once the view is gone.
 */
package jp.co.draratro.hes.soundpersonalizer.eulapp.privacypolicy

import app.network.status.UrlAccessChecker
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.ui.binding.DividerBinding
import app.eula.ConsentState
import app.network.NetworkChecker
import res.StringIds
import app.util.RegionUtils
import app.util.ToolbarFinder
import webconfig.PpWebViewConfigurationAdapter
import java.util.Locale

class PrivacyPolicyFragment : Fragment() {

    private var _binding: DividerBinding? = null
    private lateinit var mPpWebViewConfigurationAdapter: PpWebViewConfigurationAdapter

    /**
     * This accessor throws between onDestroyView and the next onCreateView, so callers must run
     * while the view exists.
     */
    private val binding: DividerBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DividerBinding.inflate(inflater, container, false)

        binding.bodyText.setText(
            getString(StringIds.privacyPolicyMessage, getString(StringIds.privacyPolicyTitle))
        )
        binding.nextButton.setOnClickListener { onNextClicked(it) }

        // With no attached activity, the adapter, web view listener and toolbar setup are all
        // skipped, and only the bare root is returned.
        val activity = activity ?: return binding.root

        mPpWebViewConfigurationAdapter =
            PpWebViewConfigurationAdapter(
                activity,
                binding.webview,
                binding.nextButton,
                binding.errorText,
                binding.progress
            )

        mPpWebViewConfigurationAdapter.attachWebView(binding.webview)
        // The web view reports two flags, which switch the top divider and footer divider on and
        // off independently.
        binding.webview.setStateChangeListener { dividerVisible, footerDividerVisible ->
            updateVisibility(dividerVisible, footerDividerVisible)
        }
        binding.webview.setBackgroundColor(
            ContextCompat.getColor(activity, android.R.color.transparent)
        )

        // The toolbar is searched for again on each use, and both uses do nothing if none is
        // found.
        ToolbarFinder.findToolbarIn(binding.root)?.title = getString(StringIds.privacyPolicyTitle)

        (activity as? AppCompatActivity)?.setSupportActionBar(ToolbarFinder.findToolbarIn(binding.root))
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Once the adapter reports access verified, later resumes neither check again nor reload
        // the page.
        if (mPpWebViewConfigurationAdapter.isAccessVerified()) {
            return
        }

        val activity = activity ?: return
        val accessChecker = UrlAccessChecker(NetworkChecker(activity))

        // The callback may arrive off the main thread, so onAccessCheckResult moves the work onto
        // the UI thread.
        accessChecker.check(ConsentState.getPrivacyConsent().url) {
            onAccessCheckResult(activity, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast is unchecked and throws if the host is not an AppCompatActivity.
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.title = getString(StringIds.privacyPolicyTitle)
        // With no context the region is an empty string. Otherwise it is compared with the
        // lowercased China country code, for example "cn", to choose the button label.
        val region = context?.let { RegionUtils.getSelectedCountry(it) }.orEmpty()
        binding.nextButton.setText(
            if (region == Locale.CHINA.country.lowercase())
                getString(StringIds.nextButtonChina)
            else
                getString(StringIds.nextButtonDefault)
        )
    }

    /**
     * Loading shows the web view, clears and hides the error text, and disables the next button.
     */
    private fun showLoading() {
        binding.progress.visibility = View.GONE
        binding.webview.visibility = View.VISIBLE
        binding.errorText.text = ""
        binding.errorText.visibility = View.GONE
        binding.nextButton.isEnabled = false
    }

    private fun showNetworkError() {
        binding.progress.visibility = View.GONE
        binding.webview.visibility = View.GONE
        binding.errorText.setText(StringIds.networkErrorMessage)
        binding.errorText.visibility = View.VISIBLE
        binding.nextButton.isEnabled = false
    }

    private fun showAccessError() {
        binding.progress.visibility = View.GONE
        binding.webview.visibility = View.GONE
        binding.errorText.text =
            getString(StringIds.accessErrorMessage, getString(StringIds.privacyPolicyTitle))
        binding.errorText.visibility = View.VISIBLE
        binding.nextButton.isEnabled = false
    }

    private fun loadPage(url: String) {
        showLoading()
        binding.webview.loadUrl(url)
    }

    /**
     * If the host does not implement ConfirmListener, nothing happens; otherwise onConfirm always
     * receives true.
     */
    private fun onNextClicked(view: View) {
        (activity as? ConfirmListener)?.onConfirm(true)
    }

    private fun updateVisibility(isDividerVisible: Boolean, isFooterDividerVisible: Boolean) {
        binding.divider.isVisible = isDividerVisible
        binding.footerDivider.isVisible = isFooterDividerVisible
    }

    private fun onAccessCheckResult(activity: Activity, result: UrlAccessChecker.Result) {
        activity.runOnUiThread {
            // This drops results that arrive after the view is destroyed or while the fragment is
            // not visible.
            if (isVisible && _binding != null) {
                when (result) {
                    // The URL is read from ConsentState again when the result arrives, not when
                    // the check started.
                    UrlAccessChecker.Result.ACCESSIBLE -> loadPage(ConsentState.getPrivacyConsent().url)
                    UrlAccessChecker.Result.NETWORK_ERROR -> showNetworkError()
                    UrlAccessChecker.Result.ACCESS_ERROR -> showAccessError()
                }
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm(check: Boolean)
    }

    companion object {
        private val tag: String = PrivacyPolicyFragment::class.java.simpleName
        /**
         * This is the full class name, unlike the private tag, which holds the simple name.
         */
        val fragmentTag: String = PrivacyPolicyFragment::class.java.name

        fun newInstance() = PrivacyPolicyFragment()
    }
}
