/*
 * Base class that each SDK adapter extends: it holds the host activity, the adapter's alias and
 * config map and the fields of the last command message, and offers empty lifecycle hooks to
 * override. onInit runs only from setActivity, once an activity, a non-empty alias and a config
 * map are all set, so init must come first; the four-argument init calls both in that order.
 * Results go back through SDKManager tagged with the alias. checkPermission stores a callback and
 * request code that onRequestPermissionsResult later matches, and processRequestInQueue runs
 * queued requests one by one on a Handler, 300 ms apart.
 */
package com.cyletec.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  该类为SDK基类其他第三方SDK需继承此类
 */
public class SDKBase {
    /** 非项目框架 */
    public final static int FRAMEWORK_TYPE_UNKNOW = 0;
    /** cocos2dx 非lua框架版本 */
    public final static int FRAMEWORK_TYPE_COCOS = FRAMEWORK_TYPE_UNKNOW + 1;
    /** cocos2dx lua框架版本 */
    public final static int FRAMEWORK_TYPE_COCOS_LUA = FRAMEWORK_TYPE_COCOS + 1;
    /** unity */
    public final static int FRAMEWORK_TYPE_UNITY = FRAMEWORK_TYPE_COCOS_LUA + 1;


    /** 调试类型 --无--*/
    public final static int DEBUG_TYPE_NO = 0;
    /** 调试类型 --log--*/
    public final static int DEBUG_TYPE_LOG = DEBUG_TYPE_NO + 1;
    /** 调试类型 --toast--*/
    public final static int DEBUG_TYPE_TOAST = DEBUG_TYPE_LOG + 1;
    /** 调试类型 --log和toast--*/
    public final static int DEBUG_TYPE_BOTH = DEBUG_TYPE_TOAST + 1;


    /**
     * SDK默认的包路径
     */
    public final static String SDK_DEFAULT_PACKAGE = "com.cyletec.sdk.SDK%s";

    /**
     * 通用指令
     */
    public final static int CMD_COMMON = 1000;

    /**
     * 指令KEY
     */
    public final static String CMD_KEY_ALIAS = "alias";

    /**
     * SDK标记
     */
    public final static String TAG = "==TJSDK==";
    /**
     * 提示需要单例模式获取到实例
     */
    public final static String TIPS_NEED_SINGLETON = "【请使用单例模式获取实例】：%s.getInstance()";


    /**
     * processRequestInQueue 中处理队列请求的间隔（毫秒）
     */
    private static final int DELAY_MILLIS_PROCESS_IN_QUEUE = 300;


    /** 设备 */
    protected Activity curActivity = null;
    /** 信息 */
    protected Bundle curSavedInstanceState = null;
    /** 别名 */
    protected String curAlias = null;

    /** 处理信息的JSONObject */
    protected JSONObject curJsonHandlerMessage = null;
    /** 当前传输的JSON数据 */
    protected JSONObject curJsonParam = null;

    /** 配置表 */
    protected HashMap<String, String> curConfigList;
    /** 指令 */
    protected int curCMD;
    /** 当前动作 */
    protected String curAction;

    /** 权限回调方法 */
    protected IPermissionCallback curPermissionCallback = null;
    /** 权限请求码 */
    protected int curPermissionRequestCode;
    /** 权限对话框的提示文本 */
    protected String curPermissionDialogTips;
    /** 权限对话框的第一个按钮名 */
    protected String curPermissionDialogPositiveButtonName;
    /** 权限对话框的第二个按钮名 */
    protected String curPermissionDialogNegativeButtonName;

    /** 当前队列List */
    protected ArrayList<IRequestQueueCallback> curQueueList;

    /** 调试模式类型 1显示log,2显示toast,3显示log和toast */
    protected int curDebugType = DEBUG_TYPE_NO;

    /**
     * Protected, so instances come only from subclasses or code in this package; every field keeps
     * its declared default until init and setActivity run.
     */
    protected SDKBase() {
    }



