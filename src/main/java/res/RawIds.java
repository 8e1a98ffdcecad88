/*
 * Holds an id only; the file's contents are read by opening it as a raw resource.
 */
package res;

/**
 * Raw resources the code reads by name, from the generated R; CONFIRM_APPENDIX is
 * res/raw/confirm_appendix.txt.
 */
public final class RawIds {
    public static int CONFIRM_APPENDIX = jp.co.draratro.hes.soundpersonalizer.R.raw.confirm_appendix;
}
