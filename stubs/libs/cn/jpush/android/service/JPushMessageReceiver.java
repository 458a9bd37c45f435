package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of JPushInterface alias and tag operations. Nothing finds it by itself: hand
 * an instance to JPushInterface.setMessageReceiver. The results arrive on the main Looper. It is a
 * BroadcastReceiver only so a subclass may also stand in a manifest; broadcasts are ignored.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {}

    /** setAlias, deleteAlias, getAlias. */
    public void onAliasOperatorResult(Context context, JPushMessage message) {}

    /** setTags, addTags, deleteTags, cleanTags, getAllTags. */
    public void onTagOperatorResult(Context context, JPushMessage message) {}

    /** checkTagBindState. */
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}
}