    /**
     * 解析服务器发来的消息 用户必须在使用SDK前调用此方法
     *
     * @param message
     *            服务器发来的消息(json格式)
     */
    public String onHandlerMessage(JSONObject message) {
        // A null message leaves all earlier message state unchanged.
        if (null != message) {
            // The message is stored before parsing, so it is kept even when the parsing below
            // fails.
            curJsonHandlerMessage = message;
            try {
                // getJSONObject throws when "param" is missing or not an object; the jump to the
                // catch then skips cmd and action too, so curJsonParam, curCMD and curAction all
                // keep their values from the previous message.
                curJsonParam = curJsonHandlerMessage.getJSONObject("param");
                // optInt falls back to 0 when "cmd" is absent or not a number.
                curCMD = curJsonHandlerMessage.optInt("cmd", 0);
                // A missing "action" leaves curAction null.
                curAction = curJsonHandlerMessage.optString("action", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The base version always returns null; parsing only fills the fields above for subclasses
        // to read.
        return null;
    }

    /**
     * 初始化动作
     * @param savedInstanceState
     *            保存的实例状态
     */
    protected void onInit(Bundle savedInstanceState) {

    }

    /**
     * 设置上下文 若用户在onCreate之后调用此方法则要在onHanderMessage之后调用
     *
     * @param activity
     *            主activity
     */
    public void setActivity(Activity activity) {
        // The activity is stored even when null, replacing any earlier one; onInit then does not
        // run.
        curActivity = activity;
        // onInit runs on every call that meets these conditions, so calling setActivity twice
        // after init runs it twice. Example: init("x", map, null) then setActivity(a) fires
        // onInit(null); setActivity(a) before init fires nothing, and the three-argument init
        // never fires it.
        if(curActivity != null && !TextUtils.isEmpty(curAlias) && curConfigList != null){
            onInit(curSavedInstanceState);
        }
    }

    /**
     * 初始化操作   由于该类的方法有可能是子线程调用，possible leak相关代码请放到子类的init与 setActivity里
     *
     * @param alias
     *            别名
     */
    public void init(String alias, HashMap<String, String> configList,
            Bundle savedInstanceState) {
        // A null or empty alias keeps the previous alias, so a later init cannot clear it.
        if (!TextUtils.isEmpty(alias)) {
            curAlias = alias;
        }

        // Unlike alias and config, the saved state is replaced every time, even with null.
        curSavedInstanceState = savedInstanceState;
        // A null map keeps the previous map and leaves the debug type unchanged.
        if(configList != null){
            curConfigList = configList;
            // getConfigValue returns an empty string for a missing key, which skips the update;
            // "-MrC-" markers are stripped first, so "3-MrC-" becomes 3, DEBUG_TYPE_BOTH. A minus
            // sign fails isDigitsOnly, and a digit string beyond int range makes Integer.valueOf
            // throw NumberFormatException, which nothing here catches.
            String debugType = getConfigValue("debugType");
            if(!TextUtils.isEmpty(debugType) && TextUtils.isDigitsOnly(debugType)){
                setDebugType(Integer.valueOf(debugType));
            }
        }
    }

    /**
     * 初始化操作，由于该类的方法有可能是子线程调用，possible leak相关代码请放到子类的init与 setActivity里
     *
     * @param alias
     *            别名
     */
    public void init(String alias, HashMap<String, String> configList,
            Activity activity, Bundle savedInstanceState) {
        // Alias and config are set first so that the setActivity call below can see them and fire
        // onInit.
        init(alias, configList, savedInstanceState);
        setActivity(activity);
    }

    /** SDK生命周期 --开始-- */
    public void onStart() {
    }

    /**
     * SDK生命周期 --配置改变-- 此方法是在切换横竖屏时调用，必须在mainActivity里配置configChanges属性
     *
     * @param newConfig
     *            配置信息
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** SDK生命周期 --重启-- */
    public void onRestart() {

    }

    /** SDK生命周期 --窗口改变-- */
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /** SDK生命周期 --中断-- */
    public void onPause() {
    }

    /**
     * SDK生命周期 --中断后恢复地调用--
     *
     * @param savedInstanceState
     *            保存的实例状态
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** SDK生命周期 --继续-- */
    public void onResume() {
    }

    /**
     * SDK生命周期 --作用域结束--
     *
     * @param outState
     *            实例状态
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** SDK生命周期 --停止-- */
    public void onStop() {
    }

    /** SDK生命周期 --销毁-- */
    public void onDestroy() {

    }

    /** SDK生命周期 --回退-- */
    public void onBackPressed() {
    }

    /**
     * SDK生命周期 应用场景--android sdk需要返回指定的交互界面
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            返回码
     * @param data
     *            数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * SDK生命周期 应用场景--android SDK需要跳转指定的界面
     *
     * @param intent
     *            意图
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * 发送回调消息
     *
     * @param cmd
     *            指令
     * @param param
     *            message中的param
     */
    protected void response2Game(int cmd, JSONObject param) {
        // The alias tells the manager which adapter sent the response; it is null if init never
        // received a non-empty alias.
        SDKManager.getInstance().response2Game(curAlias, cmd, param);
    }

    /**
     * 发送通用回调消息
     *
     * @param param
     *            message中的param
     */
    protected void response2Game(JSONObject param) {
        // Uses CMD_COMMON (1000) as the command.
        response2Game(CMD_COMMON, param);
    }

    /**
     * 使用权限,调用前一定要使用这个方法检查
     *
     * @param permission
     *            权限名
     * @param requestCode
     *            请求码
     * @param callback
     *            回调方法
     * @param permissionDialogTips
     *            提示文本
     * @param permissionDialogPositiveButtonName
     *            确定文本
     * @param permissionDialogNegativeButtonName
     *            取消文本
     */
    protected void checkPermission(String permission, int requestCode,
            IPermissionCallback callback, String permissionDialogTips,
            String permissionDialogPositiveButtonName,
            String permissionDialogNegativeButtonName) {
        // The texts are stored only when all three are non-empty; the permission is checked either
        // way. Stored texts persist into later three-argument calls.
        if (!TextUtils.isEmpty(permissionDialogTips)
                && !TextUtils.isEmpty(permissionDialogPositiveButtonName)
                && !TextUtils.isEmpty(permissionDialogNegativeButtonName)) {
            curPermissionDialogTips = permissionDialogTips;
            curPermissionDialogPositiveButtonName = permissionDialogPositiveButtonName;
            curPermissionDialogNegativeButtonName = permissionDialogNegativeButtonName;
        }
        // The three-argument version does the check; the stored texts are read only if the request
        // is later denied.
        checkPermission(permission, requestCode, callback);
    }

    /**
     * 使用权限 调用前一定要使用这个方法检查
     *
     * @param permission
     *            权限名
     * @param requestCode
     *            请求码
     * @param callback
     *            回调方法
     */
    protected void checkPermission(String permission, int requestCode,
            IPermissionCallback callback) {
        // Without an activity or a callback the call does nothing and the callback is never
        // invoked.
        if (curActivity != null && callback != null) {
            // 6.0以下的
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android 6.0 (API 23) permissions are granted at install time, so the
                // grant is reported at once, on the caller's thread.
                callback.onPermissionGranted();
                return;
            }

            // 6.0及6.0以上的
            if (!TextUtils.isEmpty(permission)) {
                // An empty permission name does nothing. A permission already held is reported at
                // once; otherwise the request runs asynchronously.
                if (curActivity.checkSelfPermission(permission) == PackageManager
                        .PERMISSION_GRANTED) {
                    callback.onPermissionGranted();
                } else {
                    // Only one pending request is kept: a second request before the first result
                    // arrives overwrites both fields, so only the later callback can be answered.
                    curPermissionCallback = callback;
                    curPermissionRequestCode = requestCode;
                    // The result arrives through the activity's onRequestPermissionsResult, which
                    // must forward it to this class's method of that name.
                    curActivity.requestPermissions(new String[] { permission },
                            requestCode);
                }
            }
        }
    }

    /**
     * 权限返回值,注意调用前是否对callback非空检测 注意：activity跟activitySDK需要保存并调用此方法
     *
     * @param requestCode
     *            请求码
     * @param permissions
     *            权限
     * @param grantResults
     *            授与结果
     */
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Results are ignored while no activity is set.
        if (curActivity != null) {
            // A result whose code differs from the last stored request is ignored.
            if (requestCode == curPermissionRequestCode) {
                // Only the first result is read, matching the single-permission request made
                // above. An interrupted request has no result and counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意授权
                    if (curPermissionCallback != null) {
                        // 并把要操作的东西放到回调方法里
                        curActivity.runOnUiThread(new Runnable() {
                            // The grant is posted to the UI thread, while the no-dialog denial
                            // below calls the callback directly on the current thread.
                            public void run() {
                                curPermissionCallback.onPermissionGranted();
                            }
                        });
                    }
                } else {
                    // 用户禁止授权
                    if (!TextUtils.isEmpty(curPermissionDialogTips)
                            && (!TextUtils
                                    .isEmpty(curPermissionDialogNegativeButtonName) || !TextUtils
                                    .isEmpty(curPermissionDialogPositiveButtonName))) {
                        // The dialog is shown when tips exist and at least one button name is
                        // non-empty; both names go into the array, so one of them may be empty or
                        // null.
                        SDKManager
                                .getInstance()
                                .showDialog(
                                        curPermissionDialogTips,
                                        new String[] {
                                                curPermissionDialogPositiveButtonName,
                                                curPermissionDialogNegativeButtonName },
                                        new IDialogCallback() {
                                            @Override
                                            public void onClick(
                                                    int index,
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Index 1 reports denial; index 2 opens system
                                                // settings without reporting either outcome, so the
                                                // callback hears nothing on that path.
                                                if (index == 1) {
                                                    curPermissionCallback
                                                            .onPermissionDenied();
                                                }
                                                if (index == 2) {
                                                    // 第二个按钮：打开应用详情设置页
                                                    Intent intent = new Intent();
                                                    // This settings action with a package: URI opens the
                                                    // details page of this app, where the user can grant
                                                    // the permission by hand.
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    intent.setData(Uri
                                                            .parse("package:"
                                                                    + curActivity
                                                                            .getPackageName()));
                                                    // NEW_TASK starts the page in its own task;
                                                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of
                                                    // the back stack and the recent-apps list once the
                                                    // user leaves.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                                    curActivity
                                                            .startActivity(intent);
                                                }

                                                // The dialog is dismissed for every index, including
                                                // ones neither branch handles.
                                                dialog.dismiss();
                                            }
                                        });
                    } else {
                        // Without dialog texts the denial is reported at once.
                        curPermissionCallback.onPermissionDenied();
                    }
                }
            }
        }
    }

