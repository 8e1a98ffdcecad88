/*
 * Layout resource IDs. Twelve literals are set in a static initializer, followed by named fields
 * that copy IDs from the app's generated R class when the class initializes. The fields are public
 * and not final, so they are not compile-time constants, and a reassignment anywhere changes the
 * value for every later reader. Most named fields match their R names, but localeDialog,
 * progressDialog, signIn, signInWebView and soundPersonalizerPreference use camel case for
 * snake-case layouts.
 */
package res;

public final class LayoutIds {
    public static int id7f0c0028;
    public static int id7f0c0033;
    public static int id7f0c0034;
    public static int id7f0c0035;
    public static int id7f0c004c;
    public static int id7f0c004d;
    public static int id7f0c004f;
    public static int id7f0c0051;
    public static int id7f0c0054;
    public static int id7f0c0055;
    public static int id7f0c0059;
    public static int id7f0c005a;

    static {
        // These literals are fixed in source. If resource IDs change in a build, they keep the old
        // numbers while the R-backed fields update.
        id7f0c0028 = 2131492904;
        id7f0c0033 = 2131492915;
        id7f0c0034 = 2131492916;
        id7f0c0035 = 2131492917;
        id7f0c004c = 2131492940;
        id7f0c004d = 2131492941;
        id7f0c004f = 2131492943;
        id7f0c0051 = 2131492945;
        id7f0c0054 = 2131492948;
        id7f0c0055 = 2131492949;
        id7f0c0059 = 2131492953;
        id7f0c005a = 2131492954;
    }

    // Named layouts the code reads, from the generated R.
    public static int activity_iasetup = jp.co.draratro.hes.soundpersonalizer.R.layout.activity_iasetup;
    public static int activity_introduction = jp.co.draratro.hes.soundpersonalizer.R.layout.activity_introduction;
    public static int bottom_sheet_menu = jp.co.draratro.hes.soundpersonalizer.R.layout.bottom_sheet_menu;
    public static int bottom_sheet_menu_divider = jp.co.draratro.hes.soundpersonalizer.R.layout.bottom_sheet_menu_divider;
    public static int bottom_sheet_menu_item = jp.co.draratro.hes.soundpersonalizer.R.layout.bottom_sheet_menu_item;
    public static int fragment_browser = jp.co.draratro.hes.soundpersonalizer.R.layout.fragment_browser;
    public static int inflate_divider = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_divider;
    /**
     * inflate_earcapture and inflate_ear_guide, further down, are two distinct layouts despite
     * their similar names.
     */
    public static int inflate_earcapture = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_earcapture;
    public static int inflate_ia_setup = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_ia_setup;
    public static int inflate_ia_setup_detail = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_ia_setup_detail;
    public static int inflate_ia_setup_indicator = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_ia_setup_indicator;
    public static int inflate_progress = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_progress;
    public static int inflate_scroll = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_scroll;
    public static int inflate_sound_balance = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_sound_balance;
    /**
     * The Java name differs from the layout's resource name, locale_dialog, so tracing uses in XML
     * requires searching for the R name.
     */
    public static int localeDialog = jp.co.draratro.hes.soundpersonalizer.R.layout.locale_dialog;
    public static int menu = jp.co.draratro.hes.soundpersonalizer.R.layout.menu;
    public static int progressDialog = jp.co.draratro.hes.soundpersonalizer.R.layout.progress_dialog;
    public static int progress_layout = jp.co.draratro.hes.soundpersonalizer.R.layout.progress_layout;
    /**
     * signIn reads sign_in and signInWebView reads sign_in_web_view; they are two separate
     * layouts.
     */
    public static int signIn = jp.co.draratro.hes.soundpersonalizer.R.layout.sign_in;
    public static int signInWebView = jp.co.draratro.hes.soundpersonalizer.R.layout.sign_in_web_view;
    public static int soundPersonalizerPreference = jp.co.draratro.hes.soundpersonalizer.R.layout.sound_personalizer_preference;
    public static int account = jp.co.draratro.hes.soundpersonalizer.R.layout.account;
    public static int confirm_dialog = jp.co.draratro.hes.soundpersonalizer.R.layout.confirm_dialog;
    public static int info_dialog = jp.co.draratro.hes.soundpersonalizer.R.layout.info_dialog;
    public static int sound_setup = jp.co.draratro.hes.soundpersonalizer.R.layout.sound_setup;
    public static int spacer_pair = jp.co.draratro.hes.soundpersonalizer.R.layout.spacer_pair;
    public static int text_pair = jp.co.draratro.hes.soundpersonalizer.R.layout.text_pair;
    public static int inflate_ear_guide = jp.co.draratro.hes.soundpersonalizer.R.layout.inflate_ear_guide;

}
