/*
 * Holds the three consent records (EULA, privacy policy and policy usage) as static singletons
 * built once when the class loads. Each record pairs a target version read from integer resources
 * with the accepted version read from AppSettings. A record is outdated while the two versions
 * differ, and needsReconfirm reports whether any of the three is. Accepting or withdrawing changes
 * the in-memory saved version and writes the same version, with an accepted flag, through
 * AppSettings, so memory and stored settings move together. Each record also builds its agreement
 * text from a string template filled with its heading, region and closing label.
 */
package app.eula;

import res.IntegerIds;
import res.StringIds;

import settings.AppSettings;

import app.util.AppResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConsentState {

    /**
     * An instance exists only for needsReconfirm; every other member is static and reached through
     * the class.
     */
    public static final ConsentState INSTANCE = new ConsentState();

    /**
     * Created during class initialisation, so the stored EULA version is read from AppSettings
     * once, the first time ConsentState is touched; later changes arrive only through the setters
     * below.
     */
    private static final ConsentSetting.EulaConsent eulaConsent = new ConsentSetting.EulaConsent();

    private static final ConsentSetting.PrivacyPolicyConsent privacyConsent = new ConsentSetting.PrivacyPolicyConsent();

    private static final ConsentSetting.PolicyUsageConsent policyUsageConsent = new ConsentSetting.PolicyUsageConsent();

    private ConsentState() {}

    public static final ConsentSetting.EulaConsent getEulaConsent() {
        return eulaConsent;
    }

    public static final ConsentSetting.PrivacyPolicyConsent getPrivacyConsent() {
        return privacyConsent;
    }

    public static final ConsentSetting.PolicyUsageConsent getPolicyUsageConsent() {
        return policyUsageConsent;
    }

    /**
     * With targets of 3, 2 and 1 and saved versions 3, 2 and -1, only the policy-usage record is
     * outdated, and this returns true.
     */
    public final boolean needsReconfirm() {
        return eulaConsent.isOutdated()
                || privacyConsent.isOutdated()
                || policyUsageConsent.isOutdated();
    }

    // Withdraws every consent and stores -1 as the accepted version of each.
    public static final void resetAll() {
        // Each in-memory version goes to -1 together with its stored entry, so isOutdated turns
        // true for all three at once, unless a target version is itself -1.
        eulaConsent.setSavedVersion(-1);
        AppSettings.INSTANCE.setEulaConsent(false, -1);

        privacyConsent.setSavedVersion(-1);
        AppSettings.INSTANCE.setPrivacyConsent(false, -1);

        policyUsageConsent.setSavedVersion(-1);
        AppSettings.INSTANCE.setPolicyUsageConsent(false, -1);
    }

    /**
     * Shared version bookkeeping for the three records; the constructor is private, so only
     * classes nested here can extend it.
     */
    public static abstract class ConsentSetting {

        /**
         * Fixed when the record is built; only the saved version changes afterwards.
         */
        private final int targetVersion;

        private int initialSavedVersion;

        private int savedVersion;

        private ConsentSetting(int targetVersion, int savedVersion) {
            this.targetVersion = targetVersion;
            this.initialSavedVersion = savedVersion;
            this.savedVersion = savedVersion;
        }

        public int getSavedVersion() {
            return savedVersion;
        }

        public final int getTargetVersion() {
            return targetVersion;
        }

        public abstract String getText();

        /**
         * Compares for inequality, not order: target 3 with saved 2 is outdated, and so is target
         * 3 with saved 4.
         */
        public final boolean isOutdated() {
            return targetVersion != getSavedVersion();
        }

        public void setSavedVersion(int savedVersion) {
            this.savedVersion = savedVersion;
        }

        public static final class EulaConsent extends ConsentSetting {

            private boolean accepted;

            private Map<String, List<String>> regionMap = new HashMap<>();

            /**
             * Stays "ww" until setRegion is called; it fills both region placeholders of the EULA
             * template and the region in getUrl.
             */
            private String region = "ww";

            public EulaConsent() {
                super(AppResources.getInt(IntegerIds.eulaInitialVersion), AppSettings.INSTANCE.getEulaVersion());
            }

            @Override
            public String getText() {
                return buildText();
            }

            public final Map<String, List<String>> getRegionMap() {
                return regionMap;
            }

            public final void setRegionMap(Map<String, List<String>> value) {
                this.regionMap = value;
            }

            /**
             * Four arguments go to the template in order: the heading, the region twice, then the
             * closing label.
             */
            public String buildText() {
                int templateId = StringIds.eulaTemplate;
                String heading = AppResources.getString(StringIds.eulaHeading);

                String placeholderText = this.region;
                String closing = AppResources.getString(StringIds.closingLabel);

                return AppResources.getStringFormatted(templateId, heading, placeholderText, placeholderText, closing);
            }

            public final boolean hasUserAccepted() {
                return AppSettings.INSTANCE.isEulaAccepted();
            }

            /**
             * Both answers store the target version, so after either one isOutdated is false; only
             * the flag written next to it in AppSettings records whether the user agreed.
             */
            public final void setAccepted(boolean accepted) {
                setSavedVersion(getTargetVersion());
                AppSettings.INSTANCE.setEulaConsent(accepted, getSavedVersion());
                this.accepted = accepted;
            }

            public final void setRegion(String value) {
                this.region = value;
            }

            // The privacy-policy page for the privacy policy's region, the one PpActivity shows next.
            public final String getPrivacyPolicyUrl() {
                return AppResources.getStringFormatted(StringIds.privacyPolicyUrl, ConsentState.getPrivacyConsent().getRegion());
            }

            // The EULA page for this record's region.
            public final String getUrl() {
                return AppResources.getStringFormatted(StringIds.eulaUrl, region);
            }

            // True withdraws the stored version (the consent itself stays), so the next start reconfirms.
            public final void setNeedsReconfirm(boolean needsReconfirm) {
                // With target 5, true stores -1 and false stores 5; the accepted flag passed on is
                // the one read back from AppSettings, so it stays as it was.
                setSavedVersion(needsReconfirm ? -1 : getTargetVersion());
                AppSettings.INSTANCE.setEulaConsent(hasUserAccepted(), getSavedVersion());
            }
        }

        public static final class PrivacyPolicyConsent extends ConsentSetting {

            private boolean accepted;

            private Map<String, List<String>> regionMap = new HashMap<>();

            private String region = "ww";

            public PrivacyPolicyConsent() {
                super(AppResources.getInt(IntegerIds.privacyInitialVersion), AppSettings.INSTANCE.getPrivacyVersion());
            }

            @Override
            public String getText() {
                // This compares the target version, the one being agreed to. A target below the
                // cutoff gets the old template, whatever version was saved before.
                if (this.getTargetVersion() < AppResources.getInt(IntegerIds.privacyVersionCutoff)) {
                    // With a target of 2 and a cutoff of 3 the old template is used; a target of 3
                    // or more uses the current one.
                    return buildFallbackText();
                }

                int templateId = StringIds.privacyTemplate;
                String heading = AppResources.getString(StringIds.ppHeading);

                String placeholderText = region;

                String label = AppResources.getString(StringIds.ppLabel);

                String closing = AppResources.getString(StringIds.closingLabel);

                // Five arguments in order: heading, region, label, region again, closing label.
                return AppResources.getStringFormatted(templateId, heading, placeholderText, label, placeholderText, closing);
            }

            public final String getRegion() {
                return region;
            }

            public final void setRegion(String value) {
                region = value;
            }

            public final Map<String, List<String>> getRegionMap() {
                return regionMap;
            }

            public final void setRegionMap(Map<String, List<String>> value) {
                regionMap = value;
            }

            // The privacy-policy page for this record's region.
            public final String getUrl() {
                return AppResources.getStringFormatted(StringIds.privacyPolicyUrl, region);
            }

            // True withdraws the stored version (the consent itself stays), so the next start reconfirms.
            public final void setNeedsReconfirm(boolean needsReconfirm) {
                setSavedVersion(needsReconfirm ? -1 : getTargetVersion());
                // Same version rule as the EULA's setNeedsReconfirm, rewriting the privacy flag
                // already held in AppSettings unchanged.
                AppSettings.INSTANCE.setPrivacyConsent(AppSettings.INSTANCE.isPrivacyAccepted(), getSavedVersion());
            }

            /**
             * Takes the same five arguments as getText, so old and current texts differ only in
             * the template resource.
             */
            public String buildFallbackText() {
                int templateId = StringIds.privacyTemplateOld;
                String heading = AppResources.getString(StringIds.ppHeading);

                String placeholderText = region;

                String label = AppResources.getString(StringIds.ppLabel);

                String closing = AppResources.getString(StringIds.closingLabel);

                return AppResources.getStringFormatted(templateId, heading, placeholderText, label, placeholderText, closing);
            }

            /**
             * As with the EULA, declining and accepting both store the target version; only the
             * stored flag tells them apart.
             */
            public final void setAccepted(boolean accepted) {
                setSavedVersion(getTargetVersion());
                AppSettings.INSTANCE.setPrivacyConsent(accepted, getSavedVersion());
                this.accepted = accepted;
            }
        }

        public static final class PolicyUsageConsent extends ConsentSetting {

            private boolean accepted;

            public PolicyUsageConsent() {
                super(AppResources.getInt(IntegerIds.policyUsageInitialVersion),
                        AppSettings.INSTANCE.getPolicyUsageVersion());
            }

            @Override
            public String getText() {
                int templateId = StringIds.policyUsageTemplate;
                String heading = AppResources.getString(StringIds.ppHeading);

                // This consent has no region of its own. Changing the privacy consent's region
                // changes this text too.
                String placeholder = ConsentState.getPrivacyConsent().getRegion();

                String label = AppResources.getString(StringIds.ppLabel);

                String secondPlaceholder = ConsentState.getPrivacyConsent().getRegion();

                String closing = AppResources.getString(StringIds.closingLabel);

                return AppResources.getStringFormatted(templateId, heading, placeholder, label, secondPlaceholder, closing);
            }

            /**
             * ReconfirmFragment calls this with false when the user declines, which still marks
             * this record as current.
             */
            public final void setAccepted(boolean accepted) {
                setSavedVersion(getTargetVersion());
                AppSettings.INSTANCE.setPolicyUsageConsent(accepted, getSavedVersion());
                this.accepted = accepted;
            }
        }
    }
}
