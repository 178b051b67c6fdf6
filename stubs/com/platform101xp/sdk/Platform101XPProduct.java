/*
 * Stand-in for the 101XP SDK's product (see Platform101XP): an id and its local price.
 */
package com.platform101xp.sdk;

public class Platform101XPProduct {
    private final String productId;
    private final String price;
    private final String currencyCode;

    public Platform101XPProduct(String productId, String price, String currencyCode) {
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
