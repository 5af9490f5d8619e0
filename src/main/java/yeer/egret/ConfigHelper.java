/*
 * Fetches a JSON launch config over HTTP, copies its values into public cfg_ fields and into the
 * Egret engine config, then hands itself to the caller's callback and saves the raw response to a
 * file. Call init first: the file path depends on name, and the dialogs and UI-thread posting
 * depend on activity. The copy saved on the previous launch is read back and compared by
 * game_version to decide whether the engine cache is cleared. Network or parse failures show a
 * dialog whose button finishes the activity.
 */
package yeer.egret;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class ConfigHelper{
    public String cfg_gameUrl="";
    public String cfg_game_version="";
    public boolean cfg_auto_rotate=true;
    /**
     * A value of -1 stands for "not sent"; MainActivity applies the field only when it is 0 or
     * more.
     */
    public int cfg_auto_rotate_max_count=-1;
    /**
     * Stays null unless the response has "requirePermissions".
     */
    public String cfg_requirePermissions=null;
    public String cfg_requirePermissionsDesc = "";
    public boolean cfg_autoChangeLoadingView=true;
    /**
     * Set by postHttp to the raw response body, even when it fails to parse; saveCfgJson writes
     * exactly this text.
     */
    public String rawCfgJsonStr = "";
    /**
     * Set to true only when clearCacheMode is neither 1 nor 2, meaning the cache decision was made
     * by comparing versions.
     */
    public boolean cfg_autoClearCache = false;
    Activity activity;
    EgretNativeAndroid nativeAndroid;
    public void init(String name, Activity activity, EgretNativeAndroid nativeAndroid){
        this.name = name;
        this.activity = activity;
        this.nativeAndroid = nativeAndroid;
    }
    /**
     * Writes to <filesDir>/configerHelperFile/<name>, creating the parent directories first and
     * overwriting any earlier content. I/O errors are only printed.
     */
    void saveCfgJson(){
        try {
            String filePathname = activity.getFilesDir().getAbsolutePath() + "/configerHelperFile/" + name;
            File f = new File(filePathname);
            if (!f.exists()) {
                //创建父文件的目录
                f.getParentFile().mkdirs();
                //创建空文件
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f, false);
            out.write(this.rawCfgJsonStr.getBytes());
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the file is missing, is a directory, or fails to read; otherwise it joins
     * all lines without separators and parses the result with fastjson.
     */
    JSONObject readOldNativeConfig() {
        String res = "";
        String filePathname = activity.getFilesDir().getAbsolutePath() + "/configerHelperFile/" + name;
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(filePathname);
        JSONObject json = null;
        if (file.exists()) {
            if (file.isDirectory()) {
                Log.e("egret ConfigHelper","The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null)
                    {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        while ((line = buffreader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        instream.close();
                    }
                } catch (java.io.FileNotFoundException e) {
                    Log.e("egret ConfigHelper","The File doesn't not exist.");
                    return json;
                } catch (IOException e) {
                    Log.e("egret ConfigHelper",e.getMessage());
                    return json;
                }
                res = stringBuilder.toString();
                json = JSONObject.parseObject(res);
            }
        }
        return json;
    }
    /**
     * Reading the old config before saveCfgJson runs means the comparison always sees the previous
     * launch's response, not the one being applied.
     */
    public void start(String url,final ComCallBack<ConfigHelper> cb){
        postHttp(url, null, new ComCallBack<org.json.JSONObject>() {
            @Override
            public void CallBack(org.json.JSONObject data) {

                if(data!=null) {

                    JSONObject oldCfg = readOldNativeConfig();
                    Log.w("egret ConfigHelper","上次保存的配置="+oldCfg);
                    Log.w("egret ConfigHelper","本次配置="+data.toString());
                    try {
                        // gameUrl and game_version are required: a missing key throws, which shows
                        // the exit dialog. The callback still runs afterwards with whatever fields
                        // were already set.
                        cfg_gameUrl = data.getString("gameUrl");
                        cfg_game_version = data.getString("game_version");
                        if(data.has("auto_rotate")){
                            cfg_auto_rotate = data.getBoolean("auto_rotate");
                        }
                        if(data.has("rotate_max_count")){
                            cfg_auto_rotate_max_count = data.getInt("rotate_max_count");
                        }
                        if(data.has("requirePermissions")){
                            cfg_requirePermissions = data.getString("requirePermissions");
                        }
                        if(data.has("requirePermissionsDesc")){
                            cfg_requirePermissionsDesc = data.getString("requirePermissionsDesc");
                        }
                        if(data.has("autoChangeLoadingView")){
                            cfg_autoChangeLoadingView = data.getBoolean("autoChangeLoadingView");
                        }
                        // clearCacheMode 1 always clears and 2 never clears; any other value
                        // compares versions. For example, a saved "1.0.2" against a new "1.0.3"
                        // clears, equal versions keep the cache, and no saved file clears.
                        if(data.getInt("clearCacheMode")==1){
                            //更新清缓存文件
                            nativeAndroid.config.clearCache = true;
                        }else if(data.getInt("clearCacheMode")==2)
                            nativeAndroid.config.clearCache = false;
                        else{
                            cfg_autoClearCache = true;
                            if (oldCfg == null) {
                                nativeAndroid.config.clearCache = true;
                            }else if(oldCfg.getString("game_version").equals(cfg_game_version)){//是否是最新版
                                nativeAndroid.config.clearCache = false;
                            }else {
                                nativeAndroid.config.clearCache = true;
                            }
                            Log.w("egret ConfigHelper","自动清理缓存模式："+(nativeAndroid.config.clearCache?"版本变化，清理":"版本不变，无需清理"));

                        }
                        // These three keys are required as well, and a missing one lands in the
                        // catch below. Because they come after the clear-cache logic, clearCache
                        // is already decided when they fail.
                        nativeAndroid.config.showFPS = data.getBoolean("showFPS");
                        nativeAndroid.config.disableNativeRender = data.getBoolean("disableNativeRender");
                        nativeAndroid.config.loadingTimeout = data.getInt("loadingTimeout");

                    }catch (Exception e){
                        e.printStackTrace();
                        showExitDialog("未知错误，请重新启动游戏！");
                    }
                    // The caller is notified before the new response is saved, and the save also
                    // runs after a parse error in the block above.
                    cb.CallBack(ConfigHelper.this);
                    saveCfgJson();
                }
            }
        });
    }
    /**
     * The postData argument is unused; the request is a plain StringRequest to url, executed
     * asynchronously with a new LiteHttp client on each call.
     */
    public void postHttp(String url, Map postData, final ComCallBack cb){

        HttpConfig config = new HttpConfig(activity)
                .setDebugged(true)
                .setDetectNetwork(true)
                .setDoStatistics(true);
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(config);

        StringRequest request = new StringRequest(url);
        liteHttp.executeAsync(request.setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String data, Response<String> response) {
                // success.
                response.printInfo();

                if(cb!=null) {
                    String json = response.getResult();
                    org.json.JSONObject  jsonobj=null;
                    Log.w("egret ConfigHelper", "postHttp:"+json);
                    try {
                         jsonobj=new org.json.JSONObject(json);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Stored before the callback so that start's later saveCfgJson writes the same
                    // body that was parsed.
                    rawCfgJsonStr = json;
                    if(jsonobj!=null) {
                        final org.json.JSONObject jsonobj2 = jsonobj;
                        // The callback is posted to the UI thread because start's chain ends in
                        // MainActivity starting the engine and changing content views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.CallBack(jsonobj2);
                            }
                        });
                    }else
                    showExitDialog("加载配置失败,请重试[-101]!");
                }

            }
            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // On failure the exit dialog appears and cb receives null. start ignores null, so
                // nothing else proceeds.
                showExitDialog("加载配置失败，请检查网络再重试!");
                if (response != null)
                    Log.w("egret ConfigHelper", "postHttp error:statusCode=" + response.getResult());
                if (e != null){
                    Log.w("egret ConfigHelper", "err:");
                    e.printStackTrace();
                }

                if(cb!=null)
                    cb.CallBack(null);
            }
        }));
    }
     /**
      * The dialog's only button dismisses it and finishes the activity.
      */
     void showExitDialog(String exitTip){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(exitTip);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }
    /**
     * Assigned in init; it is the file name under configerHelperFile, so it stays null until init
     * runs.
     */
    public String name = null;
}
