/*
 * String resource IDs. At first class initialization, in textual order, 18 numbered fields get
 * literal values in a static initializer, then the named fields copy IDs from the app's generated
 * R class. Because the fields are public and not final, they aren't compile-time constants: they
 * can't be switch case labels, and an assignment anywhere changes the value that every later
 * reader sees. Several names look alike but read different R entries, so each such pair below is
 * two separate resources whose text can differ.
 */
package res;

public final class StringIds {
    public static int id7f1101f0;
    public static int id7f11025d;
    public static int id7f110302;
    public static int id7f110343;
    public static int id7f110345;
    public static int id7f110347;
    public static int id7f11034c;
    public static int id7f11034d;
    public static int id7f11035a;
    public static int id7f110362;
    public static int id7f11036e;
    public static int id7f110374;
    public static int id7f110370;
    public static int id7f110375;
    public static int id7f110376;
    public static int id7f110379;
    public static int id7f11037d;
    public static int id7f1103a9;

    static {
        // These are fixed literals, so a build that renumbers resources updates the R-backed
        // fields below but not these. Each assignment is independent, so placing id7f110374 before
        // id7f110370 has no effect.
        id7f1101f0 = 2131821040;
        id7f11025d = 2131821149;
        id7f110302 = 2131821314;
        id7f110343 = 2131821379;
        id7f110345 = 2131821381;
        id7f110347 = 2131821383;
        id7f11034c = 2131821388;
        id7f11034d = 2131821389;
        id7f11035a = 2131821402;
        id7f110362 = 2131821410;
        id7f11036e = 2131821422;
        id7f110374 = 2131821428;
        id7f110370 = 2131821424;
        id7f110375 = 2131821429;
        id7f110376 = 2131821430;
        id7f110379 = 2131821433;
        id7f11037d = 2131821437;
        id7f1103a9 = 2131821481;
    }

