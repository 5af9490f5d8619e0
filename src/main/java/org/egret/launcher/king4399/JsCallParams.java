package org.egret.launcher.king4399;

/**
 * A call from the game script on "runtime_asyncCall" and the answer sent back on
 * "runtime_asyncCallBack"; data is any JSON value.
 */
public class JsCallParams {
    /**
     * The game's method name; the answer carries it back unchanged.
     */
    private String type;
    private Object data;
    /**
     * The empty string when the call succeeded, as the tests read it.
     */
    private String err;
    /**
     * Echoed in the answer so the game can match it to its call.
     */
    private String callbackId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
