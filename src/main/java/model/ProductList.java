/*
 * Keeps the caller's list itself, not a copy, so later additions to it appear in getProducts.
 */
package model;

import java.util.List;

/**
 * The products a support request asks about.
 */
public class ProductList {
    private final List<ProductItem> products;

    public ProductList(List<ProductItem> products) {
        this.products = products;
    }

    public List<ProductItem> getProducts() {
        return products;
    }
}
