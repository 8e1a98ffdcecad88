/*
 * Holds the resource id only; the XML itself is opened through Resources when needed.
 */
package res;

/**
 * XML resources the code reads by name, from the generated R; legalSettings is
 * res/xml/legal_settings.xml.
 */
public final class XmlIds {
    public static int legalSettings = jp.co.draratro.hes.soundpersonalizer.R.xml.legal_settings;
}
