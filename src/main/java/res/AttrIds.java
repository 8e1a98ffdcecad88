/*
 * Attribute resource IDs. The numbered fields get literal values in a static initializer, and the
 * named fields below copy IDs from the AppCompat, Material Components and app R classes when this
 * class initializes. No field is final, so none is a compile-time constant: they can't be switch
 * case labels, and any code can overwrite them. The Java name checkBoxStyle differs in case from
 * the AppCompat attribute checkboxStyle it reads.
 */
package res;

public final class AttrIds {
    public static int id7f040040;
    public static int id7f0403e8;
    public static int id7f040073;
    public static int id7f0403f6;
    public static int id7f040074;
    public static int id7f04041f;
    public static int id7f0400ac;
    public static int id7f0400b7;
    public static int id7f0400c6;
    public static int id7f0400e1;
    public static int id7f0400e2;
    public static int id7f0400ea;
    public static int id7f0400eb;
    public static int id7f0400ee;
    public static int id7f0400f1;
    public static int id7f04015b;
    public static int id7f04015d;
    public static int id7f04015e;
    public static int id7f04021d;
    public static int id7f0402a3;
    public static int id7f0402ad;
    public static int id7f0402b0;
    public static int id7f040330;
    public static int id7f04038a;
    public static int id7f04038b;
    public static int id7f04038c;
    public static int id7f04038d;
    public static int id7f04038e;
    public static int id7f0403d3;

    static {
        // These literals are fixed in source. If a build assigns different IDs, only the R-backed
        // fields below follow the change.
        id7f040040 = 2130968640;
        id7f0403e8 = 2130969576;
        id7f040073 = 2130968691;
        id7f0403f6 = 2130969590;
        id7f040074 = 2130968692;
        id7f04041f = 2130969631;
        id7f0400ac = 2130968748;
        id7f0400b7 = 2130968759;
        id7f0400c6 = 2130968774;
        id7f0400e1 = 2130968801;
        id7f0400e2 = 2130968802;
        id7f0400ea = 2130968810;
        id7f0400eb = 2130968811;
        id7f0400ee = 2130968814;
        id7f0400f1 = 2130968817;
        id7f04015b = 2130968923;
        id7f04015d = 2130968925;
        id7f04015e = 2130968926;
        id7f04021d = 2130969117;
        id7f0402a3 = 2130969251;
        id7f0402ad = 2130969261;
        id7f0402b0 = 2130969264;
        id7f040330 = 2130969392;
        id7f04038a = 2130969482;
        id7f04038b = 2130969483;
        id7f04038c = 2130969484;
        id7f04038d = 2130969485;
        id7f04038e = 2130969486;
        id7f0403d3 = 2130969555;
    }

    /**
     * Theme attributes the code reads by name, from the R of the library that declares them;
     * customTabColor is the app's own.
     */
    public static int checkBoxStyle = androidx.appcompat.R.attr.checkboxStyle;
    /**
     * colorPrimary and colorControlNormal come from AppCompat and colorSurface from Material
     * Components, so each field follows its own library's IDs.
     */
    public static int colorPrimary = androidx.appcompat.R.attr.colorPrimary;
    public static int colorControlNormal = androidx.appcompat.R.attr.colorControlNormal;
    public static int colorSurface = com.google.android.material.R.attr.colorSurface;
    public static int customTabColor = jp.co.draratro.hes.soundpersonalizer.R.attr.customTabColor;
}
