package org.egret.launcher.king4399;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import java.util.Hashtable;
import java.util.Map;

/**
 * Wrapper around the 4399 OperateCenter SDK, used through the single shared instance ins.
 */
public   class PT {
    public static PT ins = new PT();

    /**
     * The config must be set before init. The SDK is given portrait orientation, and the js
     * argument is not used.
     */
    public void init(final Activity activity, final JsProxy js) {

        final OperateCenter mOpeCenter = OperateCenter.getInstance();
        OperateCenterConfig mOpeConfig = new OperateCenterConfig.Builder(activity)
                .setGameKey("GAME_KEY") //游戏GameKey
                // whether to open the test mode
                .setDebugEnabled(false)
                // Orientation for displaying user center and pop window
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setSupportExcess(true)
                // closing button style of the pop window
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                // Position of pop window displayed on the screen
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                .build();

        mOpeCenter.setConfig(mOpeConfig);
        mOpeCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean isLogin, User userInfo) {
                // Only checked when assertions are enabled; it expects the reported login flag to
                // match the SDK's own state.
                assert (isLogin == mOpeCenter.isLogin());
            }

            public void onUserAccountLogout(boolean fromUserCenter) {
            }

            public void onSwitchUserAccountFinished(boolean fromUserCenter, User userInfo) {
            }
        });
    }

    /**
     * Starts the SDK login UI; the result is currently ignored and nothing is forwarded to js.
     */
    public void login(Activity activity,final JsProxy js){
        OperateCenter.getInstance().login(activity,new OperateCenter.OnLoginFinishedListener() {
            public void onLoginFinished(boolean isLogin, int resultCode, User userState) {
            }
        }) ;
    }

    /**
     * Returns null for a null user. Hashtable rejects null values, so any getter returning null
     * throws NullPointerException.
     */
    public Map<String,Object> userToMap(User user){
        if(user==null)
            return null;
        Map<String,Object> data = new Hashtable<String,Object>();
        data.put("name",user.getName());
        data.put("nick",user.getNick());
        //手机是否绑定
        data.put("phoneBound",user.getPhoneBound());
        //登陆信息
        data.put("state",user.getState());
        //用户基础信息
        data.put("uid",user.getUid());
        //游戏vip
        data.put("vipState",user.getVipState());
        // 用户实名信息
        data.put("idCardState",user.getIdCardState());
        // 是否完成身份认证
        data.put("isIdCheckedReal",user.isIdCheckedReal());
        // 游戏邮箱激活状态
        data.put("isActivated",user.isActivated());
        return data;
    }

    public void destroy(){
        if(OperateCenter.getInstance()!=null)
            OperateCenter.getInstance().destroy();

    }
    /**
     * Only finishes the activity; SDK teardown happens later in MainActivity.onDestroy through
     * destroy.
     */
    public void destoySDKandExitGame(Activity activity){
        activity.finish();
    }

}
