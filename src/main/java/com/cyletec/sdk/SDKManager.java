/*
 * Loads SDK adapters listed in an sdk.xml resource, creates each one by reflection, and routes
 * JSON requests and Activity lifecycle events to them by alias. initSDKs must run first. It reads
 * the XML into curConfigList (per-alias attributes), sets the framework and debug levels, and
 * fills curCallbackAPIList (per-alias callback names). It then registers each adapter into
 * curSDKList, which every dispatch method reads. A request from the game runs on the UI thread
 * against the adapter whose alias matches, and the calling thread waits for the answer. Replies go
 * back through response2Game, which for the Unity framework maps an alias and result code to a
 * callback method name on a receiver object.
 */
package com.cyletec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unused")
public class SDKManager {

    /**
     * Together with SDK_CONFIG_TYPE this names the xml-typed resource called sdk that
     * initXmlConfig resolves through getIdentifier; when no such resource exists, initialisation
     * throws.
     */
    private static final String SDK_CONFIG_FILENAME = "sdk";
    private static final String SDK_CONFIG_TYPE = "xml";

    /**
     * Activity used for UI-thread dispatch, toasts, dialogs, permission checks and adapter init.
     * initSDKs overwrites it whenever its context is an Activity, while setActivity only fills it
     * while it is still null.
     */
    private Activity curActivity = null;
    private Activity curTopActivity = null;
    /**
     * Adapters keyed by alias. registerSDK creates this map on its first call, so it stays null
     * until an adapter registers, and until then every dispatch and lifecycle method does nothing.
     */
    private HashMap<String, SDKBase> curSDKList = null;
    /**
     * Per-alias attribute maps from the sdk tags. A tag without an alias attribute is stored under
     * a null key, which registerSDK later rejects.
     */
    private HashMap<String, HashMap<String, String>> curConfigList = null;

    private int curDebugType = SDKBase.DEBUG_TYPE_NO; // 调试模式(0不开启|1控制台|2Toast|3控制台和Toast)
    private int curFrameworkType = SDKBase.FRAMEWORK_TYPE_UNKNOW; // 框架类型(3为Unity)

    private String curUnityReceiver = null; // Unity的回调接收对象
    /**
     * Maps alias to (result code as text to callback method name). It is filled from api tags and
     * read by response2Game.
     */
    private HashMap<String, HashMap<String, String>> curCallbackAPIList = null;

    /**
     * The three dialog texts below are used together: the denial dialog appears only when all of
     * them are non-empty.
     */
    @Deprecated
    private String curPermissionDialogTips;
    @Deprecated
    private String curPermissionDialogPositiveButtonName;
    @Deprecated
    private String curPermissionDialogNegativeButtonName;
    /**
     * Callback of the most recent checkPermission call. Each call replaces it, so only the last
     * requester hears the result.
     */
    @Deprecated
    private IPermissionCallback curPermissionCallback;
    /**
     * Code of the last permission request actually sent. It starts at 0, and
     * onRequestPermissionsResult compares incoming codes against it to choose between the legacy
     * flow and the adapters.
     */
    @Deprecated
    private int curPermissionRequestCode;

    // ===========================
    // 单例模式
    // ===========================
    private static boolean isSingleton = false;
    private static SDKManager curInstance = null;

