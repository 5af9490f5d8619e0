/*
 * Bridges game JavaScript running in the Egret native runtime to Android features: toasts, opening
 * URLs, device info, image and text sharing, saving images, clearing app directories, the
 * OperateCenter account and payment SDK, and CrashReport crash tagging. regist() collects this
 * class's public methods by name and installs a "runtime_asyncCall" handler that reads {type,
 * data, callbackId}, calls "jscall_" + type and answers on "runtime_asyncCallBack".
 * Listener-driven SDK results come back later, either through jsCallbackInvoke with a callback id
 * that JS put in the request data, or as broadcasts on "runtime_dispathEvent". Every outgoing call
 * is gated on the enabled flag, so it must be set to true before JS sees anything.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.launcher.king4399.yeer.cfg.AppCfg;
import org.egret.runtime.launcherInterface.INativePlayer;

import yeer.share.ShareMgr;
import yeer.utils.DataCleanManager;

public class JsProxy {

    /**
     * Gate for all three outgoing channels. While it is false, replies, callbacks and events are
     * logged as warnings and dropped. Nothing in this class sets it to true.
     */
    public boolean enabled = false;
    public Activity activity;
    public EgretNativeAndroid launcher;

    /**
     * Keeps the hosting activity, used for UI, intents and SDK calls, and the runtime used to
     * register and call JS interfaces.
     */
    JsProxy(Activity activity, EgretNativeAndroid launcher) {
        this.activity = activity;
        this.launcher = launcher;
    }

    /**
     * Wires JS requests to the jscall_ methods and must run after the launcher exists. Each
     * request gets exactly one synchronous reply, even on failure.
     */
    public void regist() {
        // getMethods returns only public methods, inherited ones included. Since lookups always
        // add the "jscall_" prefix, only public jscall_ methods can be reached. Each jscall_ name
        // should appear once, because methods with the same name overwrite one another in the map.
        Method[] methods = this.getClass().getMethods();
        final Map<String, Method> methodMap = new HashMap<>();
        for (int i = 0; i < methods.length; i++) {
            Method m  = methods[i];
            methodMap.put(m.getName(), m);
        }

        launcher.setExternalInterface("runtime_asyncCall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String jsparams) {
                // A message that doesn't parse as JSON throws here, before any reply is built.
                JsCallParams js_params = JSON.parseObject(jsparams, JsCallParams.class);
                Object result = null;
                String errMsg = "";
                // For example, type "toast" looks up jscall_toast, and type "pt_login" looks up
                // jscall_pt_login.
                String methodName = "jscall_" + js_params.getType();
                Method method = methodMap.get(methodName);


                if (method != null) {
                    try {
                        // A method with no parameters ignores data. Otherwise data is passed as
                        // the single argument. If data's runtime type can't be converted to the
                        // parameter type, invoke throws, and that failure is caught below.
                        if (method.getParameterTypes().length == 0)
                            result = method.invoke(JsProxy.this);
                        else
                            result = method.invoke(JsProxy.this, js_params.getData());
                    } catch (IllegalAccessException e) {
                        // Every failure path leaves result null and puts a message in errMsg. The
                        // reply is still sent, so the JS side always gets an answer it can match.
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    } catch (Exception e) {
                        errMsg = "调用方法" + methodName + "错误:" + e.getMessage();
                        e.printStackTrace();
                    }
                } else {
                    // An unknown type is not an exception. It is reported back as an error reply
                    // with null data.
                    errMsg = "不存在方法:" + methodName;
                }

                // The reply echoes type and callbackId so JS can match it to its pending request.
                // An empty err string means success.
                JsCallParams java_params = new JsCallParams();
                java_params.setErr(errMsg);
                java_params.setData(result);
                java_params.setType(js_params.getType());
                java_params.setCallbackId(js_params.getCallbackId());
                String jsonString = JSON.toJSONString(java_params);
                Log.d("hd", "runtime_asyncCallBack:" + jsonString);
                log("runtime_asyncCallBack:" + jsonString);

                // If not enabled, the reply is lost and the JS request stays unanswered.
                if (enabled) {
                    launcher.callExternalInterface("runtime_asyncCallBack", jsonString);
                } else {
                    Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
                }


            }
        });

    }

    /**
     * Info-level log line with a fixed tag and prefix, used to trace replies.
     */
    void log(String message) {
        Log.i("egret 4399 pt sdk log:", "pt sdk: " + message);
    }


    /**
     * Sends a later result to one JS callback, matched only by cbid. Unlike the synchronous reply,
     * no type is set. Used from SDK listeners that fire after the original jscall_ method has
     * returned.
     */
    void jsCallbackInvoke(String cbid, Object data, String errMsg) {
        JsCallParams java_params = new JsCallParams();
        java_params.setErr(errMsg);
        java_params.setData(data);
        java_params.setCallbackId(cbid);
        String jsonString = JSON.toJSONString(java_params);

        if (enabled) {
            launcher.callExternalInterface("runtime_asyncCallBack", jsonString);
        } else {
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
        }
    }

    /**
     * cbData maps listener names to JS callback ids. If the key is missing, nothing is sent.
     * cbData itself must not be null.
     */
    public void callJsCbdata(JSONObject cbData, String key, Object data, String errMsg) {
        if (cbData.containsKey(key))
            jsCallbackInvoke(cbData.getString(key), data, errMsg);
    }

    /**
     * Broadcast with no payload. Because fastjson skips null map values by default, the JSON holds
     * only "type".
     */
    void dispathEvent(String type) {
        dispathEvent(type, null);
    }

    /**
     * Sends {"data": ..., "type": ...} on "runtime_dispathEvent". Unlike callbacks, events are not
     * tied to a request, so any JS listener for the type receives them.
     */
    void dispathEvent(String type, Object data) {

        Map<String, Object> event = new HashMap<>();
        event.put("data", data);
        event.put("type", type);
        String jsonString = JSON.toJSONString(event);

        if (enabled) {
            launcher.callExternalInterface("runtime_dispathEvent", jsonString);
        } else {
            Log.w("egret JsProxy", "要先启用enable 才能调用callExternalInterface");
        }
    }

    /**
     * duration goes straight to Toast.makeText. A missing key reads as 0, which is
     * Toast.LENGTH_SHORT.
     */
    public boolean jscall_toast(JSONObject data) {
        Toast.makeText(this.activity, data.getString("content"), data.getIntValue("duration")).show();
        return true;
    }

    /**
     * Only the exact string "on" enables the activity's listener flag, and any other value
     * disables it. The activity must be a MainActivity, otherwise the cast throws and the error
     * comes back in the reply.
     */
    public String jscall_switchAutoRotate(String ok) {
        if (ok.equals("on")) {
            ((MainActivity) this.activity).orientoinListener.enabled = true;
        } else {
            ((MainActivity) this.activity).orientoinListener.enabled = false;
        }
        return "";
    }

    /**
     * If no app can handle the URI, startActivity throws, and regist turns that into the reply's
     * err.
     */
    public String jscall_openWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(intent);
        return "";
    }

    /**
     * The capability flags are constant true, so JS can feature-test this build. apk_pkgname
     * reuses jscall_getApkPkgName and is "" if that lookup fails.
     */
    public Map jscall_getSystemInfo() {

        Map<String, Object> map = new HashMap<>();

        map.put("os_version", Build.VERSION.RELEASE);
        map.put("phone_model", Build.MODEL);
        map.put("phone_brand", Build.BRAND);
        map.put("phone_product", Build.PRODUCT);
        map.put("apk_pkgname", this.jscall_getApkPkgName());
        map.put("apk_version_name", BuildConfig.VERSION_NAME);
        map.put("apk_version_code", BuildConfig.VERSION_CODE);

        map.put("yeer_func_share", true);
        map.put("isSurpportOpenWeb", true);
        map.put("isSurpportSwitchAutoRotate", true);
        map.put("isSurpport4399NameAuth", true);

        return map;
    }

    /**
     * Reads the package name back through PackageManager for this activity's own package. Any
     * failure is logged and gives "".
     */
    public String jscall_getApkPkgName() {
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {

            packageManager = this.activity.getPackageManager();
            packageInfo = packageManager.getPackageInfo(this.activity.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike jscall_switchAutoRotate, this enables or disables the shared listener in
     * Utils.curOrientoinListener itself. It does nothing while that field is null.
     */
    public String jscall_setAutoRotation(boolean enable) {
        if (Utils.curOrientoinListener != null) {
            if (enable) {
                Utils.curOrientoinListener.enable();
            } else {
                Utils.curOrientoinListener.disable();
            }
        }
        return "";
    }



    /**
     * Needs a non-null "data" string, otherwise nothing happens. packageName and className stay
     * null when absent. Other missing text fields reach ShareMgr as null, because getString
     * returns null for absent keys.
     */
    public String jscall_yeer_shareIamgeBase64(JSONObject data) {
        if (data.containsKey("data") && data.getString("data") != null) {


            String packageName = null;
            String className = null;
            if (data.containsKey("packageName")) {
                packageName = data.getString("packageName");
            }
            if (data.containsKey("className")) {
                className = data.getString("className");
            }
            ShareMgr.ins.showSystemShareImageBase64(data.getString("data"), data.getString("content"), data.getString("title"), data.getString("dialogTitle"), data.getString("imgEncode"), packageName, className);
        }
        return "";
    }


    /**
     * Buffer shared across calls to jscall_yeer_shareIamgeBitmapAsync, so a large image string can
     * arrive in several bridge messages.
     */
    StringBuilder _yeer_share_temp_string = new StringBuilder();

    /**
     * Chunked protocol: "reset" starts the buffer with the given chunk, "push" appends a chunk,
     * and "show" shares the whole buffer. For example, reset "ab", push "cd", show shares "abcd".
     * show does not clear the buffer, so the next image must begin with reset. A missing state
     * throws, and the error is returned in the reply.
     */
    public String jscall_yeer_shareIamgeBitmapAsync(JSONObject data) {

        String state = data.getString("state");
        if (state.equals("push")) {
            _yeer_share_temp_string.append(data.getString("data"));
        } else if (state.equals("show")) {
            String packageName = null;
            String className = null;
            if (data.containsKey("packageName")) {
                packageName = data.getString("packageName");
            }
            if (data.containsKey("className")) {
                className = data.getString("className");
            }
            ShareMgr.ins.showSystemShareImageBitmap(_yeer_share_temp_string.toString(), data.getIntValue("width"), data.getIntValue("height"), data.getString("imgEncode"), data.getString("content"), data.getString("title"), data.getString("dialogTitle"), packageName, className);
        } else if (state.equals("reset")) {
            _yeer_share_temp_string = new StringBuilder(data.getString("data"));
        }
        return "";
    }


    /**
     * Single-message form of the chunked call above. It passes "data" directly and requires it to
     * be non-null.
     */
    public String jscall_yeer_shareIamgeBitmap(JSONObject data) {
        if (data.containsKey("data") && data.getString("data") != null) {
            String packageName = null;
            String className = null;
            if (data.containsKey("packageName")) {
                packageName = data.getString("packageName");
            }
            if (data.containsKey("className")) {
                className = data.getString("className");
            }
            ShareMgr.ins.showSystemShareImageBitmap(data.getString("data"), data.getIntValue("width"), data.getIntValue("height"), data.getString("imgEncode"), data.getString("content"), data.getString("title"), data.getString("dialogTitle"), packageName, className);
        }
        return "";
    }

    /**
     * Text-only share. The first argument is null, and content, title and dialog title come from
     * data, null when absent.
     */
    public String jscall_yeer_shareText(JSONObject data) {

        String packageName = null;
        String className = null;
        if (data.containsKey("packageName")) {
            packageName = data.getString("packageName");
        }
        if (data.containsKey("className")) {
            className = data.getString("className");
        }
        ShareMgr.ins.showSystemShare(null, data.getString("content"), data.getString("title"), data.getString("dialogTitle"), packageName, className);
        return "";
    }


    /**
     * Writes the image string to dirName/fileName using width, height and picEncode. dontToast is
     * checked only for key presence, so even "dontToast": false suppresses the toast. Returns the
     * absolute path, or "" when nothing was written.
     */
    public String jscall_yeer_saveBitmpToFile(JSONObject data) {
        String filename = data.getString("fileName");

        File file = ShareMgr.ins.saveBitmapStringToFile(data.getString("data"), data.getIntValue("width"),
                data.getIntValue("height"), data.getString("dirName"), filename, data.getString("picEncode")
        );
        boolean dontToast = data.containsKey("dontToast");
        String absolutePath = "";
        if (file != null) {
            if (!dontToast)
                Toast.makeText(this.activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            absolutePath = file.getAbsolutePath();
        }
        return absolutePath;
    }

    /**
     * Saves the file first, then asks ShareMgr to add it to the gallery. On gallery success, the
     * source file is deleted only when deleteSrc is true, and the path toast is shown otherwise.
     * On gallery failure, a long toast shows where the file still is. The returned path is the
     * file's location whether or not it was deleted.
     */
    public String jscall_yeer_saveImageFileToGallery(JSONObject data) {

        String filename = data.getString("fileName");

        File file = ShareMgr.ins.saveBitmapStringToFile(data.getString("data"), data.getIntValue("width"),
                data.getIntValue("height"), data.getString("dirName"), filename, data.getString("picEncode")
        );
        boolean dontToast = data.containsKey("dontToast");

        String absolutePath = "";
        if (file != null) {
            if (ShareMgr.ins.saveImageFileToGallery(file, filename, data.getString("desc"))) {
                if (!dontToast)
                    Toast.makeText(this.activity, "保存成到相册 " + filename, Toast.LENGTH_SHORT).show();

                boolean shouldDelSrcFile = false;//是否删除源文件
                if (data.containsKey("deleteSrc")) {
                    shouldDelSrcFile = data.getBoolean("deleteSrc");
                }
                if (shouldDelSrcFile) {
                    if (file.exists())
                        file.delete();
                } else {
                    if (!dontToast)
                        Toast.makeText(this.activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!dontToast)
                    Toast.makeText(this.activity, "保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
            absolutePath = file.getAbsolutePath();
        }
        return absolutePath;
    }


    /**
     * The leading slash is harmless here: File(parent, child) joins child under the app's files
     * directory.
     */
    public String jscall_deleteEgretGameCache() {
        File f = new File(this.activity.getFilesDir(), "/games/");
        DataCleanManager.deleteFilesByDirectory(f);
        return "";
    }

    /**
     * The target is resolved under getFilesDir and deleted only when isInsideDir confirms it.
     * "../x" canonicalizes outside and is ignored. An empty dirPath resolves to the base itself,
     * which passes the check, so the base directory is cleared.
     */
    public String jscall_deleteAppFileDir(String dirPath) {
        File base = this.activity.getFilesDir();
        File f = new File(base, "/" + dirPath);
        if (isInsideDir(base, f)) {
            DataCleanManager.deleteFilesByDirectory(f);
        }
        return "";
    }

    /**
     * Same rule as jscall_deleteAppFileDir, but rooted at getCacheDir.
     */
    public String jscall_deleteAppCacheDir(String dirPath) {
        File base = this.activity.getCacheDir();
        File f = new File(base, "/" + dirPath);
        if (isInsideDir(base, f)) {
            DataCleanManager.deleteFilesByDirectory(f);
        }
        return "";
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links before comparing. The separator
     * suffix stops a sibling such as files2 from passing for files. Any IOException returns false,
     * which means no deletion.
     */
    private static boolean isInsideDir(File base, File f) {
        try {
            String basePath = base.getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Set when the first init starts, not when it finishes. Later jscall_pt_init calls only report
     * the current login state to onInitFinished.
     */
    private boolean sdk_inied = false;

    /**
     * cbData must be present. Its optional ids onInitFinished, onUserAccountLogout and
     * onSwitchUserAccountFinished are called from the SDK listener for the rest of the session,
     * not just once.
     */
    public String jscall_pt_init(JSONObject obj) {

        JSONObject cbData = obj.getJSONObject("cbData");

        if (sdk_inied) {
            callJsCbdata(cbData, "onInitFinished", Utils.createMap(
                    "isLogin", OperateCenter.getInstance().isLogin(),
                    "user", PT.ins.userToMap(OperateCenter.getInstance().getCurrentAccount())
            ), "");
        } else {
            sdk_inied = true;
            // Lets JS pass enum constants by name, for example "POS_RIGHT". An unrecognized name
            // looks up to null.
            Map<String, Object> enumMap = Utils.createMap(
                    "POPLOGOSTYLE_ONE", OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE,
                    "POPLOGOSTYLE_TWO", OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO,
                    "POPLOGOSTYLE_THREE", OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE,
                    "POPLOGOSTYLE_FOUR", OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR,
                    "POS_LEFT", OperateCenterConfig.PopWinPosition.POS_LEFT,
                    "POS_RIGHT", OperateCenterConfig.PopWinPosition.POS_RIGHT,
                    "POS_TOP", OperateCenterConfig.PopWinPosition.POS_TOP,
                    "POS_BOTTOM", OperateCenterConfig.PopWinPosition.POS_BOTTOM
            );


            final OperateCenter mOpeCenter = OperateCenter.getInstance();
            // game_key falls back to AppCfg.ptsdk_game_key and debugEnabled falls back to false.
            // Landscape orientation and setSupportExcess(true) are fixed regardless of input.
            OperateCenterConfig mOpeConfig = new OperateCenterConfig.Builder(activity)
                    .setGameKey(obj.containsKey("game_key")
                            ? obj.getString("game_key")
                            : AppCfg.ptsdk_game_key
                    )
                    .setDebugEnabled(obj.containsKey("debugEnabled") ? obj.getBoolean("debugEnabled") : false)
                    .setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    .setSupportExcess(true)
                    //主界面样式
                    .setPopLogoStyle(obj.containsKey("popLogoStyle")
                            ? (OperateCenterConfig.PopLogoStyle) enumMap.get(obj.getString("popLogoStyle"))
                            : OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                    .setPopWinPosition(obj.containsKey("popWinPosition") //主界面位置
                            ? (OperateCenterConfig.PopWinPosition) enumMap.get(obj.getString("popWinPosition"))
                            : OperateCenterConfig.PopWinPosition.POS_LEFT)
                    .build();

            mOpeCenter.setConfig(mOpeConfig);
            mOpeCenter.init(activity, new OperateCenter.OnInitGloabListener() {
                @Override
                public void onInitFinished(boolean isLogin, User userInfo) {
                    // This check does nothing unless Java assertions are enabled.
                    assert isLogin == mOpeCenter.isLogin();

                    // Each init result goes both to the caller's callback and to a "sdk_init"
                    // event, with the same isLogin and user values.
                    callJsCbdata(cbData, "onInitFinished", Utils.createMap(
                            "isLogin", isLogin,
                            "user", PT.ins.userToMap(userInfo)
                    ), "");

                    dispathEvent("sdk_init", Utils.createMap(
                            "isLogin", isLogin,
                            "user", PT.ins.userToMap(userInfo)
                    ));
                }

                @Override
                public void onUserAccountLogout(boolean fromUserCenter) {
                    // Logout is reported with code 0 to the optional callback and to the PT_LOGOUT
                    // event. The same map object is used for both.
                    Hashtable<String, Object> map = Utils.createMap("code", 0, "fromUserCenter", fromUserCenter);
                    callJsCbdata(cbData, "onUserAccountLogout", map, "");
                    dispathEvent(JSEvent.PT_LOGOUT, map);
                }

                @Override
                public void onSwitchUserAccountFinished(boolean fromUserCenter, User userInfo) {
                    // Account switches made from the SDK's own UI are always reported with success
                    // true and code 0.
                    Hashtable<String, Object> map = Utils.createMap(
                            "user", PT.ins.userToMap(userInfo),
                            "fromUserCenter", fromUserCenter,
                            "success", true, "code", 0
                    );
                    callJsCbdata(
                            cbData,
                            "onSwitchUserAccountFinished",
                            map,
                            ""
                    );
                    dispathEvent(JSEvent.PT_SWITCH_USER, map);
                }

            });
        }
        return "";
    }

    /**
     * Only the SDK version is exposed.
     */
    public Object jscall_pt_getInfo() {
        return Utils.createMap(
                "version", OperateCenter.getVersion()
        );
    }

    /**
     * Unlike jscall_pt_showExitDialog, this calls PT.ins.destoySDKandExitGame directly, without
     * asking the SDK first.
     */
    public String jscall_quitGame() {
        PT.ins.destoySDKandExitGame(this.activity);
        return "";
    }

    /**
     * Returns true at once, and the decision arrives later. If shouldQuit is false, nothing is
     * sent to JS.
     */
    public boolean jscall_pt_showExitDialog() {
        OperateCenter.getInstance().shouldQuitGame(this.activity, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
                if (shouldQuit) {
                    PT.ins.destoySDKandExitGame(activity);
                }
            }
        });

        return true;
    }

    public boolean jscall_pt_isLogin() {
        return OperateCenter.getInstance().isLogin();
    }

    public String jscall_pt_logout() {
        OperateCenter.getInstance().logout();
        return "";
    }

    /**
     * The login result goes to the optional onLoginFinished callback and is always broadcast as
     * PT_LOGIN_FINISHED.
     */
    public String jscall_pt_login(final JSONObject obj) {
        OperateCenter.getInstance().login(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User userInfo) {

                Hashtable<String, Object> data = Utils.createMap(
                        "success", success, "code", resultCode, "user", PT.ins.userToMap(userInfo)
                );

                if (obj.containsKey("onLoginFinished")) {
                    jsCallbackInvoke(obj.getString("onLoginFinished"), data, "");
                }

                dispathEvent(JSEvent.PT_LOGIN_FINISHED, data);
            }
        });
        return "";
    }

    /**
     * Reports only through the PT_SWITCH_USER event. No callback id is read from the request.
     */
    public String jscall_pt_switchAccount() {
        OperateCenter.getInstance().switchAccount(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User userInfo) {

                Hashtable<String, Object> data = Utils.createMap(
                        "success", success, "code", resultCode, "user", PT.ins.userToMap(userInfo)
                );

                dispathEvent(JSEvent.PT_SWITCH_USER, data);
            }
        });
        return "";
    }

    /**
     * Returns null when no account is signed in, which reaches JS as null data.
     */
    public Object jscall_pt_getCurrentAccount() {
        User user = OperateCenter.getInstance().getCurrentAccount();
        return user != null ? PT.ins.userToMap(user) : null;
    }


    /**
     * Returns the same value as jscall_pt_get_user_isIdCheckedReal, and false when no account is
     * signed in.
     */
    public Object jscall_pt_get_user_isIdChecked() {
        User user = OperateCenter.getInstance().getCurrentAccount();
        return user != null ? user.isIdCheckedReal() : false;
    }

    public Object jscall_pt_get_user_isIdCheckedReal() {
        User user = OperateCenter.getInstance().getCurrentAccount();
        return user != null ? user.isIdCheckedReal() : false;
    }

    /**
     * Returns 0 when no account is signed in, otherwise the SDK's id-card state.
     */
    public Object jscall_pt_get_user_IdCardState() {
        User user = OperateCenter.getInstance().getCurrentAccount();
        return user != null ? user.getIdCardState() : 0;
    }


    /**
     * Both non-numeric and null ids throw NumberFormatException, so the SDK then gets a null
     * circle id.
     */
    public String jscall_pt_showGameCircleDetail(String id) {
        Integer circleId;
        try {
            circleId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            circleId = null;
        }
        OperateCenter.getInstance().showGameCircleDetail(activity, circleId);
        return "";
    }


    public String jscall_pt_setServer(String id) {
        OperateCenter.getInstance().setServer(id);
        return "";
    }

    /**
     * price is read with getIntValue, so a missing price is 0. The result goes to the optional
     * onRechargeFinished callback and is always broadcast as PT_PAY_FINISHED.
     */
    public String jscall_pt_recharge(final JSONObject obj) {
        OperateCenter.getInstance().recharge(activity, obj.getIntValue("price"), obj.getString("mark"), obj.getString("productName"), new OperateCenter.OnRechargeFinishedListener() {

            @Override
            public void onRechargeFinished(boolean success, int resultCode, String msg) {

                Hashtable<String, Object> data = Utils.createMap("success", success, "code", resultCode, "msg", msg);

                if (obj.containsKey("onRechargeFinished")) {
                    jsCallbackInvoke(obj.getString("onRechargeFinished"),
                            data,
                            "");
                }
                dispathEvent(JSEvent.PT_PAY_FINISHED, data);
            }
        });
        return "";
    }

    /**
     * The SDK's message is shown as a toast. The result then goes to the optional callback and is
     * always broadcast.
     */
    public String jscall_pt_bindPhone(final JSONObject obj) {
        OperateCenter.getInstance().bindPhone(activity, new OperateCenter.OnPhoneBindResultListener() {
            @Override
            public void onPhoneBindResult(
                    int resultCode,
                    String msg
            ) {
                Log.v("4399ptSdk", "bindPhone resultCode=" + resultCode + ",msg=" + msg);
                Toast.makeText(JsProxy.this.activity, msg, Toast.LENGTH_SHORT).show();

                Hashtable<String, Object> data = Utils.createMap(
                        "code", resultCode, "msg", msg
                );

                if (obj.containsKey("onPhoneBindResult")) {
                    jsCallbackInvoke(obj.getString("onPhoneBindResult"), data, "");
                }

                dispathEvent(JSEvent.PT_PHONE_BIND_RESULT, data);

            }
        });
        return "";
    }

    /**
     * No event is sent here, only the callback. If onCheckPhoneBindState is missing, the callback
     * is sent with a null id.
     */
    public String jscall_pt_checkBindPhoneState(final JSONObject obj) {
        OperateCenter.getInstance().checkBindPhoneState(new OperateCenter.OnCheckPhoneBindStateListener() {
            @Override
            public void onCheckPhoneBindState(
                    int resultCode,
                    String msg
            ) {
                Log.v("4399ptSdk", "check bindPhone resultCode=" + resultCode + ",msg=" + msg);
                Toast.makeText(JsProxy.this.activity, msg, Toast.LENGTH_SHORT).show();

                Hashtable<String, Object> data = Utils.createMap("code", resultCode, "msg", msg);

                jsCallbackInvoke(obj.getString("onCheckPhoneBindState"),
                        data, "");

            }
        });
        return "";
    }

    /**
     * onAuthSuccess is always used as the id. onCancel is optional and gets null data.
     */
    public String jscall_pt_nameAuthentication(final JSONObject obj) {

        OperateCenter.getInstance().nameAuthentication(activity, new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int idCardState) {

                Hashtable<String, Object> data = Utils.createMap("idCardState", idCardState);

                jsCallbackInvoke(obj.getString("onAuthSuccess"), data, "");

            }

            @Override
            public void onCancel() {
                if (obj.containsKey("onCancel"))
                    jsCallbackInvoke(obj.getString("onCancel"), null, "");
            }
        });


        return "";
    }


    /**
     * Adds one key/value pair. Both are read as strings, so a missing key or value comes through
     * as null.
     */
    public String jscall_bugly_putUserData(final JSONObject obj) {
        CrashReport.putUserData(activity, obj.getString("key"), obj.getString("value"));
        return "";
    }

    /**
     * Copies every top-level key of obj. getString turns non-string values into their string form,
     * so a number or nested object is stored as text.
     */
    public String jscall_bugly_setUserData(final JSONObject obj) {

        Set<String> keys = obj.keySet();
        for (String key : keys
        ) {
            CrashReport.putUserData(activity, key, obj.getString(key));
        }


        return "";
    }

    public String jscall_bugly_setUserSceneTag(final float sceneId) {
        // The cast truncates toward zero, so a scene id of 3.9 is reported as 3.
        CrashReport.setUserSceneTag(activity, (int) sceneId); // 上报后的Crash会显示该标签; 注册场景ID
        return "";
    }

    public String jscall_bugly_setUserId(final String userid) {
        // Sets the user id attached to later crash reports.
        CrashReport.setUserId(userid);
        return "";
    }

    public String jscall_bugly_test(final String userid) {
        // Raises the library's test Java crash.
        CrashReport.testJavaCrash();
        return "";
    }
}
