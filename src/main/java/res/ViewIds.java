package res;

/**
 * Each name is its value in hex with prefix 0x7f09: 0x7f090000 is 2131296256. The fields are not
 * final, so code has to compare them with if/else instead of case labels.
 */
public final class ViewIds {
    public static int id7f09007e;
    public static int id7f090203;
    public static int id7f090097;
    public static int id7f090204;
    public static int id7f09009d;
    public static int id7f090205;
    public static int id7f0900b5;
    public static int id7f090206;
    public static int id7f0900b7;
    public static int id7f090207;
    public static int id7f0900b8;
    public static int id7f090216;
    public static int id7f090134;
    public static int id7f090136;
    public static int id7f090137;
    public static int id7f090138;
    public static int id7f090139;
    public static int id7f09013b;
    public static int id7f09013c;
    public static int id7f09013d;
    public static int id7f09013e;
    public static int id7f09013f;
    public static int id7f090142;
    public static int id7f090144;
    public static int id7f090145;
    public static int id7f090149;
    public static int id7f09014b;
    public static int id7f09014f;
    public static int id7f090193;
    public static int id7f0901c6;
    public static int id7f0901c7;
    public static int id7f090202;


    static {
        id7f09007e = 2131296382;
        // 0x203 = 515, so 2131296256 + 515 = 2131296771.
        id7f090203 = 2131296771;
        id7f090097 = 2131296407;
        id7f090204 = 2131296772;
        id7f09009d = 2131296413;
        id7f090205 = 2131296773;
        id7f0900b5 = 2131296437;
        id7f090206 = 2131296774;
        id7f0900b7 = 2131296439;
        id7f090207 = 2131296775;
        id7f0900b8 = 2131296440;
        // 0x216 = 534, so 2131296256 + 534 = 2131296790.
        id7f090216 = 2131296790;
        id7f090134 = 2131296564;
        id7f090136 = 2131296566;
        id7f090137 = 2131296567;
        id7f090138 = 2131296568;
        id7f090139 = 2131296569;
        id7f09013b = 2131296571;
        id7f09013c = 2131296572;
        id7f09013d = 2131296573;
        id7f09013e = 2131296574;
        id7f09013f = 2131296575;
        id7f090142 = 2131296578;
        id7f090144 = 2131296580;
        id7f090145 = 2131296581;
        id7f090149 = 2131296585;
        id7f09014b = 2131296587;
        id7f09014f = 2131296591;
        id7f090193 = 2131296659;
        id7f0901c6 = 2131296710;
        id7f0901c7 = 2131296711;
        id7f090202 = 2131296770;
    }

