/*
 * Stand-in for the 101XP sign-in, billing and analytics SDK, which no registry here serves.
 * authorize signs a guest in, showProfile signs the account out, products come from a small
 * catalogue and every purchase is answered unpaid. Answers reach the listener on the main
 * looper; every call is logged under the tag "Platform101XP".
 */
package com.platform101xp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the listener, token and guest flag in static fields that every call shares. initialize
 * must run before any call that answers, because each answer calls the stored listener. Answers
 * are posted to the main looper, so they arrive only after the calling method has returned and the
 * looper has run.
 */
public class Platform101XP {
    private static final String TAG = "Platform101XP";

    private static final List<Platform101XPProduct> CATALOGUE = Arrays.asList(
            new Platform101XPProduct("gems_100", "0.99", "USD"),
            new Platform101XPProduct("gems_550", "4.99", "USD"));

    private static Platform101XPListener listener;
    private static Platform101XPToken token;
    private static boolean guest;

    private Platform101XP() {
    }

    public static void initialize(Platform101XPListener listener, String clientId) {
        Platform101XP.listener = listener;
        log("initialize", clientId);
    }

    public static void authorize() {
        log("authorize");
        token = new Platform101XPToken(UUID.randomUUID().toString());
        guest = true;
        final Platform101XPToken signedIn = token;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthorizeResult(signedIn, null);
            }
        });
    }

    public static boolean isGuest() {
        return token != null && guest;
    }

    /** The profile screen: the signed-in account signs out. */
    public static void showProfile() {
        log("showProfile");
        if (token != null) {
            token = null;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /** Fetches the catalogue's products with these ids, or all of them for null. */
    public static void getProducts(List<String> productIds) {
        log("getProducts", productIds);
        final List<Platform101XPProduct> products = new ArrayList<>();
        for (Platform101XPProduct product : CATALOGUE) {
            if (productIds == null || productIds.contains(product.getProductId())) {
                products.add(product);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetProductsResult(products, null);
            }
        });
    }

    public static Platform101XPProduct getProductById(String productId) {
        for (Platform101XPProduct product : CATALOGUE) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** There is no store behind this stand-in, so nothing is ever paid. */
    public static void purchaseProduct(Platform101XPProduct product, String serverCode, Map<String, String> customParams) {
        log("purchaseProduct", product.getProductId(), serverCode, customParams);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseProductResult(null,
                        new Platform101XPError(Platform101XPError.ErrorType.ERROR_CANCELED, "not paid"));
            }
        });
    }

    /**
     * Answers with the same purchase and no error. purchaseProduct here never yields a purchase to
     * finish.
     */
    public static void finishPurchase(final Platform101XPPurchase purchase) {
        log("finishPurchase", purchase.getTransactionId());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinishPurchaseResult(purchase, null);
            }
        });
    }

    public static void restoreProducts() {
        log("restoreProducts");
    }

    public static void getAccountProperties() {
        log("getAccountProperties");
    }

    public static void analyticsTrack(String event, Map<String, String> params) {
        log("analyticsTrack", event, params);
    }

    public static void applicationReview() {
        log("applicationReview");
    }

    public static void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        log("onStart", activity);
    }

    public static void onResume(Activity activity) {
        log("onResume", activity);
    }

    public static void onPause(Activity activity) {
        log("onPause", activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState", outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        log("onRestoreInstanceState", savedInstanceState);
    }

    public static void backPressed() {
        log("backPressed");
    }

    private static void log(String call, Object... got) {
        Log.i(TAG, call + " " + TextUtils.join(" ", got));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
