/*
 * Stand-in for the 101XP SDK's listener (see Platform101XP): every answer that
 * SDKEfunEuropeAmerica receives.
 */
package com.platform101xp.sdk;

import com.platform101xp.sdk.entities.Platform101XPSocialFriend;

import java.util.List;
import java.util.Map;

public interface Platform101XPListener {
    void onInitializeResult(Platform101XPError error);

    void onAuthorizeResult(Platform101XPToken token, Platform101XPError error);

    void onLogout();

    void onGetSocialFriendsResult(List<Platform101XPSocialFriend> list, Platform101XPError error);

    void onInviteResult(Platform101XPError error);

    void onMessageReceived(Platform101XPMessage message);

    void onRewardedInvite(String s);

    boolean onRewardedInviteLinkRecipient(String message, String id);

    void onRewardedInviteLinkSender(String s);

    void onBillingInitializeResult(Platform101XPError error);

    void onGetProductsResult(List<Platform101XPProduct> list, Platform101XPError error);

    void onPurchaseProductResult(Platform101XPPurchase purchase, Platform101XPError error);

    void onFinishPurchaseResult(Platform101XPPurchase purchase, Platform101XPError error);

    void onOfferwallAdLoaded();

    void onOfferwallAdCredits(Map<String, String> map, Platform101XPError error);

    void onRewardedAdLoaded();

    void onRewardedAdShowed(int b, String s, Platform101XPError error);
}
