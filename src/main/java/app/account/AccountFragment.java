/*
 * Builds the account screen from a view binding: a label naming the current user's sign-in
 * provider, a button that opens the account page URL from the settings repository, and three
 * buttons. Each of the three calls the shared sign-in controller's signOut with a different mode
 * and a callback that holds this fragment. On success those callbacks finish the hosting activity
 * with RESULT_OK; on failure or cancel they do nothing.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.signin.UrlOpener;
import app.ui.binding.AccountBinding;
import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import res.StringIds;
import signout.SignoutSequence;

/** Fragment showing the signed-in account, with buttons to open the
 * account page, sign out, or delete the account.
 */
public class AccountFragment extends Fragment {

   /**
    * Maps the provider reported by the shared sign-in controller to a localized name. SonyDev and
    * SonyProduction share the vendor string, and any value without a case leaves the empty string.
    */
   private String getAccountLabel() {
      var user = SoundPersonalizerApplication.sharedInstance.getSignInController().getUser();
      String accountString = "";

      switch (user) {
         case Amazon:
            accountString = getString(StringIds.ACCOUNT_AMAZON);
            break;

         case Google:
            accountString = getString(StringIds.ACCOUNT_GOOGLE);
            break;

         case Apple:
            accountString = getString(StringIds.ACCOUNT_APPLE);
            break;

         case SonyDev:
         case SonyProduction:
            accountString = getString(StringIds.ACCOUNT_VENDOR);
            break;

         case FaceBook:
            accountString = getString(StringIds.ACCOUNT_FACEBOOK);
            break;

         default:
            break;
      }
      return accountString;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AccountBinding binding = AccountBinding.inflate(inflater, container, false);
      // The provider name fills the format argument of ACCOUNT_LABEL, so an unmatched provider
      // yields the label with an empty name.
      binding.accountLabel.setText(getString(StringIds.ACCOUNT_LABEL, getAccountLabel()));
      // Does nothing when getActivity() returns null.
      binding.linkButton.setOnClickListener(v -> {
         var act = getActivity();
         if (act != null) {
            new UrlOpener(act).openUrl(SoundPersonalizerApplication.sharedInstance.getSettingsRepository().getAccountPageUrl());
         }
      });
      binding.signOutOnlyButton.setOnClickListener(v -> {
         SoundPersonalizerApplication.sharedInstance.getSignInController().signOut(
               SignoutSequence.SignoutMode.SignOutOnly,
               new SignOutOnlyCallback(AccountFragment.this));
      });
      binding.signOutClearButton.setOnClickListener(v -> {
         SoundPersonalizerApplication.sharedInstance.getSignInController().signOut(
               SignoutSequence.SignoutMode.SignOutWithRemoveBackupSettings,
               new SignOutClearCallback(AccountFragment.this));
      });
      // Account deletion also goes through signOut, with a mode that removes the backup settings
      // as well.
      binding.deleteAccountButton.setOnClickListener(v -> {
         SoundPersonalizerApplication.sharedInstance.getSignInController().signOut(
               SignoutSequence.SignoutMode.DeleteAccountWithRemoveBackupSettings,
               new DeleteAccountCallback(AccountFragment.this));
      });
      return binding.getRoot();
   }
}