    /**
     * Strings the code reads by name, from the generated R.
     */
    public static int app_name = jp.co.draratro.hes.soundpersonalizer.R.string.app_name;
    public static int ok = jp.co.draratro.hes.soundpersonalizer.R.string.ok;
    /**
     * cancel and the later CANCEL read separate R entries that differ only in case. The same holds
     * for confirm_button and CONFIRM_BUTTON.
     */
    public static int cancel = jp.co.draratro.hes.soundpersonalizer.R.string.cancel;
    public static int loading = jp.co.draratro.hes.soundpersonalizer.R.string.loading;
    public static int confirm_button = jp.co.draratro.hes.soundpersonalizer.R.string.confirm_button;
    /**
     * networkError, network_error, networkErrorMessage, gdpr_network_error and NETWORK_ERROR_BODY
     * are five distinct string resources. Changing the text of one leaves the others as they were.
     */
    public static int networkError = jp.co.draratro.hes.soundpersonalizer.R.string.networkError;
    public static int network_error = jp.co.draratro.hes.soundpersonalizer.R.string.network_error;
    public static int noAppForUrl = jp.co.draratro.hes.soundpersonalizer.R.string.noAppForUrl;
    /**
     * Each URL string and its matching UrlParam entry are separate resources, and this class does
     * not join them.
     */
    public static int eulaRegionListUrl = jp.co.draratro.hes.soundpersonalizer.R.string.eulaRegionListUrl;
    public static int eulaRegionListUrlParam = jp.co.draratro.hes.soundpersonalizer.R.string.eulaRegionListUrlParam;
    public static int ppRegionListUrl = jp.co.draratro.hes.soundpersonalizer.R.string.ppRegionListUrl;
    public static int ppRegionListUrlParam = jp.co.draratro.hes.soundpersonalizer.R.string.ppRegionListUrlParam;
    /**
     * checkUrl and checkUrlHttp are two separate strings, each with its own ID.
     */
    public static int checkUrl = jp.co.draratro.hes.soundpersonalizer.R.string.checkUrl;
    public static int checkUrlHttp = jp.co.draratro.hes.soundpersonalizer.R.string.checkUrlHttp;
    public static int privacyPolicyUrl = jp.co.draratro.hes.soundpersonalizer.R.string.privacyPolicyUrl;
    public static int eulaUrl = jp.co.draratro.hes.soundpersonalizer.R.string.eulaUrl;
    public static int footer_button = jp.co.draratro.hes.soundpersonalizer.R.string.footer_button;
    public static int privacy_policy = jp.co.draratro.hes.soundpersonalizer.R.string.privacy_policy;
    public static int privacy_policy_summary = jp.co.draratro.hes.soundpersonalizer.R.string.privacy_policy_summary;
    public static int privacy_policy_agreement_required = jp.co.draratro.hes.soundpersonalizer.R.string.privacy_policy_agreement_required;
    public static int privacy_policy_access_error = jp.co.draratro.hes.soundpersonalizer.R.string.privacy_policy_access_error;
    /**
     * The *Name region strings and the country_* strings below are two independent sets. Editing
     * the text in one set does not update the other.
     */
    public static int chinaName = jp.co.draratro.hes.soundpersonalizer.R.string.chinaName;
    public static int hongKongName = jp.co.draratro.hes.soundpersonalizer.R.string.hongKongName;
    public static int taiwanName = jp.co.draratro.hes.soundpersonalizer.R.string.taiwanName;
    public static int macauName = jp.co.draratro.hes.soundpersonalizer.R.string.macauName;
    public static int otherCountry = jp.co.draratro.hes.soundpersonalizer.R.string.otherCountry;
    public static int confirmLabel = jp.co.draratro.hes.soundpersonalizer.R.string.confirmLabel;
    public static int country_other = jp.co.draratro.hes.soundpersonalizer.R.string.country_other;
    public static int country_china = jp.co.draratro.hes.soundpersonalizer.R.string.country_china;
    public static int country_hong_kong = jp.co.draratro.hes.soundpersonalizer.R.string.country_hong_kong;
    public static int country_taiwan = jp.co.draratro.hes.soundpersonalizer.R.string.country_taiwan;
    public static int country_macau = jp.co.draratro.hes.soundpersonalizer.R.string.country_macau;
    public static int eulaHeading = jp.co.draratro.hes.soundpersonalizer.R.string.eulaHeading;
    public static int ppHeading = jp.co.draratro.hes.soundpersonalizer.R.string.ppHeading;
    public static int ppLabel = jp.co.draratro.hes.soundpersonalizer.R.string.ppLabel;
    public static int closingLabel = jp.co.draratro.hes.soundpersonalizer.R.string.closingLabel;
    public static int declineLabel = jp.co.draratro.hes.soundpersonalizer.R.string.declineLabel;
    /**
     * privacyTemplate and privacyTemplateOld read separate entries, so editing one template leaves
     * the other unchanged.
     */
    public static int eulaTemplate = jp.co.draratro.hes.soundpersonalizer.R.string.eulaTemplate;
    public static int privacyTemplate = jp.co.draratro.hes.soundpersonalizer.R.string.privacyTemplate;
    public static int privacyTemplateOld = jp.co.draratro.hes.soundpersonalizer.R.string.privacyTemplateOld;
    public static int policyUsageTemplate = jp.co.draratro.hes.soundpersonalizer.R.string.policyUsageTemplate;
    /**
     * cautionTitle and cautionMessage are separate from eulapp_caution_message and
     * eulaCautionMessage below; the four are distinct strings.
     */
    public static int cautionTitle = jp.co.draratro.hes.soundpersonalizer.R.string.cautionTitle;
    public static int cautionMessage = jp.co.draratro.hes.soundpersonalizer.R.string.cautionMessage;
    public static int privacyPolicyTitle = jp.co.draratro.hes.soundpersonalizer.R.string.privacyPolicyTitle;
    public static int privacyPolicyMessage = jp.co.draratro.hes.soundpersonalizer.R.string.privacyPolicyMessage;
    /**
     * nextButtonChina and nextButtonDefault are separate strings. This class only holds both IDs
     * and chooses neither.
     */
    public static int nextButtonChina = jp.co.draratro.hes.soundpersonalizer.R.string.nextButtonChina;
    public static int nextButtonDefault = jp.co.draratro.hes.soundpersonalizer.R.string.nextButtonDefault;
    public static int networkErrorMessage = jp.co.draratro.hes.soundpersonalizer.R.string.networkErrorMessage;
    /**
     * accessErrorMessage, privacy_policy_access_error above and accessErrorFormat below are three
     * distinct resources.
     */
    public static int accessErrorMessage = jp.co.draratro.hes.soundpersonalizer.R.string.accessErrorMessage;
    public static int introduction_panel_text = jp.co.draratro.hes.soundpersonalizer.R.string.introduction_panel_text;
    public static int transition_to_website = jp.co.draratro.hes.soundpersonalizer.R.string.transition_to_website;
    public static int eulapp_caution_target = jp.co.draratro.hes.soundpersonalizer.R.string.eulapp_caution_target;
    public static int eulapp_caution_message = jp.co.draratro.hes.soundpersonalizer.R.string.eulapp_caution_message;
    public static int lang_code = jp.co.draratro.hes.soundpersonalizer.R.string.lang_code;
    public static int gdpr_network_error = jp.co.draratro.hes.soundpersonalizer.R.string.gdpr_network_error;
    public static int description_label = jp.co.draratro.hes.soundpersonalizer.R.string.description_label;
    public static int about_this_app = jp.co.draratro.hes.soundpersonalizer.R.string.about_this_app;
    public static int application_settings = jp.co.draratro.hes.soundpersonalizer.R.string.application_settings;
    public static int aboutTitle = jp.co.draratro.hes.soundpersonalizer.R.string.aboutTitle;
    public static int accountSettingTitle = jp.co.draratro.hes.soundpersonalizer.R.string.accountSettingTitle;
    /**
     * The ACCOUNT_* fields use the same upper-case names as their R entries, so a search for
     * either name finds the other.
     */
    public static int ACCOUNT_AMAZON = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_AMAZON;
    public static int ACCOUNT_GOOGLE = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_GOOGLE;
    public static int ACCOUNT_APPLE = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_APPLE;
    public static int ACCOUNT_VENDOR = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_VENDOR;
    public static int ACCOUNT_FACEBOOK = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_FACEBOOK;
    public static int ACCOUNT_LABEL = jp.co.draratro.hes.soundpersonalizer.R.string.ACCOUNT_LABEL;
    /**
     * The three confirmation strings and sign_out_completed are four independent resources, each
     * with its own ID.
     */
    public static int sign_out_only_confirm = jp.co.draratro.hes.soundpersonalizer.R.string.sign_out_only_confirm;
    public static int sign_out_clear_confirm = jp.co.draratro.hes.soundpersonalizer.R.string.sign_out_clear_confirm;
    public static int delete_account_confirm = jp.co.draratro.hes.soundpersonalizer.R.string.delete_account_confirm;
    public static int sign_out_completed = jp.co.draratro.hes.soundpersonalizer.R.string.sign_out_completed;
    public static int CONFIRM_MESSAGE = jp.co.draratro.hes.soundpersonalizer.R.string.CONFIRM_MESSAGE;
    public static int CONFIRM_MESSAGE_SEPARATOR = jp.co.draratro.hes.soundpersonalizer.R.string.CONFIRM_MESSAGE_SEPARATOR;
    public static int CONFIRM_BUTTON = jp.co.draratro.hes.soundpersonalizer.R.string.CONFIRM_BUTTON;
    public static int signInTitle = jp.co.draratro.hes.soundpersonalizer.R.string.signInTitle;
    public static int signingIn = jp.co.draratro.hes.soundpersonalizer.R.string.signingIn;
    public static int serverError = jp.co.draratro.hes.soundpersonalizer.R.string.serverError;
    public static int signInError = jp.co.draratro.hes.soundpersonalizer.R.string.signInError;
    public static int appName = jp.co.draratro.hes.soundpersonalizer.R.string.appName;
    public static int and = jp.co.draratro.hes.soundpersonalizer.R.string.and;
    public static int errorLabel = jp.co.draratro.hes.soundpersonalizer.R.string.errorLabel;
    public static int reconfirmEulaFormat = jp.co.draratro.hes.soundpersonalizer.R.string.reconfirmEulaFormat;
    public static int reconfirmEulaToPpFormat = jp.co.draratro.hes.soundpersonalizer.R.string.reconfirmEulaToPpFormat;
    public static int reconfirmPpFormat = jp.co.draratro.hes.soundpersonalizer.R.string.reconfirmPpFormat;
    public static int eulaCautionMessage = jp.co.draratro.hes.soundpersonalizer.R.string.eulaCautionMessage;
    public static int accessErrorFormat = jp.co.draratro.hes.soundpersonalizer.R.string.accessErrorFormat;
    public static int piplMessage = jp.co.draratro.hes.soundpersonalizer.R.string.piplMessage;
    public static int eulaLabel = jp.co.draratro.hes.soundpersonalizer.R.string.eulaLabel;
    /**
     * The *Key strings from prefixKey to policyKey are ordinary string resources held the same way
     * as the rest of this class.
     */
    public static int prefixKey = jp.co.draratro.hes.soundpersonalizer.R.string.prefixKey;
    public static int separator = jp.co.draratro.hes.soundpersonalizer.R.string.separator;
    public static int versionKey = jp.co.draratro.hes.soundpersonalizer.R.string.versionKey;
    public static int aboutDialogKey = jp.co.draratro.hes.soundpersonalizer.R.string.aboutDialogKey;
    public static int regionKey = jp.co.draratro.hes.soundpersonalizer.R.string.regionKey;
    public static int termsKey = jp.co.draratro.hes.soundpersonalizer.R.string.termsKey;
    public static int supportKey = jp.co.draratro.hes.soundpersonalizer.R.string.supportKey;
    public static int frPrefKey = jp.co.draratro.hes.soundpersonalizer.R.string.frPrefKey;
    public static int cnPrefKey = jp.co.draratro.hes.soundpersonalizer.R.string.cnPrefKey;
    public static int policyKey = jp.co.draratro.hes.soundpersonalizer.R.string.policyKey;
    public static int supportArticleUrl = jp.co.draratro.hes.soundpersonalizer.R.string.supportArticleUrl;
    public static int aboutDialogMessage = jp.co.draratro.hes.soundpersonalizer.R.string.aboutDialogMessage;
    /**
     * The upper-case block from here down reads R entries spelled the same way. CANCEL here and
     * cancel above are different resources.
     */
    public static int CAMERA_PERMISSION_MESSAGE = jp.co.draratro.hes.soundpersonalizer.R.string.CAMERA_PERMISSION_MESSAGE;
    public static int POSITIVE_BUTTON = jp.co.draratro.hes.soundpersonalizer.R.string.POSITIVE_BUTTON;
    public static int VOICE_GUIDANCE = jp.co.draratro.hes.soundpersonalizer.R.string.VOICE_GUIDANCE;
    public static int VOICE_GUIDANCE_WITH_CAMERA = jp.co.draratro.hes.soundpersonalizer.R.string.VOICE_GUIDANCE_WITH_CAMERA;
    public static int ENABLE_CAMERA = jp.co.draratro.hes.soundpersonalizer.R.string.ENABLE_CAMERA;
    public static int LEFT_EAR = jp.co.draratro.hes.soundpersonalizer.R.string.LEFT_EAR;
    public static int RIGHT_EAR = jp.co.draratro.hes.soundpersonalizer.R.string.RIGHT_EAR;
    public static int NEXT = jp.co.draratro.hes.soundpersonalizer.R.string.NEXT;
    public static int CANCEL = jp.co.draratro.hes.soundpersonalizer.R.string.CANCEL;
    public static int LEFT_TITLE = jp.co.draratro.hes.soundpersonalizer.R.string.LEFT_TITLE;
    public static int LEFT_SUBTITLE = jp.co.draratro.hes.soundpersonalizer.R.string.LEFT_SUBTITLE;
    public static int RIGHT_TITLE = jp.co.draratro.hes.soundpersonalizer.R.string.RIGHT_TITLE;
    public static int RIGHT_SUBTITLE = jp.co.draratro.hes.soundpersonalizer.R.string.RIGHT_SUBTITLE;
    public static int SIDE_LABEL_FORMAT = jp.co.draratro.hes.soundpersonalizer.R.string.SIDE_LABEL_FORMAT;
    public static int STATUS_PROCESSING = jp.co.draratro.hes.soundpersonalizer.R.string.STATUS_PROCESSING;
    public static int NETWORK_ERROR_BODY = jp.co.draratro.hes.soundpersonalizer.R.string.NETWORK_ERROR_BODY;
    public static int PROGRESS_FORMAT = jp.co.draratro.hes.soundpersonalizer.R.string.PROGRESS_FORMAT;
}
