/*
 * Hosts the Egret native game runtime inside an activity. On create it puts a loading and splash
 * view over a bare FrameLayout, registers the JavaScript-callable interfaces, and asks
 * ConfigHelper for the remote config. That config's callback starts the engine with the returned
 * game URL and applies the auto-rotate settings. The engine is paused and resumed with the
 * activity, and key, back and stop events are forwarded to JavaScript through jsproxy, which must
 * exist before the launcher starts because startNativeLauncher sets its enabled flag.
 */
package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;

import java.util.Hashtable;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.launcher.king4399.yeer.cfg.AppCfg;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import yeer.egret.ComCallBack;
import yeer.egret.ConfigHelper;
import yeer.egret.LoadingViewHelper;
import yeer.share.ShareMgr;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    private EgretNativeAndroid nativeAndroid;
    private JsProxy jsproxy;
    public MyOrientoinListener orientoinListener;
    FrameLayout rootView;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // by the time the engine and SDK classes are first used.
        MultiDex.install(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nativeAndroid = new EgretNativeAndroid(this);
        // When OpenGL ES 2.0 is missing, onCreate returns before any view, interface or config
        // request is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // The package name is looked up through PackageManager; only a successful lookup enables
        // sharing, whose provider authority is the package name plus ".fileProvider".
        String my_pkgname=null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            my_pkgname = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(my_pkgname!=null)
            ShareMgr.ins.init(this,getPackageName()+".fileProvider");
        //FPS显示开关
        nativeAndroid.config.showFPS = true;
        //FPS显示频率，单位帧
        nativeAndroid.config.fpsLogTime = 30;
        //eui+pixi不支持原生渲染
        nativeAndroid.config.disableNativeRender = true;
        //清除缓存
        nativeAndroid.config.clearCache = true;
        //loading加载超时时间
        nativeAndroid.config.loadingTimeout = 0;

        // The engine config values set above are defaults; ConfigHelper.start overwrites
        // clearCache, showFPS, disableNativeRender and loadingTimeout from the server response
        // before its callback runs.
        rootView = new FrameLayout(this);
        setContentView(rootView);
        // The loading view needs rootView, so it comes after setContentView; setExternalInterfaces
        // must run before the config callback because startNativeLauncher writes jsproxy.enabled.
        initLoadingView();
        setExternalInterfaces();
         String GetConfigUrl = AppCfg.egret_cfg_url;
         String ClientMode = BuildConfig.CLIENT_MODE;
        // The listener must be assigned before the config request because the callback writes its
        // enabled and maxCountToRotate fields.
        orientoinListener = Utils.createAutoRotaion(this);


        ConfigHelper ch = new ConfigHelper();
        ch.init("game_config",this,nativeAndroid);
        // The query string carries channelSdk and mode next to the parameters Utils adds.
        // ConfigHelper only calls back with parsed JSON, so after a network or parse failure the
        // launcher never starts and only the exit dialog remains.
        ch.start(GetConfigUrl+"?"+Utils.getConfigUrlParams(this, Utils.createMap("channelSdk", BuildConfig.SDK_TYPE, "mode", ClientMode)), new ComCallBack<ConfigHelper>() {
            @Override
            public void CallBack(ConfigHelper data) {
                startNativeLauncher(data.cfg_gameUrl);
                orientoinListener.enabled = data.cfg_auto_rotate;
                // The default of -1 means the server sent no rotate_max_count, so the listener
                // keeps its own value; 0 or more replaces it.
                if(data.cfg_auto_rotate_max_count>=0){
                    orientoinListener.maxCountToRotate = data.cfg_auto_rotate_max_count;
                }
            }
        });
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Created in initLoadingView and shared with startNativeLauncher and the JavaScript
     * interfaces, which hide it later.
     */
    LoadingViewHelper lh;

    void initLoadingView(){
        lh = new LoadingViewHelper();
         lh.init(this,rootView);
        lh.showLoadingView(R.drawable.loading,"加载中...",BuildConfig.VERSION_NAME+":"+BuildConfig.VERSION_CODE);
        lh.showSplash(R.drawable.splash,3.0);//3秒后启动
    }
    /**
     * An empty URL only shows a toast; initialize is still called with it, and its failure is what
     * stops the start.
     */
    void startNativeLauncher(String game_url) {
        if(game_url.isEmpty())
            Toast.makeText(this, "必须有游戏路径.", Toast.LENGTH_LONG).show();
        if (!nativeAndroid.initialize(game_url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // JavaScript dispatch is enabled only after the engine initialized, and the content view
        // switches to the engine's root layout. The loading view is moved onto that layout so it
        // stays on top until JavaScript hides it.
        jsproxy.enabled=true;
        setContentView(nativeAndroid.getRootFrameLayout());
        lh.changeParentView(nativeAndroid.getRootFrameLayout());
    }
    /**
     * Hides the same loading view as the "hideLoadingView2" interface.
     */
    public void hideLoadingView()
    {

        lh.hideLoadingView();
    }
    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is sent to JavaScript as "key_down" with its keyCode before the native
        // handling below.
        if(jsproxy!=null) {
            Map<String, Object> map = new Hashtable<String, Object>();
            map.put("keyCode", keyCode);
            jsproxy.dispathEvent("key_down",map);
        }
        boolean flag= true;
        switch (keyCode) {
            // Back optionally asks the SDK for a quit confirmation, and a confirmed quit finishes
            // the activity through PT. "back_keydown" is always dispatched and true is returned,
            // so the default back behaviour never runs here.
            case KeyEvent.KEYCODE_BACK:
                if(GameCfg.ins.useShowExitDialog){
                    OperateCenter.getInstance().shouldQuitGame(MainActivity.this, new OperateCenter.OnQuitGameListener() {
                        @Override
                        public void onQuitGame(boolean shouldQuit) {
                            if (shouldQuit) {
                                PT.ins.destoySDKandExitGame(MainActivity.this);
                            }
                        }
                    });
                }
                if(jsproxy!=null) {
                    Map<String, Object> map = new Hashtable<String, Object>();
                    jsproxy.dispathEvent("back_keydown", map);
                }
                return true;
            default:
                // Keys other than back fall through to the framework's default handling, and its
                // result is returned.
                flag= super.onKeyDown(keyCode, event);
        }

        return flag;
    }
    /**
     * This method and its overload drop events silently while jsproxy is null.
     */
    void jsproxy_dispathEvent(String type)
    {
        if(jsproxy!=null)
            jsproxy.dispathEvent(type);
    }
    void jsproxy_dispathEvent(String type,Object data)
    {
        if(jsproxy!=null)
            jsproxy.dispathEvent(type,data);
    }

    /**
     * Registers the external interfaces callable from JavaScript.
     */
    private void setExternalInterfaces() {
        jsproxy = new JsProxy(this,nativeAndroid);
        jsproxy.regist();
        // Lets JavaScript hide the loading view, with the same effect as hideLoadingView.
        nativeAndroid.setExternalInterface("hideLoadingView2", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                     lh.hideLoadingView();
                Log.d(TAG, "hideLoadingView2");

            }
        });

        // Echo test: each message from JavaScript is logged and sent back through the "sendToJS"
        // interface with a prefix.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d(TAG, "Native get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Native get message: " + message);
            }
        });

        // The engine reports lifecycle state as JSON with a "state" key. A payload that fails to
        // parse is only logged, and the raw event is logged in both cases.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String event) {
                String message = "Native get onState message: ";
                try {

                    final JSONObject json = new JSONObject(event);
                    String state = json.getString("state");
                    handleStateEvent(state);
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                message += event;
                Log.e(TAG, message);
            }
        });
    }

    /**
     * Only "starting" and "running" are logged; any other state is ignored.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            case "starting":
                //引擎启动
                Log.e(TAG, "stateEngineStarted");
                break;
            case "running":
                //引擎启动完毕并运行主入口文件
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    @Override
    protected void onStop() {
        // "app_stop" reaches JavaScript before super.onStop, while the activity is still in its
        // started state.
        if(jsproxy!=null) {
            Map<String, Object> map = new Hashtable<String, Object>();
            jsproxy.dispathEvent("app_stop", map);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // PT.destroy tears down the SDK's OperateCenter when its instance exists.
        super.onDestroy();
        PT.ins.destroy();
        Utils.onDestroy();
    }
}
