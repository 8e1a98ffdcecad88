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
}
