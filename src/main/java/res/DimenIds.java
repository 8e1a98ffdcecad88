/*
 * Dimension resource IDs. In textual order at class initialization, 29 numbered fields get
 * literals in a static initializer, then five named fields copy IDs from the app's R class. None
 * of them is final, so they aren't compile-time constants and can't serve as switch case labels.
 */
package res;

public final class DimenIds {
    public static int id7f070069;
    public static int id7f07014d;
    public static int id7f070077;
    public static int id7f07014e;
    public static int id7f07007b;
    public static int id7f07014f;
    public static int id7f07007c;
    public static int id7f070081;
    public static int id7f07008f;
    public static int id7f070090;
    public static int id7f070096;
    public static int id7f0700c3;
    public static int id7f0700e0;
    public static int id7f0700e1;
    public static int id7f0700e3;
    public static int id7f0700e7;
    public static int id7f0700e8;
    public static int id7f0700e9;
    public static int id7f0700f5;
    public static int id7f0700f6;
    public static int id7f0700f7;
    public static int id7f0700f8;
    public static int id7f0700f9;
    public static int id7f07010f;
    public static int id7f070110;
    public static int id7f070112;
    public static int id7f07013a;
    public static int id7f070146;
    public static int id7f07014c;

    static {
        // Fixed literals. Unlike the R-backed fields, they don't follow IDs that a build
        // reassigns.
        id7f070069 = 2131165289;
        id7f07014d = 2131165517;
        id7f070077 = 2131165303;
        id7f07014e = 2131165518;
        id7f07007b = 2131165307;
        id7f07014f = 2131165519;
        id7f07007c = 2131165308;
        id7f070081 = 2131165313;
        id7f07008f = 2131165327;
        id7f070090 = 2131165328;
        id7f070096 = 2131165334;
        id7f0700c3 = 2131165379;
        id7f0700e0 = 2131165408;
        id7f0700e1 = 2131165409;
        id7f0700e3 = 2131165411;
        id7f0700e7 = 2131165415;
        id7f0700e8 = 2131165416;
        id7f0700e9 = 2131165417;
        id7f0700f5 = 2131165429;
        id7f0700f6 = 2131165430;
        id7f0700f7 = 2131165431;
        id7f0700f8 = 2131165432;
        id7f0700f9 = 2131165433;
        id7f07010f = 2131165455;
        id7f070110 = 2131165456;
        id7f070112 = 2131165458;
        id7f07013a = 2131165498;
        id7f070146 = 2131165510;
        id7f07014c = 2131165516;
    }


    /**
     * Dimensions the code reads by name, from the generated R.
     */
    public static int menu_button_size = jp.co.draratro.hes.soundpersonalizer.R.dimen.menu_button_size;
    /**
     * Renaming a Java field here leaves the resource name unchanged, because only the R field on
     * the right ties each entry to its dimension. Each R reference must exist in the app's
     * resources, or this class fails to compile.
     */
    public static int menu_button_icon_size = jp.co.draratro.hes.soundpersonalizer.R.dimen.menu_button_icon_size;
    public static int menu_icon_size = jp.co.draratro.hes.soundpersonalizer.R.dimen.menu_icon_size;
    public static int menu_icon_margin = jp.co.draratro.hes.soundpersonalizer.R.dimen.menu_icon_margin;
    public static int menu_icon_padding = jp.co.draratro.hes.soundpersonalizer.R.dimen.menu_icon_padding;
}
