/*
 * Setup screen whose single detail button starts a GDPR consent request, with ConfirmationCallback
 * moving on after a decline. Its description is shown only while accessibility is active. The
 * binding is valid from onCreateView until onDestroyView.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.IaSetupDetailBinding;
import app.util.AccessibilityUtils;
import consent.GdprConsentController;

import res.StringIds;

public class ConfirmationFragment extends BaseFragment
{

    private IaSetupDetailBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = IaSetupDetailBinding.inflate(inflater, container, false);
        this.setContentView(binding.getRoot(), true);
        this.setToolbar(binding.indicator);
        binding.detail.getRoot().setText(this.getString(StringIds.LEFT_EAR));
        binding.detail.getRoot().setOnClickListener(view -> {
            // A new controller and callback are built on every tap, so repeated taps each issue a
            // separate consent request.
            GdprConsentController consentController = new GdprConsentController(this, new ConfirmationCallback(this));
            consentController.requestConsent();
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared so the destroyed view hierarchy is not kept alive; onResume checks for null
        // because of this.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding != null) {
            // The description is visible only while an accessibility service is active.
            if (AccessibilityUtils.isAccessibilityActive()) {
                binding.description.setVisibility(View.VISIBLE);
            } else {
                binding.description.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled after goBack.
        this.goBack();
        return true;
    }
}
