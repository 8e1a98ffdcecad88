/*
 * Request data holding a list of ProductInfo objects, stored under the key "productSet". Each
 * entry is written through the same Gson rules as a single product.
 */
package jp.co.draratro.support_sdk.request.data;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductSet extends BaseRequestData {
    @SerializedName(value = "products")
    private final List<ProductInfo> products;

    public static class Builder extends BaseDataBuilder<ProductSet> {
        private List<ProductInfo> products = new ArrayList<>();

        @Override
        protected ProductSet createInstance() {
            return new ProductSet(this.products);
        }

        public Builder addProduct(String model, String... keyValuePairs) {
            // Builds the ProductInfo at once, so an odd number of pairs fails here rather than
            // later in build().
            this.products.add(new ProductInfo.Builder().model(model, keyValuePairs).build());
            return this;
        }

        public Builder addProduct(ProductInfo productInfo) {
            this.products.add(productInfo);
            return this;
        }
    }

    protected ProductSet(List<ProductInfo> list) {
        super("productSet");
        // Copying the list means products added to the builder after build() do not appear in this
        // set.
        this.products = new ArrayList<>(list);
    }

    public List<ProductInfo> getProducts() {
        return this.products;
    }
}
