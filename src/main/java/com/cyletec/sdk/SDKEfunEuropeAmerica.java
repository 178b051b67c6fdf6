/*
 * Connects a host's command messages to the Platform101XP SDK. onHandlerMessage matches curCMD or
 * curAction against SDKEfunEuropeAmericaConfig and starts a login, logout, event log, price
 * lookup, purchase, review or profile call. Results arrive later through the one listener
 * registered in initEfun101XP, which builds JSON objects with an "action" key and passes them to
 * response2Game. Product prices are cached in curPlatform101XPProductInfo after the first product
 * result. isGooglePaying stays true between purchaseProduct and a successful finishPurchase so
 * that onResume can call restoreProducts.
 */
package com.cyletec.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.platform101xp.sdk.Platform101XP;
import com.platform101xp.sdk.Platform101XPError;
import com.platform101xp.sdk.Platform101XPListener;
import com.platform101xp.sdk.Platform101XPMessage;
import com.platform101xp.sdk.Platform101XPProduct;
import com.platform101xp.sdk.Platform101XPPurchase;
import com.platform101xp.sdk.Platform101XPToken;
import com.platform101xp.sdk.entities.Platform101XPSocialFriend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKEfunEuropeAmerica extends SDKBase {
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    private static SDKEfunEuropeAmerica curInstance;
    /**
     * Constructor guard: getInstance sets it to true just before construction, and the constructor
     * flips it back to false, so any construction that does not go through getInstance throws.
     */
    private static boolean isSingleton = false;
    /**
     * Null until the first successful onGetProductsResult with a non-null list. doGetPriceLocal
     * treats null as "not fetched yet" and an empty array as "fetched, nothing to send".
     */
    private JSONArray curPlatform101XPProductInfo;

    /**
     * Holds Platform101XP.isGuest() from the last authorize that returned an access token.
     * onLogout notifies the game only while this is true, then clears it.
     */
    private boolean isGuestBeforeLogout;
    private FirebaseCrashlytics mCrashlytics;
    /**
     * Set right after purchaseProduct is called and cleared only by a successful
     * onFinishPurchaseResult, so a failed purchase or failed finish leaves it true.
     */
    private boolean isGooglePaying = false;

    private SDKEfunEuropeAmerica() {
        synchronized (SDKEfunEuropeAmerica.class) {
            if (!isSingleton) {
                throw new RuntimeException(String.format(TIPS_NEED_SINGLETON, getClass().getSimpleName()));
            }
            isSingleton = !isSingleton;
        }
    }

    public static SDKEfunEuropeAmerica getInstance() {
        if (curInstance == null) {
            isSingleton = true;
            curInstance = new SDKEfunEuropeAmerica();
        }
        return curInstance;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The SDK is set up before the Crashlytics log. If curActivity is null, initEfun101XP does
        // nothing and no listener is registered.
        initEfun101XP();
        mCrashlytics = FirebaseCrashlytics.getInstance();
        mCrashlytics.log("onCreate");
    }

    @Override
    public String onHandlerMessage(JSONObject jsonObject) {
        // The base class result is returned unchanged. The branches below read curCMD, curAction
        // and curJsonParam after the super call has run. Either the numeric code or the action
        // string selects a branch, and the first match wins. For example, curCMD 1003 or action
        // "trackEvent" calls doTrackEvent(curJsonParam). A command that matches no branch does
        // nothing here.
        String re = super.onHandlerMessage(jsonObject);
        if (curCMD == SDKEfunEuropeAmericaConfig.CMD_LOGIN || SDKEfunEuropeAmericaConfig.ACTION_LOGIN.equals(curAction)) {
            doLogin();
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_LOGOUT || SDKEfunEuropeAmericaConfig.ACTION_LOGOUT.equals(curAction)) {
            doLogout();
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_TRACK_EVENT || SDKEfunEuropeAmericaConfig.ACTION_TRACK_EVENT.equals(curAction)) {
            doTrackEvent(curJsonParam);
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_GET_PRICE_LOCAL || SDKEfunEuropeAmericaConfig.ACTION_GET_PRICE_LOCAL.equals(curAction)) {
            doGetPriceLocal();
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_PAY_GOOGLE || SDKEfunEuropeAmericaConfig.ACTION_PAY_GOOGLE.equals(curAction)) {
            doGooglePay(curJsonParam);
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_APPLICATION_REVIEW || SDKEfunEuropeAmericaConfig.ACTION_APPLICATION_REVIEW.equals(curAction)) {
            doApplicationReview();
        } else if (curCMD == SDKEfunEuropeAmericaConfig.CMD_MANAGE_AUTHORIZE || SDKEfunEuropeAmericaConfig.ACTION_MANAGE_AUTHORIZE.equals(curAction)) {
            doManageAuthorize();
        }
        return re;
    }

    @Override
    public void onStart() {
        // Start, pause, resume and destroy are forwarded only while curActivity is set. The
        // result, state and back-press hooks below are forwarded unconditionally.
        if (curActivity != null)
            Platform101XP.onStart(curActivity);
    }

    @Override
    public void onPause() {
        if (curActivity != null)
            Platform101XP.onPause(curActivity);
    }

    @Override
    public void onResume() {
        if (curActivity != null){
            Platform101XP.onResume(curActivity);
            // While a purchase is still open, restoreProducts runs on every resume so that the
            // purchase can be delivered again through the listener.
            if (isGooglePaying) Platform101XP.restoreProducts();
        }
    }

    @Override
    public void onDestroy() {
        if (curActivity != null)
            Platform101XP.onDestroy(curActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Platform101XP.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Platform101XP.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        Platform101XP.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Platform101XP.backPressed();
    }

    /**
     *Efun 101XP
     */
    private void initEfun101XP() {
        // All setup, including listener registration, depends on curActivity. Without it, no SDK
        // callbacks ever reach this class.
        if (curActivity != null){
            Platform101XP.onCreate(curActivity);
            Platform101XP.initialize(new Platform101XPListener() {
                @Override
                public void onInitializeResult(Platform101XPError error) {

                }

                @Override
                public void onAuthorizeResult(Platform101XPToken token, Platform101XPError error) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // On error the action defaults to login_cancel. Only ERROR_CANCELED
                        // switches it to logined_cancel, so connection and other errors all report
                        // login_cancel.
                        if (error != null){
                            SDKManager.getInstance().debugLog(" Error:" + error.toString());
                            jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_LOGIN_SUB_CANCEL);
                            if (error.getErrorType() == Platform101XPError.ErrorType.ERROR_CANCELED) {
                                jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_LOGINED_SUB_CANCEL);
                                SDKManager.getInstance().debugLog("==用户取消操作==");
                            } else if (error.getErrorType() == Platform101XPError.ErrorType.ERROR_CONNECTION) {
                                SDKManager.getInstance().debugLog("==网络异常==");
                            }
                        } else {
                            // If both error and token are null, jsonObject stays empty and is
                            // still passed to response2Game below.
                            if (token != null) {
                                jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_LOGIN);
                                if (token.getAccessToken() != null) {
                                    // The same access token id is sent under both "sign" and
                                    // "accessToken".
                                    jsonObject.put("sign", token.getAccessToken().getId());
                                    jsonObject.put("accessToken", token.getAccessToken().getId());
                                    isGuestBeforeLogout = Platform101XP.isGuest();
                                }
                                SDKManager.getInstance().debugLog("==给用户返回信息==" + jsonObject.optString("action"));
                                // After each login, restoreProducts runs, then doGetPriceLocal. On
                                // the first login the cache is null, so products are requested and
                                // the prices are sent later from onGetProductsResult. On later
                                // logins the cached prices are sent immediately.
                                Platform101XP.restoreProducts();
                                doGetPriceLocal();
                            }
                        }
                        response2Game(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLogout() {
                    SDKManager.getInstance().debugLog("【EfunEuropeAmerica】账号注销成功，请重新登录 | isGuest:" + isGuestBeforeLogout);
                    // Only a guest session produces a logout reply. A non-guest logout is just
                    // logged. The reply is posted 500 ms later on a Handler bound to the calling
                    // thread's looper.
                    if (isGuestBeforeLogout) {
                        isGuestBeforeLogout = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_LOGOUT);
                                    response2Game(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }

                @Override
                public void onGetSocialFriendsResult(List<Platform101XPSocialFriend> list, Platform101XPError error) {

                }

                @Override
                public void onInviteResult(Platform101XPError error) {

                }

                @Override
                public void onMessageReceived(Platform101XPMessage message) {

                }

                @Override
                public void onRewardedInvite(String s) {

                }

                @Override
                public boolean onRewardedInviteLinkRecipient(String message, String id) {
                    return false;
                }

                @Override
                public void onRewardedInviteLinkSender(String s) {

                }

                @Override
                public void onBillingInitializeResult(Platform101XPError error) {
                    if (error == null){
                        SDKManager.getInstance().debugLog("XP101(onBillingInitializeResult:)Success");
                    }else{
                        SDKManager.getInstance().debugLog("XP101(onBillingInitializeResult:)" + error);
                    }
                }

                @Override
                public void onGetProductsResult(List<Platform101XPProduct> list, Platform101XPError error) {
                    if (error != null){
                        SDKManager.getInstance().debugLog("XP101(onGetProductsResult) error:" + error.toString());
                    }else{
                        if(list != null){
                            ListIterator<Platform101XPProduct> productListIterator = list.listIterator();
                            // Each successful result replaces the cache with a new array. Null
                            // products are skipped, and every entry gets an empty "tag". An empty
                            // list leaves an empty array, so doGetPriceLocal neither sends prices
                            // nor requests them again.
                            curPlatform101XPProductInfo = new JSONArray();
                            while(productListIterator.hasNext()){
                                Platform101XPProduct platform101XPProduct = productListIterator.next();
                                if (platform101XPProduct != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("productId", platform101XPProduct.getProductId());
                                        jsonObject.put("price", platform101XPProduct.getPrice());
                                        jsonObject.put("price_currency_code", platform101XPProduct.getCurrencyCode());
                                        jsonObject.put("tag", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    curPlatform101XPProductInfo.put(jsonObject);
                                }
                            }
                            SDKManager.getInstance().debugLog("XP101(onGetProductsResult)count:" + list.size());
                            // Sends the freshly built price list to the game if it holds at least
                            // one product.
                            doGetPriceLocal();
                        }else{
                            SDKManager.getInstance().debugLog("XP101(onGetProductsResult:)  list is null");
                        }
                    }
                }

                @Override
                public void onPurchaseProductResult(Platform101XPPurchase platform101XPPurchase, Platform101XPError error) {
                    // On success the game is not told yet. finishPurchase is called, and the reply
                    // comes from onFinishPurchaseResult. On failure the game gets action googlePay
                    // with isSuccess "1000".
                    if (error == null){
                        SDKManager.getInstance().debugLog("XP101(支付成功，等待商品消耗)");
                        Platform101XP.finishPurchase(platform101XPPurchase);
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_PAY_GOOGLE);
                            jsonObject.put("isSuccess", "1000");
                            response2Game(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKManager.getInstance().debugLog("XP101(支付失败)");
                    }
                }

                @Override
                public void onFinishPurchaseResult(Platform101XPPurchase platform101XPPurchase, Platform101XPError error) {
                    try {
                        // Starts as the failure reply (isSuccess "1000"). Only a null error
                        // changes isSuccess to "0", clears isGooglePaying and adds the transaction
                        // id as both orderId and transactionId.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_PAY_GOOGLE);
                        jsonObject.put("isSuccess", "1000");
                        if (error != null){
                            SDKManager.getInstance().debugLog("XP101(商品消耗失败)" + error.toString());
                        }else{
                            isGooglePaying = false;
                            SDKManager.getInstance().debugLog("XP101(商品消耗成功)");
                            jsonObject.put("isSuccess", "0");
                            jsonObject.put("orderId", String.valueOf(platform101XPPurchase.getTransactionId()));
                            jsonObject.put("transactionId", String.valueOf(platform101XPPurchase.getTransactionId()));
                        }
                        response2Game(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onOfferwallAdLoaded() {

                }

                @Override
                public void onOfferwallAdCredits(Map<String, String> map, Platform101XPError error) {

                }

                @Override
                public void onRewardedAdLoaded() {

                }

                @Override
                public void onRewardedAdShowed(int b, String s, Platform101XPError error) {

                }
            }, getConfigValue("clientId"));

            // Called once during setup, right after the listener is registered.
            Platform101XP.getAccountProperties();
        }
    }

    private void doLogin(){
        // Returns at once. The outcome arrives through onAuthorizeResult.
        Platform101XP.authorize();
    }

    /**
     * 用户登出
     */
    private void doLogout(){
        // Only opens the profile screen. A logout done there is reported through the listener's
        // onLogout, not from here.
        doManageAuthorize();
    }

    /**
     * 商品列表
     */
    private void doGetPriceLocal(){
        // Three cases: no cache requests all products (reply comes later), a non-empty cache is
        // sent under "priceLocal", and an empty cache does nothing.
        if (curPlatform101XPProductInfo == null) {
            Platform101XP.getProducts(null);
        } else if (curPlatform101XPProductInfo.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", SDKEfunEuropeAmericaConfig.ACTION_GET_PRICE_LOCAL);
                jsonObject.put("priceLocal", curPlatform101XPProductInfo);
                response2Game(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Google Pay
     * @param jsonObject productId & serverCode & roleId
     */
    private void doGooglePay(JSONObject jsonObject){
        if(jsonObject != null){
            try {
                // All three keys are required. A missing one throws JSONException, which is caught
                // below, and nothing is bought.
                String productId = jsonObject.getString("productId");
                String serverCode = jsonObject.getString("serverCode");
                String roleId = jsonObject.getString("roleId");

                // Resolves the product from the SDK by id. A null result here means the purchase
                // is skipped and only a log line is written.
                Platform101XPProduct item = Platform101XP.getProductById(productId);
                Map<String, String> customParams = new HashMap<>();
                // 自定义 Salt：key 为 SALT_FOR_VALIDATE，值为 roleId
                customParams.put(SDKEfunEuropeAmericaConfig.SALT_FOR_VALIDATE, roleId);
                if (item != null) {
                    Platform101XP.purchaseProduct(item, serverCode, customParams);
                    // Marked as paying only once purchaseProduct has been called with a resolved
                    // product.
                    isGooglePaying = true;
                    SDKManager.getInstance().debugLog("【EuropeAmerica】自定义Salt:" + customParams.toString());
                } else {
                    SDKManager.getInstance().debugLog("【EuropeAmerica】找不到购买项:" + productId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 管理界面
     */
    private void doManageAuthorize() {
        SDKManager.getInstance().debugLog("【EfunEuropeAmerica】打开用户管理界面");
        Platform101XP.showProfile();
    }
    
    /**
     * 应用内评分
     */
    private void doApplicationReview() {
        Platform101XP.applicationReview();
        SDKManager.getInstance().debugLog("【EfunEuropeAmerica】执行了 applicationReview");
    }

    /**
     * 统计函数
     *
     * parentEvent 事件名
     * 其余 key-value 值
     */
    private void doTrackEvent(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A missing "parentEvent" throws and skips the event, and an empty one is ignored.
                // Every non-empty key is copied into the map, including "parentEvent" itself. For
                // example, {"parentEvent":"level_up","level":"5"} is sent as
                // analyticsTrack("level_up", {parentEvent=level_up, level=5}).
                String parentEvent = jsonObject.getString("parentEvent");
                if (!TextUtils.isEmpty(parentEvent)) {
                    Map<String, String> loggerMap = new HashMap<>();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!TextUtils.isEmpty(key)) {
                            loggerMap.put(key, jsonObject.getString(key));
                        }
                    }

                    Platform101XP.analyticsTrack(parentEvent, loggerMap);
                    SDKManager.getInstance().debugLog(String.format("【EfunEuropeAmerica】执行了 trackEvent:%s | %s", parentEvent, loggerMap.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
