/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.api;

/** Result of an IM operation; delivered on the main thread. responseCode 0 means success. */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
