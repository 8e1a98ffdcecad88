/*
 * Request data holding only a partner ID, stored under the key "partnerInfo".
 */
package jp.co.draratro.support_sdk.request.data;

import com.google.gson.annotations.SerializedName;

public class PartnerInfo extends BaseRequestData {
    @SerializedName(value = "partnerId")
    private final String partnerId;

    public static class Builder extends BaseDataBuilder<PartnerInfo> {
        private String partnerId;

        @Override
        protected PartnerInfo createInstance() {
            // Building without a partner ID throws IllegalStateException, before any injected JSON
            // is copied.
            if (partnerId != null) {
                return new PartnerInfo(partnerId);
            }
            throw new IllegalStateException("Cannot build PartnerInfo without a partner ID.");
        }

        public Builder partnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }
    }

    private PartnerInfo(String partnerId) {
        super("partnerInfo");
        this.partnerId = partnerId;
    }
}
