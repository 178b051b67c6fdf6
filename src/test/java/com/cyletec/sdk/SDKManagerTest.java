/*
 * Runs the real MainActivity under Robolectric and checks SDKManager through its public calls,
 * reading results from ShadowLog. Replies to the game appear under the tag "Unity", calls into the
 * sign-in and crash-report services under their own tags, and debug output under "==TJSDK==".
 * Before each test, launch clears both singletons by reflection and then takes the activity
 * through create, start and resume, so the SDK from sdk.xml is registered and initialized.
 * Platform101XP posts its answers to the main looper, so a test idles it, or moves its clock with
 * idleFor, before reading what they caused.
 */
package com.cyletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.platform101xp.sdk.Platform101XP;
import com.platform101xp.sdk.Platform101XPError;
import com.platform101xp.sdk.Platform101XPListener;
import com.platform101xp.sdk.Platform101XPPurchase;
import com.xp101.mtonline.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bridge's work, run as the app runs it: MainActivity launched, requests through
 * SDKManager.requestFromGame, replies read where they reach Unity and the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SDKManager manager;

    @Before
    public void launch() throws Exception {
        // Must come before setup; otherwise onCreate would reach the previous test's manager, with
        // its old activity and SDK list still in place.
        newSingletons();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Read after setup, so this is the same instance that onCreate used for this activity.
        manager = SDKManager.getInstance();
    }

    /** SDKManager and SDKEfunEuropeAmerica outlive a test: each test starts with new ones. */
    private static void newSingletons() throws Exception {
        // A static field is read and written with a null target; storing null means the next
        // getInstance cannot hand back an object from an earlier test.
        field(SDKManager.class, "curInstance").set(null, null);
        field(SDKEfunEuropeAmerica.class, "curInstance").set(null, null);
    }

    private static Field field(Class<?> clazz, String name) throws Exception {
        // getDeclaredField finds private fields and setAccessible lets get and set reach them; a
        // misspelled name throws NoSuchFieldException and fails the test.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** What the sign-in/billing service answers through, for answers the stand-in never gives. */
    private static Platform101XPListener listener() throws Exception {
        // This is the listener that SDKManager's SDK passed to Platform101XP.initialize, so
        // calling it plays an answer from the service.
        return (Platform101XPListener) field(Platform101XP.class, "listener").get(null);
    }

    private void request(String action, String param) {
        // The param text is spliced in raw, so it must itself be JSON: request("login", "{}")
        // sends {"alias":"efun","action":"login","param":{}}; the idle then runs whatever the
        // request posted.
        manager.requestFromGame("{\"alias\":\"efun\",\"action\":\"" + action + "\",\"param\":" + param + "}");
        idle();
    }

    private static void idle() {
        // Runs every task due now, including tasks those tasks post, but never moves the clock, so
        // work posted with a delay waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends with a newline, so a check such as "initialize 730112\n" matches a
            // whole message and not a longer id.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The replies that reached Unity, as "receiver|method|json". */
    private static List<JSONObject> unity() throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Every reply must be a call to OnSDKResponse on SDKReceiver; the split limit of 3
            // keeps any '|' inside the JSON, so "SDKReceiver|OnSDKResponse|{"a":"x|y"}" still
            // yields {"a":"x|y"}.
            assertTrue(item.msg, item.msg.startsWith("SDKReceiver|OnSDKResponse|"));
            replies.add(new JSONObject(item.msg.split("\\|", 3)[2]));
        }
        return replies;
    }

    private static List<String> actions() throws Exception {
        List<String> actions = new ArrayList<>();
        for (JSONObject reply : unity()) {
            // optString gives "" for a reply without an action, so such a reply still keeps its
            // place in the list.
            actions.add(reply.optString("action"));
        }
        return actions;
    }

    private static void click(int button) {
        // The button is a DialogInterface.BUTTON_* constant of the dialog shown last; the idle
        // runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    // Start

    @Test
    public void startRegistersTheSdkOfSdkXmlAndInitsItWithItsClientId() throws Exception {
        // Setup's onCreate was forwarded with the activity and the service was initialized with
        // client id 730112; the login reply shows the SDK is registered under the alias efun.
        assertTrue(log("Platform101XP").contains("onCreate " + activity));
        assertTrue(log("Platform101XP").contains("initialize 730112\n"));
        assertTrue(log("FirebaseCrashlytics").contains("onCreate"));
        request("login", "{}");
        assertEquals("login", actions().get(0));
    }

    @Test
    public void sdksStartedWithoutAnActivityInitOnceSetActivityGivesOne() throws Exception {
        newSingletons();
        // Clearing the log drops the initialize that launch already caused, so only this start is
        // measured.
        ShadowLog.clear();
        SDKManager.getInstance().initSDKs(RuntimeEnvironment.getApplication(), null, null);
        assertFalse(log("Platform101XP").contains("initialize"));
        SDKManager.getInstance().setActivity(activity);
        assertTrue(log("Platform101XP").contains("initialize 730112"));
    }

    // Login

    @Test
    public void loginSendsTheTokenThenThePrices() throws Exception {
        // One idle is enough for both replies: the authorize answer runs, and the price fetch it
        // starts posts an answer that the same idle also runs.
        request("login", "{}");
        List<JSONObject> replies = unity();
        assertEquals(2, replies.size());
        assertEquals("login", replies.get(0).getString("action"));
        // Platform101XP.authorize makes the token from a random UUID, so only its presence and its
        // use as both sign and accessToken can be checked.
        assertFalse(replies.get(0).getString("sign").isEmpty());
        assertEquals(replies.get(0).getString("sign"), replies.get(0).getString("accessToken"));
        assertEquals("getPriceLocal", replies.get(1).getString("action"));
    }

    @Test
    public void aCancelledSignInIsLoginedCancelAnyOtherErrorLoginCancel() throws Exception {
        // The listener is called with no token, as a failed sign-in: ERROR_CANCELED maps to
        // logined_cancel and ERROR_CONNECTION to login_cancel, and both replies are logged within
        // the calls, with no idle.
        listener().onAuthorizeResult(null, new Platform101XPError(Platform101XPError.ErrorType.ERROR_CANCELED, "back"));
        listener().onAuthorizeResult(null, new Platform101XPError(Platform101XPError.ErrorType.ERROR_CONNECTION, "offline"));
        assertEquals(List.of("logined_cancel", "login_cancel"), actions());
    }

    // Logout and manage account

    @Test
    public void aGuestsLogoutReachesUnity500msLater() throws Exception {
        request("login", "{}");
        ShadowLog.clear();
        request("logout", "{}");
        assertTrue(log("Platform101XP").contains("showProfile"));
        // The logout answer already ran during the request's idle, yet nothing reaches Unity at
        // 499 ms; one more millisecond releases the reply delayed by 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(actions().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("logout"), actions());
    }

    @Test
    public void aNonGuestsLogoutIsNotSent() throws Exception {
        // On the main thread requestFromGame runs at once, so authorize has already set guest to
        // true; clearing it here makes the account a non-guest before any posted answer runs.
        manager.requestFromGame("{\"alias\":\"efun\",\"action\":\"login\",\"param\":{}}");
        field(Platform101XP.class, "guest").set(null, false);
        idle();
        ShadowLog.clear();
        request("logout", "{}");
        // A full second covers the 500 ms delay that a guest's logout would take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(actions().isEmpty());
    }

    @Test
    public void manageAuthorizeOpensTheProfile() {
        request("manageAuthorize", "{}");
        assertTrue(log("Platform101XP").contains("showProfile"));
    }

    // Track event

    @Test
    public void trackEventSendsEveryKeyAsTextUnderParentEvent() {
        // The number 3 reaches the service as the text "3", and parentEvent stays among the
        // params; the map's order is not fixed, so each pair is checked on its own.
        request("trackEvent", "{\"parentEvent\":\"lv\",\"lv\":3}");
        String tracked = log("Platform101XP");
        assertTrue(tracked, tracked.contains("analyticsTrack lv {"));
        assertTrue(tracked.contains("lv=3") && tracked.contains("parentEvent=lv"));
    }

    @Test
    public void trackEventWithoutParentEventTracksNothing() {
        // A missing parentEvent and an empty one both skip the call.
        request("trackEvent", "{\"lv\":3}");
        request("trackEvent", "{\"parentEvent\":\"\",\"lv\":3}");
        assertFalse(log("Platform101XP").contains("analyticsTrack"));
    }

    // Local prices

    @Test
    public void getPriceLocalFetchesTheProductsThenSendsTheirPrices() throws Exception {
        request("getPriceLocal", "{}");
        assertTrue(log("Platform101XP").contains("getProducts"));
        JSONObject first = unity().get(0).getJSONArray("priceLocal").getJSONObject(0);
        assertEquals("getPriceLocal", unity().get(0).getString("action"));
        // gems_100 is the first product Platform101XP lists. Comparing the text also checks key
        // order, which Android's JSONObject keeps as inserted, and tag is sent empty.
        assertEquals("{\"productId\":\"gems_100\",\"price\":\"0.99\",\"price_currency_code\":\"USD\",\"tag\":\"\"}",
                first.toString());
    }

    // Pay

    @Test
    public void anUnpaidPurchaseIsReportedAndRestoredOnResume() throws Exception {
        request("googlePay", "{\"productId\":\"gems_100\",\"serverCode\":\"s1\",\"roleId\":\"r9\"}");
        // roleId travels in the custom params under MrC-ProductId, beside the product and the
        // server code.
        assertTrue(log("Platform101XP").contains("purchaseProduct gems_100 s1 {MrC-ProductId=r9}"));
        JSONObject reply = unity().get(0);
        assertEquals("googlePay", reply.getString("action"));
        // Platform101XP.purchaseProduct answers with ERROR_CANCELED, which reaches the game as
        // isSuccess "1000".
        assertEquals("1000", reply.getString("isSuccess"));
        assertFalse(log("Platform101XP").contains("restoreProducts"));
        // Restoring waits for a resume after the pause; the unpaid reply alone did not start it.
        controller.pause().resume();
        assertTrue(log("Platform101XP").contains("restoreProducts"));
    }

    @Test
    public void aPaidPurchaseIsConsumedThenReportedWithItsIds() throws Exception {
        // A purchase with no error counts as paid. tx7 is consumed first, and the reply follows
        // once idle has run the posted finish answer: isSuccess "0", with tx7 as both orderId and
        // transactionId.
        listener().onPurchaseProductResult(new Platform101XPPurchase("tx7"), null);
        idle();
        assertTrue(log("Platform101XP").contains("finishPurchase tx7"));
        assertEquals("{\"action\":\"googlePay\",\"isSuccess\":\"0\",\"orderId\":\"tx7\",\"transactionId\":\"tx7\"}",
                unity().get(0).toString());
    }

    @Test
    public void payForAnUnknownProductOrWithAKeyMissingDoesNothing() throws Exception {
        // getProductById finds nothing for "nothing", and the second request lacks roleId; neither
        // reaches the service nor sends a reply.
        request("googlePay", "{\"productId\":\"nothing\",\"serverCode\":\"s1\",\"roleId\":\"r9\"}");
        request("googlePay", "{\"productId\":\"gems_100\",\"serverCode\":\"s1\"}");
        assertFalse(log("Platform101XP").contains("purchaseProduct"));
        assertTrue(unity().isEmpty());
    }

    // Review

    @Test
    public void applicationReviewStartsTheReviewFlow() {
        request("applicationReview", "{}");
        assertTrue(log("Platform101XP").contains("applicationReview"));
    }

    // Routing

    @Test
    public void requestsReachTheSdkOfTheirAliasByActionOrCmd() throws Exception {
        // The JSONObject form, with cmd 1021 in place of action, also routes to the review flow.
        manager.requestFromGame(new JSONObject("{\"alias\":\"efun\",\"cmd\":1021,\"param\":{}}"));
        assertTrue(log("Platform101XP").contains("applicationReview"));
        ShadowLog.clear();
        // Unparsable JSON (its closing brace is missing), a missing alias and an unknown alias all
        // stop before any SDK is reached.
        manager.requestFromGame("{\"alias\":\"efun\",\"action\":\"applicationReview\"");
        manager.requestFromGame("{\"action\":\"applicationReview\",\"param\":{}}");
        manager.requestFromGame("{\"alias\":\"other\",\"action\":\"applicationReview\",\"param\":{}}");
        assertFalse(log("Platform101XP").contains("applicationReview"));

        // From the game's own thread, requestFromGame returns once the UI thread has handled it.
        final boolean[] handledOnReturn = new boolean[1];
        // Off the main thread, requestFromGame waits while the main looper handles the request.
        // This loop drives the looper, idling it whenever the game thread is WAITING and polling
        // every 10 ms until that thread ends. The join also makes the array write visible here.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                manager.requestFromGame("{\"alias\":\"efun\",\"action\":\"applicationReview\",\"param\":{}}");
                handledOnReturn[0] = log("Platform101XP").contains("applicationReview");
            }
        });
        game.start();
        while (game.isAlive()) {
            if (game.getState() == Thread.State.WAITING) {
                idle();
            }
            game.join(10);
        }
        assertTrue(handledOnReturn[0]);
    }

    @Test
    public void aRequestWithoutParamRepeatsTheLastCommand() {
        request("manageAuthorize", "{}");
        ShadowLog.clear();
        // With no param, the previous command, manageAuthorize, runs again instead of the named
        // applicationReview.
        manager.requestFromGame("{\"alias\":\"efun\",\"action\":\"applicationReview\"}");
        assertTrue(log("Platform101XP").contains("showProfile"));
        assertFalse(log("Platform101XP").contains("applicationReview"));
    }

    @Test
    public void repliesReachUnityOnlyThroughAnApiTagWithSlashesPlain() throws Exception {
        // Of these two replies only the CMD_COMMON one reaches Unity, and its url keeps a plain
        // slash.
        manager.response2Game("efun", SDKEfunEuropeAmericaConfig.CMD_LOGIN, new JSONObject());
        manager.response2Game("efun", SDKBase.CMD_COMMON, new JSONObject("{\"url\":\"a/b\"}"));
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertTrue(log("Unity").contains("{\"url\":\"a/b\"}"));
    }

    // Lifecycle

    @Test
    @SuppressWarnings("unchecked")
    public void everyLifecycleCallbackReachesEverySdk() throws Exception {
        // A mock SDK put into the private SDK map after setup receives every later forwarded call,
        // so each verify below counts from here.
        SDKBase other = mock(SDKBase.class);
        ((HashMap<String, SDKBase>) field(SDKManager.class, "curSDKList").get(manager)).put("other", other);
        ShadowLog.clear();
        Bundle state = new Bundle();
        controller.pause().stop().restart().resume().saveInstanceState(state).restoreInstanceState(state)
                .newIntent(new Intent()).windowFocusChanged(false);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        Intent asked = new Intent("pick");
        // startActivityForResult plus receiveResult delivers request 3, with result code 1 and no
        // data, to onActivityResult.
        activity.startActivityForResult(asked, 3);
        shadowOf(activity).receiveResult(asked, 1, null);
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        activity.onBackPressed();
        controller.pause().stop().destroy();

        verify(other).onStart();
        verify(other).onRestart();
        verify(other).onResume();
        // Pause and stop run twice, once in the chain above and again in the final teardown.
        verify(other, atLeastOnce()).onPause();
        verify(other, atLeastOnce()).onStop();
        verify(other).onDestroy();
        verify(other).onSaveInstanceState(state);
        verify(other).onRestoreInstanceState(state);
        verify(other).onNewIntent(any(Intent.class));
        verify(other).onWindowFocusChanged(false);
        verify(other).onConfigurationChanged(any(Configuration.class));
        verify(other).onActivityResult(3, 1, null);
        verify(other).onRequestPermissionsResult(anyInt(), any(String[].class), any(int[].class));
        verify(other).onBackPressed();
        String forwarded = log("Platform101XP");
        // Only callbacks that Platform101XP has are looked for in its log. Each log line is the
        // call name followed by its arguments joined by spaces, so "onActivityResult 3 1" starts
        // the forwarded result.
        for (String call : new String[] {"onStart", "onResume", "onPause", "onDestroy", "onActivityResult 3 1",
                "onSaveInstanceState", "onRestoreInstanceState", "backPressed"}) {
            assertTrue(call, forwarded.contains(call));
        }
    }

    // Permissions

    @Test
    public void sdkManagerChecksPermissions() throws Exception {
        IPermissionCallback callback = mock(IPermissionCallback.class);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Already granted: the callback hears at once, with no request to the system.
        manager.checkPermission(Manifest.permission.RECORD_AUDIO, 7, callback);
        verify(callback).onPermissionGranted();

        manager.checkPermission(Manifest.permission.CAMERA, 7, callback);
        // Not granted: the system is asked, with the caller's request code.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        deny(7);
        // Without texts, a denial shows no dialog and goes straight to onPermissionDenied.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        verify(callback).onPermissionDenied();

        assertDeniedDialog(callback, new Runnable() {
            @Override
            public void run() {
                manager.checkPermission(Manifest.permission.CAMERA, 8, callback, "tips", "OK", "Settings");
            }
        }, 8);
    }

    @Test
    public void sdkBaseChecksPermissionsForSdkClasses() throws Exception {
        IPermissionCallback callback = mock(IPermissionCallback.class);
        SDKEfunEuropeAmerica sdk = SDKEfunEuropeAmerica.getInstance();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        sdk.checkPermission(Manifest.permission.RECORD_AUDIO, 5, callback);
        verify(callback).onPermissionGranted();

        sdk.checkPermission(Manifest.permission.CAMERA, 5, callback);
        deny(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        verify(callback).onPermissionDenied();

        // A second request while one is pending is cancelled with empty answers: a denial.
        IPermissionCallback cancelled = mock(IPermissionCallback.class);
        sdk.checkPermission(Manifest.permission.CAMERA, 9, cancelled);
        sdk.checkPermission(Manifest.permission.CAMERA, 9, cancelled);
        verify(cancelled).onPermissionDenied();
        // This answers the first request with code 9, which is still pending, and clears the flag
        // for the checks that follow.
        deny(9);

        assertDeniedDialog(callback, new Runnable() {
            @Override
            public void run() {
                sdk.checkPermission(Manifest.permission.CAMERA, 6, callback, "tips", "OK", "Settings");
            }
        }, 6);
    }

    /** The system's answer to the pending permission request, as Activity dispatches it: denied. */
    private void deny(int requestCode) throws Exception {
        // Activity clears this flag when it dispatches a real answer; left set, the next request
        // would be refused at once with empty arrays.
        field(Activity.class, "mHasCurrentPermissionsRequest").setBoolean(activity, false);
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
    }

    /** A denial after a check with texts shows a dialog: OK reports it, Settings opens the app's page. */
    private void assertDeniedDialog(IPermissionCallback callback, Runnable check, int requestCode) throws Exception {
        // Each pass runs a fresh check and denial: first the positive button (OK), then the
        // negative one (Settings).
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            check.run();
            deny(requestCode);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("tips", shadowOf(dialog).getMessage().toString());
            click(button);
        }
        // Two in all: the denial reported before this helper ran, plus the one from OK; Settings
        // adds none.
        verify(callback, times(2)).onPermissionDenied();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The Settings button opened the app's details page, addressed by a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.xp101.mtonline", settings.getDataString());
    }

    // Dialog and toast

    @Test
    public void showDialogReportsItsButtonsAsOneAndTwoAndShowToastShows() {
        IDialogCallback callback = mock(IDialogCallback.class);
        manager.showDialog("msg", new String[] {"Yes", "No"}, callback);
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button is reported as index 1 and the negative one below as 2, each with
        // the clicked dialog and the button constant.
        verify(callback).onClick(1, ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        manager.showDialog("msg", new String[] {"Yes", "No"}, callback);
        click(DialogInterface.BUTTON_NEGATIVE);
        verify(callback).onClick(2, ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        manager.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    // Debug output

    @Test
    public void debugOutputFollowsTheDebugTypeClampedToZeroToThree() {
        // At the starting debug type, the registration was logged and no toast was shown.
        assertTrue(log("==TJSDK==").contains("【注册SDK成功】：efun"));
        assertEquals(0, ShadowToast.shownToastCount());
        manager.setDebugType("2");
        ShadowLog.clear();
        manager.debugLog("two");
        // Type 2 toasts without logging.
        assertEquals("", log("==TJSDK=="));
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        // 7 is clamped to 3, which both logs and toasts. -5 below is clamped to 0, which does
        // neither, so the log still holds only "seven" and the toast count stays 2.
        manager.setDebugType(7);
        manager.debugLog("seven");
        assertEquals("seven\n", log("==TJSDK=="));
        assertEquals("seven", ShadowToast.getTextOfLatestToast());
        manager.setDebugType(-5);
        manager.debugLog("minus");
        assertEquals("seven\n", log("==TJSDK=="));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // Strings, meta-data and device id

    @Test
    public void getStringByIdentifierInResourceGivesTheAppsStringOrEmpty() {
        // negativeButtonName is read from the app's string resources; a name with no string gives
        // "" rather than an error.
        assertEquals("Settings", manager.getStringByIdentifierInResource("negativeButtonName"));
        assertEquals("", manager.getStringByIdentifierInResource("noSuchString"));
    }

    @Test
    public void metaDataIsReadFromTheApplicationAndTheActivity() {
        // Meta-data goes onto the package info served by Robolectric's package manager. The
        // application and the first activity get different values, so the two lookups can be told
        // apart; a missing key yields the default.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.xp101.mtonline");
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("channel", "app");
        info.activities[0].metaData = new Bundle();
        info.activities[0].metaData.putString("channel", "activity");
        assertEquals("app", manager.getMetaDataStringApplication("channel", "none"));
        assertEquals("activity", manager.getMetaDataStringFromActivity("channel", "none"));
        assertEquals("none", manager.getMetaDataStringFromActivity("missing", "none"));
    }

    @Test
    public void getImeiGivesSlotZeroElseSlotOneElseNull() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no ids set, null comes back; slot 1 is used only while slot 0 has none, and slot 0
        // wins once it has an id.
        assertNull(manager.getIMEI(activity));
        shadowOf(telephony).setDeviceId(1, "slot1");
        assertEquals("slot1", manager.getIMEI(activity));
        shadowOf(telephony).setDeviceId(0, "slot0");
        assertEquals("slot0", manager.getIMEI(activity));
    }

    // Request queue

    @Test
    public void queuedRequestsRunOneEvery300ms() {
        final List<Integer> ran = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Each callback needs its own final copy of the loop counter.
            final int request = i;
            SDKEfunEuropeAmerica.getInstance().processRequestInQueue(new IRequestQueueCallback() {
                @Override
                public void onProcessInQueue() {
                    ran.add(request);
                }
            });
        }
        // Nothing runs at 299 ms. The first request runs at 300 ms and each next one 300 ms after
        // the last, so request 3 runs at 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(List.of(), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(1), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(1, 2), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(1, 2, 3), ran);
    }
}
