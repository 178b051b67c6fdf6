/*
 * Stand-in for the 101XP SDK's purchase (see Platform101XP): a paid purchase's transaction id.
 */
package com.platform101xp.sdk;

public class Platform101XPPurchase {
    private final String transactionId;

    public Platform101XPPurchase(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