    /**
     * 获取配置表中对应参数值
     *
     * @param key
     *            配置键
     * @return 参数值
     */
    protected String getConfigValue(String key) {
        // This default is returned for a null map, an empty key or a missing key, so callers get
        // an empty string rather than null.
        String value = "";
        if (curConfigList != null && !TextUtils.isEmpty(key) && curConfigList.containsKey(key)) {
            // Every "-MrC-" marker is removed from the returned value; for example "ab-MrC-12"
            // yields "ab12". The map itself is left unchanged.
            value = curConfigList.get(key).replace("-MrC-", "");
            // Each lookup, hit or miss, is logged through SDKManager.debugLog with the alias, to
            // show which adapter asked.
            SDKManager.getInstance()
                    .debugLog(String.format("【获取配置值】:(%s : %s -> %s)", curAlias, key, value));
        } else {
            SDKManager.getInstance()
                    .debugLog(String.format("【获取配置值失败】:(%s -> %s)", curAlias, TextUtils.isEmpty(key) ?
                            "null" : key));
        }
        return value;
    }

    /**
     * 在队列里处理请求
     *
     * @param request
     *            队列方法体
     */
    protected void processRequestInQueue(IRequestQueueCallback request) {

        // The list is created lazily on first use.
        if (null == curQueueList) {
            curQueueList = new ArrayList<IRequestQueueCallback>();
        }

        // Only a request added to an empty queue starts a drain tick; a non-empty queue already
        // has one pending. new Handler() binds to the calling thread's Looper, so calls must come
        // from a thread that has one.
        if (request != null && curQueueList.size() == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKBase.this.processRequestInQueue(null);
                }
            }, DELAY_MILLIS_PROCESS_IN_QUEUE);
        }

        // A non-null argument is only enqueued; null is the tick that the posted runnables use to
        // run the head of the queue.
        if (request != null) {
            curQueueList.add(request);
        } else if (curQueueList.size() > 0) {
            // 获取首个请求 并处理
            IRequestQueueCallback runRequestCallback = curQueueList
                    .get(0);

            if (runRequestCallback != null) {
                // The request runs before it is removed, so a request enqueued from inside it
                // finds the queue non-empty and relies on the tick posted below.
                runRequestCallback.onProcessInQueue();
            }
            // 移除首个请求
            curQueueList.remove(0);

            // 递归执行 延时
            Handler handler = new Handler();
            // A tick is posted after every processed request, even when the queue is now empty;
            // that empty tick does nothing and ends the chain. Example: A and B added at 0 ms run
            // at 300 and 600 ms, and the tick at 900 ms stops.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKBase.this.processRequestInQueue(null);
                }
            }, DELAY_MILLIS_PROCESS_IN_QUEUE);
        }

    }

    /**
     * 设置调试模式 1log,2toast,3log和toast
     * @param debugType
     *            调试模式类型
     */
    public void setDebugType(int debugType){
        // The value is stored as given with no range check; 1 is log, 2 toast, 3 both, and other
        // values match none of the constants.
        curDebugType = debugType;
    }
}