    /**
     * View ids the code reads by name, from the generated R.
     */
    public static int accept = jp.co.draratro.hes.soundpersonalizer.R.id.accept;
    public static int actionArea = jp.co.draratro.hes.soundpersonalizer.R.id.actionArea;
    public static int back_button = jp.co.draratro.hes.soundpersonalizer.R.id.back_button;
    public static int badge_icon = jp.co.draratro.hes.soundpersonalizer.R.id.badge_icon;
    public static int bannerImage = jp.co.draratro.hes.soundpersonalizer.R.id.bannerImage;
    public static int bodyScroll = jp.co.draratro.hes.soundpersonalizer.R.id.bodyScroll;
    public static int bodyTag = jp.co.draratro.hes.soundpersonalizer.R.id.bodyTag;
    public static int bodyText = jp.co.draratro.hes.soundpersonalizer.R.id.bodyText;
    public static int bottomShadow = jp.co.draratro.hes.soundpersonalizer.R.id.bottomShadow;
    public static int bottomText = jp.co.draratro.hes.soundpersonalizer.R.id.bottomText;
    public static int button = jp.co.draratro.hes.soundpersonalizer.R.id.button;
    public static int buttonArea = jp.co.draratro.hes.soundpersonalizer.R.id.buttonArea;
    public static int buttonContainer = jp.co.draratro.hes.soundpersonalizer.R.id.buttonContainer;
    public static int buttonSlot = jp.co.draratro.hes.soundpersonalizer.R.id.buttonSlot;
    public static int cancel_button = jp.co.draratro.hes.soundpersonalizer.R.id.cancel_button;
    public static int check_box = jp.co.draratro.hes.soundpersonalizer.R.id.check_box;
    public static int content = jp.co.draratro.hes.soundpersonalizer.R.id.content;
    public static int contentArea = jp.co.draratro.hes.soundpersonalizer.R.id.contentArea;
    public static int description = jp.co.draratro.hes.soundpersonalizer.R.id.description;
    public static int closeButton = jp.co.draratro.hes.soundpersonalizer.R.id.closeButton;
    public static int okButton = jp.co.draratro.hes.soundpersonalizer.R.id.okButton;
    public static int detail = jp.co.draratro.hes.soundpersonalizer.R.id.detail;
    public static int divider = jp.co.draratro.hes.soundpersonalizer.R.id.divider;
    public static int earR = jp.co.draratro.hes.soundpersonalizer.R.id.earR;
    public static int firstGuideline = jp.co.draratro.hes.soundpersonalizer.R.id.firstGuideline;
    public static int footerDivider = jp.co.draratro.hes.soundpersonalizer.R.id.footerDivider;
    public static int footerImage = jp.co.draratro.hes.soundpersonalizer.R.id.footerImage;
    public static int footerText = jp.co.draratro.hes.soundpersonalizer.R.id.footerText;
    public static int footer_binding = jp.co.draratro.hes.soundpersonalizer.R.id.footer_binding;
    public static int forward_button = jp.co.draratro.hes.soundpersonalizer.R.id.forward_button;
    public static int fragment_container_iasetup = jp.co.draratro.hes.soundpersonalizer.R.id.fragment_container_iasetup;
    public static int gradationView = jp.co.draratro.hes.soundpersonalizer.R.id.gradationView;
    public static int headerImage = jp.co.draratro.hes.soundpersonalizer.R.id.headerImage;
    public static int header_layout = jp.co.draratro.hes.soundpersonalizer.R.id.header_layout;
    public static int headline = jp.co.draratro.hes.soundpersonalizer.R.id.headline;
    public static int icon = jp.co.draratro.hes.soundpersonalizer.R.id.icon;
    public static int image = jp.co.draratro.hes.soundpersonalizer.R.id.image;
    public static int imu = jp.co.draratro.hes.soundpersonalizer.R.id.imu;
    public static int indicator = jp.co.draratro.hes.soundpersonalizer.R.id.indicator;
    public static int info = jp.co.draratro.hes.soundpersonalizer.R.id.info;
    public static int infoArea = jp.co.draratro.hes.soundpersonalizer.R.id.infoArea;
    public static int label = jp.co.draratro.hes.soundpersonalizer.R.id.label;
    public static int layFooter = jp.co.draratro.hes.soundpersonalizer.R.id.layFooter;
    public static int layout = jp.co.draratro.hes.soundpersonalizer.R.id.layout;
    public static int loading = jp.co.draratro.hes.soundpersonalizer.R.id.loading;
    public static int localeGroup = jp.co.draratro.hes.soundpersonalizer.R.id.localeGroup;
    public static int logoImage = jp.co.draratro.hes.soundpersonalizer.R.id.logoImage;
    public static int menuContainer = jp.co.draratro.hes.soundpersonalizer.R.id.menuContainer;
    public static int menu_button = jp.co.draratro.hes.soundpersonalizer.R.id.menu_button;
    public static int menu_container = jp.co.draratro.hes.soundpersonalizer.R.id.menu_container;
    public static int menu_item_text = jp.co.draratro.hes.soundpersonalizer.R.id.menu_item_text;
    public static int message = jp.co.draratro.hes.soundpersonalizer.R.id.message;
    public static int micNaming = jp.co.draratro.hes.soundpersonalizer.R.id.micNaming;
    public static int micR = jp.co.draratro.hes.soundpersonalizer.R.id.micR;
    public static int middleView = jp.co.draratro.hes.soundpersonalizer.R.id.middleView;
    public static int noticeText = jp.co.draratro.hes.soundpersonalizer.R.id.noticeText;
    public static int panel = jp.co.draratro.hes.soundpersonalizer.R.id.panel;
    public static int parent = jp.co.draratro.hes.soundpersonalizer.R.id.parent;
    public static int process = jp.co.draratro.hes.soundpersonalizer.R.id.process;
    public static int progress = jp.co.draratro.hes.soundpersonalizer.R.id.progress;
    public static int progressBar = jp.co.draratro.hes.soundpersonalizer.R.id.progressBar;
    public static int progressMessage = jp.co.draratro.hes.soundpersonalizer.R.id.progressMessage;
    public static int progressStatus = jp.co.draratro.hes.soundpersonalizer.R.id.progressStatus;
    public static int progress_bar = jp.co.draratro.hes.soundpersonalizer.R.id.progress_bar;
    public static int reload_button = jp.co.draratro.hes.soundpersonalizer.R.id.reload_button;
    public static int scrollView = jp.co.draratro.hes.soundpersonalizer.R.id.scrollView;
    public static int scroll_content_container = jp.co.draratro.hes.soundpersonalizer.R.id.scroll_content_container;
    public static int scroll_view = jp.co.draratro.hes.soundpersonalizer.R.id.scroll_view;
    public static int secondGuideline = jp.co.draratro.hes.soundpersonalizer.R.id.secondGuideline;
    public static int separator_bottom = jp.co.draratro.hes.soundpersonalizer.R.id.separator_bottom;
    public static int separator_top = jp.co.draratro.hes.soundpersonalizer.R.id.separator_top;
    public static int signInContainer = jp.co.draratro.hes.soundpersonalizer.R.id.signInContainer;
    public static int spacer = jp.co.draratro.hes.soundpersonalizer.R.id.spacer;
    public static int spinner = jp.co.draratro.hes.soundpersonalizer.R.id.spinner;
    public static int statusText = jp.co.draratro.hes.soundpersonalizer.R.id.statusText;
    public static int subText = jp.co.draratro.hes.soundpersonalizer.R.id.subText;
    public static int subtitleText = jp.co.draratro.hes.soundpersonalizer.R.id.subtitleText;
    public static int subtitle_text = jp.co.draratro.hes.soundpersonalizer.R.id.subtitle_text;
    public static int summary_text = jp.co.draratro.hes.soundpersonalizer.R.id.summary_text;
    public static int textTag = jp.co.draratro.hes.soundpersonalizer.R.id.textTag;
    public static int textView = jp.co.draratro.hes.soundpersonalizer.R.id.textView;
    public static int textViewPannel = jp.co.draratro.hes.soundpersonalizer.R.id.textViewPannel;
    public static int title = jp.co.draratro.hes.soundpersonalizer.R.id.title;
    public static int titleText = jp.co.draratro.hes.soundpersonalizer.R.id.titleText;
    public static int title_text = jp.co.draratro.hes.soundpersonalizer.R.id.title_text;
    public static int toolbar = jp.co.draratro.hes.soundpersonalizer.R.id.toolbar;
    public static int toolbarFallback = jp.co.draratro.hes.soundpersonalizer.R.id.toolbarFallback;
    public static int toolbar_title = jp.co.draratro.hes.soundpersonalizer.R.id.toolbar_title;
    public static int topShadow = jp.co.draratro.hes.soundpersonalizer.R.id.topShadow;
    public static int topText = jp.co.draratro.hes.soundpersonalizer.R.id.topText;
    public static int topView = jp.co.draratro.hes.soundpersonalizer.R.id.topView;
    public static int txvPreview = jp.co.draratro.hes.soundpersonalizer.R.id.txvPreview;
    public static int webView = jp.co.draratro.hes.soundpersonalizer.R.id.webView;
    public static int webViewHolder = jp.co.draratro.hes.soundpersonalizer.R.id.webViewHolder;
    public static int web_view = jp.co.draratro.hes.soundpersonalizer.R.id.web_view;
}
