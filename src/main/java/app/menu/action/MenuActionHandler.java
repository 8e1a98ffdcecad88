/*
 * Routes menu selections by id. About opens MenuActivity in its About mode. Application settings
 * are forwarded to the current activity only when it is an IntroductionActivity, together with the
 * sign-in controller's introduction state. Every other id goes to the base class's default
 * handling.
 */
package app.menu.action;

import android.app.Activity;
import android.content.Intent;

import app.BaseApplication;

import menumodel.MenuActionHandlerBase;
import menumodel.MenuEntry.EntryType;

import jp.co.draratro.hes.soundpersonalizer.SoundPersonalizerApplication;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionActivity;
import jp.co.draratro.hes.soundpersonalizer.introduction.IntroductionFragment;
import jp.co.draratro.hes.soundpersonalizer.menu.MenuActivity;

public class MenuActionHandler extends MenuActionHandlerBase {
    @Override
    public void handleMenuItem(int menuId){
        // The target is whatever activity the application reports as current; the About branch
        // needs it to be non-null.
        Activity activity = BaseApplication.getInstance().getCurrentActivity();

        if(menuId == EntryType.ABOUT_THIS_APP_MENU.getId()){
            Intent intent = MenuActivity.createIntent(
                    activity, MenuActivity.MenuType.About);
            activity.startActivity(intent);
        } else if (menuId == EntryType.APPLICATION_SETTINGS_MENU.getId()) {

            // For any other host activity, the settings entry does nothing.
            if(activity instanceof IntroductionActivity) {
                ((IntroductionActivity) activity).onSelected(
                        SoundPersonalizerApplication.sharedInstance.getSignInController().getIntroductionState(),
                        IntroductionFragment.StartTarget.Menu);
            }
        } else {
            // Ids not matched above, including unknown ones, fall back to the base class.
            handleDefaultMenuItem(menuId);
        }
    }
}
