// Stand-in for the 4399 operate SDK (a sign-in and billing service, not rebuilt here). There is no
// account service: login fails unless a test has given it an account with setTestAccount, and
// recharge always answers unpaid.
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Keeps one shared instance whose signed-in account is the state most calls read: login and
 * switchAccount copy the account given by setTestAccount into it, logout and destroy clear it, and
 * the phone checks answer 0 when it has a phone bound, CODE_NO_SERVICE when not, and
 * CODE_NOT_SIGNED_IN with no account. Listeners are answered at once on the calling thread, except
 * shouldQuitGame, which answers when a dialog button is pressed.
 */
public class OperateCenter {
    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogin, User userInfo);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User userInfo);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User userInfo);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int resultCode, String msg);
    }

    public interface OnCheckPhoneBindStateListener {
        void onCheckPhoneBindState(int resultCode, String msg);
    }

    public interface NameAuthSuccessListener {
        void onAuthSuccess(int idCardState);

        void onCancel();
    }

    public static final int CODE_NO_SERVICE = 1;
    public static final int CODE_NOT_SIGNED_IN = 2;
    public static final int CODE_UNPAID = 3;
    private static final String TAG = "OperateCenter";
    private static final OperateCenter instance = new OperateCenter();

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User testAccount;
    private User currentAccount;
    private String server;

    public static OperateCenter getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** Test hook: the account that login and switchAccount sign in. */
    public void setTestAccount(User user) {
        testAccount = user;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        initListener = listener;
        listener.onInitFinished(isLogin(), getCurrentAccount());
    }

    public boolean isLogin() {
        return currentAccount != null;
    }

    public User getCurrentAccount() {
        return currentAccount;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        currentAccount = testAccount;
        listener.onLoginFinished(isLogin(), isLogin() ? 0 : CODE_NO_SERVICE, currentAccount);
    }

    public void switchAccount(Activity activity, OnLoginFinishedListener listener) {
        login(activity, listener);
    }

    public void logout() {
        currentAccount = null;
        if (initListener != null) {
            initListener.onUserAccountLogout(false);
        }
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(true);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(false);
                    }
                })
                .show();
    }

    public void recharge(Activity activity, int price, String mark, String productName,
                         OnRechargeFinishedListener listener) {
        listener.onRechargeFinished(false, CODE_UNPAID, "no billing service: " + productName + " unpaid");
    }

    public void bindPhone(Activity activity, OnPhoneBindResultListener listener) {
        listener.onPhoneBindResult(phoneCode(), phoneMessage());
    }

    public void checkBindPhoneState(OnCheckPhoneBindStateListener listener) {
        listener.onCheckPhoneBindState(phoneCode(), phoneMessage());
    }

    private int phoneCode() {
        if (currentAccount == null) {
            return CODE_NOT_SIGNED_IN;
        }
        return currentAccount.getPhoneBound() ? 0 : CODE_NO_SERVICE;
    }

    private String phoneMessage() {
        if (currentAccount == null) {
            return "not signed in";
        }
        return currentAccount.getPhoneBound() ? "phone bound" : "phone not bound";
    }

    public void nameAuthentication(Activity activity, NameAuthSuccessListener listener) {
        listener.onCancel();
    }

    public void showGameCircleDetail(Activity activity, Integer circleId) {
        Log.i(TAG, "game circle " + circleId);
    }

    public void setServer(String id) {
        server = id;
    }

    public void destroy() {
        currentAccount = null;
        initListener = null;
    }
}
