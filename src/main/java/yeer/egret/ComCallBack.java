package yeer.egret;

/**
 * A one-method callback, used for ConfigHelper's results.
 */
public interface ComCallBack<T> {
    /**
     * Called with the result; T is the result's type.
     */
    void CallBack(T data);
}
