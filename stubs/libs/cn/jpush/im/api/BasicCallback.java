package cn.jpush.im.api;

/** Result of an IM operation; delivered on the main thread. responseCode 0 means success. */
public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