    /**
     * Construction succeeds only right after getInstance has raised isSingleton. The flag is
     * cleared here, so any second construction (for example by reflection) throws with
     * TIPS_NEED_SINGLETON. It also creates the two maps that initXmlConfig writes into.
     */
    private SDKManager() {
        synchronized (SDKManager.class) {
            if (isSingleton) {
                isSingleton = false;
                curConfigList = new HashMap<>();
                curCallbackAPIList = new HashMap<>();
            } else {
                throw new RuntimeException(String.format(SDKBase.TIPS_NEED_SINGLETON, this.getClass().getSimpleName()));
            }
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The flag is
     * raised just before the constructor runs so that its check passes.
     */
    public static SDKManager getInstance() {
        if (curInstance == null) {
            isSingleton = true;
            curInstance = new SDKManager();
        }
        return curInstance;
    }

    /**
     * Steps run in this order. First the XML is parsed, so the Config tag's debug and framework
     * levels are in place before any adapter registers. Next callback.onInit runs, before any
     * adapter is created. Last, every sdk entry with a non-empty name is loaded. A null context
     * does nothing. A non-Activity context still loads adapters, but initialises them without an
     * Activity. Calling this again reparses the XML into the same maps and re-registers, replacing
     * entries by alias.
     */
    public void initSDKs(Context context, Bundle savedInstanceState, IInitCallback callback) {
        if (null != context) {
            if (context instanceof Activity) {
                curActivity = (Activity) context;
            }
            initXmlConfig(context);
            if (null != callback) {
                callback.onInit();
            }
            if (null != curConfigList) {
                for (Map.Entry<String, HashMap<String, String>> entry : curConfigList.entrySet()) {
                    String alias = entry.getKey();
                    // Only the name attribute picks the class. The whole attribute map still
                    // reaches the adapter's init through registerSDK.
                    String sdkName = entry.getValue().get("name");
                    if (!TextUtils.isEmpty(sdkName)) {
                        // For example, name="Foo" loads com.cyletec.sdk.SDKFoo. That class must
                        // have a public static getInstance() that returns an SDKBase.
                        String sdkClazz = String.format(SDKBase.SDK_DEFAULT_PACKAGE, sdkName);
                        try {
                            Class<?> curClazz = Class.forName(sdkClazz);
                            Method funInstance = curClazz.getMethod("getInstance");
                            // invoke gets null as its target because getInstance is static. The
                            // returned object is cast to SDKBase before it is registered.
                            SDKBase sdkInstance = (SDKBase) funInstance.invoke(null);
                            registerSDK(alias, sdkInstance, savedInstanceState);
                        } catch (ClassNotFoundException e) {
                            // A missing adapter class is only logged, and only when debug output
                            // is on. The loop then goes on with the remaining aliases.
                            debugLog("【注册SDK失败】：" + alias);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // ==============
    // 请求消息处理
    // ==============
    public String onHandlerMessage(final JSONObject jsonObject) {
        // This one-element array lets the anonymous Runnable write the result back.
        final String[] result = new String[]{null};
        // Returns the string from the adapter whose registry key equals the request's
        // CMD_KEY_ALIAS field. It returns null when nothing is registered, the alias matches no
        // adapter, or the field is absent, because getString then throws a JSONException that the
        // task catches.
        if (null != curSDKList && null != jsonObject) {
            // runOnUiThread runs the task inline when called on the UI thread and posts it
            // otherwise. Either way the latch holds the return below until result[0] is set.
            // Without a current Activity nothing is dispatched and null is returned.
            if (null != curActivity) {
                // A count of one matches the single countDown in finally, which releases the
                // waiting caller even when the alias lookup or the adapter throws.
                final CountDownLatch handled = new CountDownLatch(1);
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().debugLog("【接收到Request:】" + jsonObject.toString());
                        try {
                            String curAlias = jsonObject.getString(SDKBase.CMD_KEY_ALIAS);
                            // Scans the entries and stops at the first key equal to the alias.
                            // Because map keys are unique, this gives the same adapter a direct
                            // lookup would.
                            Iterator<Map.Entry<String, SDKBase>> iterator = curSDKList.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, SDKBase> entry = iterator.next();
                                if (curAlias.equals(entry.getKey())) {
                                    result[0] = entry.getValue().onHandlerMessage(jsonObject);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            handled.countDown();
                        }
                    }
                });
                try {
                    // Blocks the calling thread until the UI task has run. If the wait is
                    // interrupted, the method can return null before the task has stored its
                    // result.
                    handled.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return result[0];
    }

    /**
     * Parses the text and delegates. Empty text or invalid JSON returns null without reaching any
     * adapter.
     */
    public String onHandlerMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                return onHandlerMessage(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // ========
    // 简便函数
    // ========

    public Activity getCurrentTopActivity() {
        return curTopActivity;
    }

    public void setCurrentTopActivity(Activity activity) {
        this.curTopActivity = activity;
    }

    /**
     * Once an Activity is known, later calls change nothing. The first Activity is also pushed to
     * every adapter registered so far, including those that were initialised without one.
     */
    public void setActivity(Activity activity) {
        if (null == curActivity) {
            this.curActivity = activity;
            if (null != curActivity && null != curSDKList) {
                for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                    entry.getValue().setActivity(curActivity);
                }
            }
        }
    }

    @Deprecated
    public Activity getActivity() {
        return curActivity;
    }

    /**
     * Resolves a string resource by name in the current Activity's package. It returns an empty
     * string when no Activity is set, the name is empty, or getIdentifier finds no resource and
     * gives 0.
     */
    public String getStringByIdentifierInResource(String identifier) {
        if (null != curActivity && !TextUtils.isEmpty(identifier)) {
            int resID = curActivity.getResources().getIdentifier(identifier, "string", curActivity.getPackageName());
            if (resID != 0) {
                return curActivity.getString(resID);
            }
        }
        return "";
    }

    /**
     * Only unsigned decimal digits are accepted: "3" is passed on as 3, while "-1", "" or "abc"
     * leave the settings unchanged. A digit string too large for int makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void setFrameworkType(String frameworkType, String receiver) {
        if (!TextUtils.isEmpty(frameworkType) && TextUtils.isDigitsOnly(frameworkType)) {
            setFrameworkType(Integer.valueOf(frameworkType), receiver);
        }
    }

    public void setFrameworkType(int frameworkType, String receiver) {
        // A value outside the range above FRAMEWORK_TYPE_UNKNOW up to FRAMEWORK_TYPE_UNITY keeps
        // the previous type, but the receiver check below still runs against whatever type is
        // current.
        if (frameworkType > SDKBase.FRAMEWORK_TYPE_UNKNOW && frameworkType <= SDKBase.FRAMEWORK_TYPE_UNITY) {
            this.curFrameworkType = frameworkType;
        }

        // 仅当框架类型为Unity时，才设置回调接收对象
        if (curFrameworkType == SDKBase.FRAMEWORK_TYPE_UNITY && !TextUtils.isEmpty(receiver)) {
            // An empty receiver leaves any earlier receiver in place.
            this.curUnityReceiver = receiver;
        }
    }

    /**
     * Uses the same digit-only rule as setFrameworkType(String). Non-numeric text is ignored
     * rather than resetting the level.
     */
    public void setDebugType(String debugType) {
        if (!TextUtils.isEmpty(debugType) && TextUtils.isDigitsOnly(debugType)) {
            setDebugType(Integer.valueOf(debugType));
        }
    }

    /**
     * Out-of-range numbers are clamped to the nearest end of DEBUG_TYPE_NO..DEBUG_TYPE_BOTH.
     * Adapters copy the level once, in registerSDK, so a change made after initSDKs only affects
     * this manager's debugLog.
     */
    public void setDebugType(int debugType) {
        if (debugType < SDKBase.DEBUG_TYPE_NO) {
            debugType = SDKBase.DEBUG_TYPE_NO;
        }

        if (debugType > SDKBase.DEBUG_TYPE_BOTH) {
            debugType = SDKBase.DEBUG_TYPE_BOTH;
        }
        this.curDebugType = debugType;
    }

    /**
     * Entry points for the game side. Like onHandlerMessage, they block until the UI thread has
     * handled the request, then return what the matched adapter returned.
     */
    public String requestFromGame(String jsonString) {
        return onHandlerMessage(jsonString);
    }

    public String requestFromGame(JSONObject jsonObject) {
        return onHandlerMessage(jsonObject);
    }

    /**
     * Only the Unity framework is served; for other types the reply is dropped. For example, with
     * api alias="pay" id="0" name="OnPaySuccess" in the XML, response2Game("pay", 0, data) calls
     * OnPaySuccess on the configured receiver. The escaped slashes that JSONObject.toString
     * produces are turned back into plain slashes. A null jsonObject gives a null payload, which
     * response2Unity skips.
     */
    public void response2Game(String alias, int retCode, JSONObject jsonObject) {
        // 框架类型为Unity 所有回调接口由此管理处理
        if (curFrameworkType == SDKBase.FRAMEWORK_TYPE_UNITY) {
            HashMap<String, String> curAPIList = curCallbackAPIList.get(alias);
            if (null != curAPIList) {
                String apiName = curAPIList.get(String.valueOf(retCode));
                if (!TextUtils.isEmpty(apiName)) {
                    response2Unity(curUnityReceiver, apiName, (null != jsonObject) ? jsonObject.toString().replace("\\/", "/") : null);
                }
            }
        }
    }

    private void response2Cocos(int retCode, String result) {
    }

    private void response2CocosLua(int retCode, String result) {
    }

    /**
     * Calls the static UnitySendMessage(receiver, method, payload) through reflection, so the
     * player class only has to exist at run time. No call is made when the receiver, method name
     * or payload is empty. Reflection failures are printed and swallowed.
     */
    private void response2Unity(String receiver, String funcName, String result) {
        if (!TextUtils.isEmpty(receiver) && !TextUtils.isEmpty(funcName) && !TextUtils.isEmpty(result)) {
            try {
                Class<?> curClazz = Class.forName("com.unity3d.player.UnityPlayer");
                Method funUnityPlayer = curClazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
                funUnityPlayer.invoke(null, receiver, funcName, result);
                getInstance().debugLog("【执行response2Unity】" + receiver + "|" + funcName + "|" + result);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until an Activity is known.
     */
    public void showToast(String msg) {
        if (null != curActivity) {
            Toast.makeText(curActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first label becomes the positive button, reported to the callback as 1. The second
     * becomes the negative button, reported as 2. Any further labels are ignored. The dialog is
     * shown only when there is an Activity, a callback, a message and at least one label.
     */
    public void showDialog(String msg, String[] buttons, final IDialogCallback callback) {
        if (null != curActivity && null != callback && null != msg && buttons.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
            builder.setMessage(msg);
            builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onClick(1, dialog, which);
                }
            });
            if (buttons.length > 1) {
                builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClick(2, dialog, which);
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * The texts are kept only when all three are non-empty; the permission is checked either way.
     */
    @Deprecated
    public void checkPermission(String permission, int requestCode, IPermissionCallback callback, String tips, String btnPos, String btnNeg) {
        if (!TextUtils.isEmpty(tips) && !TextUtils.isEmpty(btnPos) && !TextUtils.isEmpty(btnNeg)) {
            this.curPermissionDialogTips = tips;
            this.curPermissionDialogPositiveButtonName = btnPos;
            this.curPermissionDialogNegativeButtonName = btnNeg;
        }
        // Stored texts persist across calls, so a later call without texts still uses the last
        // complete set when a request is denied.
        checkPermission(permission, requestCode, callback);
    }

    @Deprecated
    public void checkPermission(String permission, int requestCode, IPermissionCallback callback) {
        // Nothing happens without an Activity, not even the callback. Below API 23, granted is
        // reported at once. From API 23, a permission already held is also reported at once, while
        // one not held starts the system request, whose answer arrives through
        // onRequestPermissionsResult. An empty permission name reports nothing on API 23 and
        // above.
        if (null != curActivity) {
            this.curPermissionCallback = callback;
            boolean isGrantedPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!TextUtils.isEmpty(permission)) {
                    if (curActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        // Stored before the request is made, so the reply can be recognised as
                        // belonging to this flow.
                        this.curPermissionRequestCode = requestCode;
                        isGrantedPermission = false;
                        curActivity.requestPermissions(new String[]{permission}, curPermissionRequestCode);
                    }
                } else {
                    isGrantedPermission = false;
                }
            }

            if (isGrantedPermission && null != curPermissionCallback) {
                // runOnUiThread makes the granted callback run on the UI thread, whichever thread
                // called this.
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        curPermissionCallback.onPermissionGranted();
                    }
                });
            }
        }
    }

    @Deprecated
    private void processRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is inspected, matching the single-permission request that
        // checkPermission sends. On denial with all three texts stored, the user chooses: the
        // positive button reports denied, and the negative button opens this app's settings page
        // without reporting anything. Without the texts, denied is reported directly.
        if (null != curActivity) {
            // 请求被中断时结果数组为空，按拒绝处理
            if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null != curPermissionCallback) {
                    curActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            curPermissionCallback.onPermissionGranted();
                        }
                    });
                }
            } else {
                if (!TextUtils.isEmpty(curPermissionDialogTips) && !TextUtils.isEmpty(curPermissionDialogNegativeButtonName) && !TextUtils.isEmpty(curPermissionDialogPositiveButtonName)) {
                    showDialog(curPermissionDialogTips, new String[]{curPermissionDialogPositiveButtonName, curPermissionDialogNegativeButtonName}, new IDialogCallback() {
                        @Override
                        public void onClick(int button, DialogInterface dialog, int which) {
                            switch (button) {
                                case 1: {
                                    if (null != curPermissionCallback) {
                                        curActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                curPermissionCallback.onPermissionDenied();
                                            }
                                        });
                                    }
                                    break;
                                }
                                case 2: {
                                    // Opens the app details settings screen for this package.
                                    // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS run it in its
                                    // own task, keep it off the back stack and out of the recent
                                    // apps list.
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse("package:" + curActivity.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    curActivity.startActivity(intent);
                                    break;
                                }
                            }
                            // Dismissed after either choice.
                            dialog.dismiss();
                        }
                    });
                } else {
                    if (null != curPermissionCallback) {
                        curActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                curPermissionCallback.onPermissionDenied();
                            }
                        });
                    }
                }
            }
        }
    }

    // ==============
    // 初始化XML配置
    // ==============
    private void initXmlConfig(Context context) {
        if (null != context) {
            // getIdentifier returns 0 when the resource does not exist. The whole init then fails
            // with a RuntimeException instead of running without adapters.
            int resID = context.getResources().getIdentifier(SDK_CONFIG_FILENAME, SDK_CONFIG_TYPE, context.getPackageName());
            if (resID <= 0) {
                throw new RuntimeException("【检测SDK配置失败】：找不到sdk.xml配置文件");
            }
            XmlResourceParser xmlResourceParser = context.getResources().getXml(resID);
            if (null != xmlResourceParser) {
                try {
                    // Walks every parse event up to END_DOCUMENT and acts only on start tags, so
                    // tags apply in document order whatever their nesting. Because of that order,
                    // a Config tag that selects Unity must come before the api tags; api entries
                    // read earlier are dropped.
                    for (int event = xmlResourceParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlResourceParser.next()) {
                        if (event == XmlPullParser.START_TAG) {
                            String tagName = xmlResourceParser.getName();
                            // Tag names are matched case-sensitively: sdk and api in lower case,
                            // Config capitalised. Any other tag is skipped.
                            switch (tagName) {
                                case "sdk": {
                                    HashMap<String, String> curItemList = new HashMap<>();
                                    int propCount = xmlResourceParser.getAttributeCount();
                                    for (int i = 0; i < propCount; i++) {
                                        // Copies every attribute, including alias and name, so
                                        // each adapter receives those keys along with its own
                                        // settings.
                                        curItemList.put(xmlResourceParser.getAttributeName(i), xmlResourceParser.getAttributeValue(i));
                                    }
                                    debugLog("【检测到SDK属性】：" + curItemList.toString());
                                    // Keyed by the alias attribute. When two sdk tags share an
                                    // alias, only the last one is kept.
                                    curConfigList.put(xmlResourceParser.getAttributeValue(null, "alias"), curItemList);
                                    break;
                                }
                                case "Config": {
                                    String frameworkType = xmlResourceParser.getAttributeValue(null, "frameworkType");
                                    String receiver = xmlResourceParser.getAttributeValue(null, "receiver");
                                    setFrameworkType(frameworkType, receiver);

                                    String debugType = xmlResourceParser.getAttributeValue(null, "debugType");
                                    // The debugLog calls in this loop use the level set so far, so
                                    // sdk tags that appear before Config log at the default level.
                                    setDebugType(debugType);
                                    break;
                                }

                                case "api": {
                                    if (curFrameworkType == SDKBase.FRAMEWORK_TYPE_UNITY) {
                                        if (null == curCallbackAPIList) {
                                            curCallbackAPIList = new HashMap<>();
                                        }
                                        String alias = xmlResourceParser.getAttributeValue(null, "alias");
                                        String id = xmlResourceParser.getAttributeValue(null, "id");
                                        String name = xmlResourceParser.getAttributeValue(null, "name");
                                        HashMap<String, String> curAPIList = curCallbackAPIList.get(alias);
                                        if (null == curAPIList) {
                                            curAPIList = new HashMap<>();
                                            curCallbackAPIList.put(alias, curAPIList);
                                        }

                                        // For example, id="1" name="OnFail" under alias pay stores
                                        // pay mapped to {1: OnFail}. response2Game looks up
                                        // String.valueOf(retCode), so an id like "01" never
                                        // matches. A repeated alias and id pair replaces the
                                        // earlier name.
                                        curAPIList.put(id, name);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (XmlPullParserException e) {
                    // A parse or read error stops reading at that point. Tags already read stay
                    // applied, and initSDKs goes on with them.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    xmlResourceParser.close();
                }
            }
        } else {
            throw new RuntimeException("【检测SDK配置失败】：请检查上下文参数");
        }
    }

    // ==============
    // SDK注册
    // ==============
    private void registerSDK(String alias, SDKBase sdk, Bundle savedInstanceState) {
        // Created on the first registration and reused by later ones.
        if (null == curSDKList) {
            curSDKList = new HashMap<>();
        }
        if (null != curSDKList && !TextUtils.isEmpty(alias) && sdk != null) {
            // The level is set before init, so it is already in effect while the adapter
            // initialises.
            sdk.setDebugType(curDebugType);
            // With an Activity known, the adapter receives it at init. Otherwise it gets the
            // three-argument init and receives the Activity later through setActivity.
            if (null != curActivity) {
                sdk.init(alias, curConfigList.get(alias), curActivity, savedInstanceState);
            } else {
                sdk.init(alias, curConfigList.get(alias), savedInstanceState);
            }
            // Added only after init returns, so an adapter whose init throws is never registered.
            curSDKList.put(alias, sdk);
            debugLog("【注册SDK成功】：" + alias);
        }
    }

    // ==========
    // 调试模式
    // ==========
    public void debugLog(String msg) {
        // Nothing is output for DEBUG_TYPE_NO or any other value outside the three listed. Console
        // output goes through Log.d under SDKBase.TAG. Toasts also need a current Activity.
        if (curDebugType == SDKBase.DEBUG_TYPE_LOG || curDebugType == SDKBase.DEBUG_TYPE_TOAST || curDebugType == SDKBase.DEBUG_TYPE_BOTH) {
            if (curDebugType == SDKBase.DEBUG_TYPE_LOG || curDebugType == SDKBase.DEBUG_TYPE_BOTH) {
                Log.d(SDKBase.TAG, msg);
            }
            if (null != curActivity && (curDebugType == SDKBase.DEBUG_TYPE_TOAST || curDebugType == SDKBase.DEBUG_TYPE_BOTH)) {
                Toast.makeText(curActivity, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ============
    // 生命周期回调
    // ============
    public void onDestroy() {
        // Each lifecycle method here forwards to every registered adapter in HashMap iteration
        // order, which need not be registration order. The host Activity has to call them from its
        // own matching callbacks, because this class observes nothing by itself.
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onDestroy();
            }
        }
    }

    public void onResume() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onResume();
            }
        }
    }

    public void onPause() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onPause();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onConfigurationChanged(newConfig);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onStart() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onStart();
            }
        }
    }

    public void onRestart() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onRestart();
            }
        }
    }

    public void onStop() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onStop();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onNewIntent(intent);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * All adapters write into the same Bundle, so their keys share one namespace.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onSaveInstanceState(outState);
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * Every adapter sees the event. There is no return value, so no adapter can consume it and
     * stop the others from seeing it.
     */
    public void onBackPressed() {
        if (null != curSDKList) {
            for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                entry.getValue().onBackPressed();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result whose code equals the last legacy request code goes only to the legacy flow,
        // and no adapter sees it. Every other code is broadcast to all adapters. Before any legacy
        // request the stored code is 0, so results with code 0 also stay out of the adapters.
        if (requestCode == curPermissionRequestCode) {
            processRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (null != curSDKList) {
                for (Map.Entry<String, SDKBase> entry : curSDKList.entrySet()) {
                    entry.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public String getMetaDataStringApplication(String key, String defaultValue) {
        // Returns defaultValue unchanged when there is no Activity, the key is empty, or the
        // default itself is empty. A present key replaces the default through Bundle.getString,
        // which yields null for a non-string manifest value such as a number. In that case the
        // result is null even though a default was given.
        if (curActivity != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(defaultValue)) {
            Bundle bundle = getApplicationMetaDataBundle(curActivity.getPackageManager(), curActivity.getPackageName());
            if (bundle != null && bundle.containsKey(key)) {
                defaultValue = bundle.getString(key);
            }
        }
        return defaultValue;
    }

    /**
     * Reads the application's manifest meta-data. Returns null when an argument is missing, the
     * package is not found, or the application declares no meta-data.
     */
    public Bundle getApplicationMetaDataBundle(PackageManager packageManager, String packageName) {
        Bundle bundle = null;
        if (packageManager != null && !TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                bundle = applicationInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    @SuppressWarnings("deprecation")
    public String getMetaDataStringFromActivity(String key, String defaultValue) {
        // Same rules as getMetaDataStringApplication, but reads the meta-data declared on the
        // current Activity itself.
        if (curActivity != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(defaultValue)) {
            Bundle bundle = getActivityMetaDataBundle(curActivity.getPackageManager(), curActivity.getComponentName());
            if (bundle != null && bundle.containsKey(key)) {
                defaultValue = bundle.getString(key);
            }
        }
        return defaultValue;
    }

    public Bundle getActivityMetaDataBundle(PackageManager packageManager, ComponentName componentName) {
        Bundle bundle = null;
        if (packageManager != null && componentName != null) {
            try {
                ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                bundle = activityInfo.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    /**
     * Calls getDeviceId(int) through reflection for slots 0 and 1 and returns the first non-empty
     * value. It returns null when both values are empty, the method does not exist, or the call
     * fails. A permission refusal inside getDeviceId arrives wrapped in InvocationTargetException
     * and also yields null.
     */
    public String getIMEI(Activity activity) {
        String imei = null;
        if (null != activity) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            try {
                Class<? extends TelephonyManager> curClazz = telephonyManager.getClass();
                Method methodIMEI = curClazz.getMethod("getDeviceId", int.class);
                String imei01 = (String) methodIMEI.invoke(telephonyManager, 0);
                String imei02 = (String) methodIMEI.invoke(telephonyManager, 1);
                if (!TextUtils.isEmpty(imei01)) {
                    imei = imei01;
                } else if (!TextUtils.isEmpty(imei02)) {
                    imei = imei02;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return imei;
    }
}
