/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImCloud;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in IM client over the in-process cloud (model.ImCloud, which documents accounts, delivery,
 * events and result codes). Callbacks arrive on the main Looper.
 *
 * <p>Result codes: 0 "Success"; 801003 "user not exist"; 801004 "invalid password"; and, each with
 * the text "error " + code, 898001 user exists; 898002 target user offline; 857002 target user not
 * exist; 855001 message can not be retracted; 871300 not logged in; 871301 invalid parameter;
 * 871302 file not found.
 */
public final class JMessageClient {
    private JMessageClient() {}

    /** msgRoaming is accepted and ignored: every message is kept in process anyway. */
    public static void init(Context context, boolean msgRoaming) { ImCloud.get().init(context); }

    public static void setDebugMode(boolean enable) { ImCloud.setDebug(enable); }

    /** 898001 when the name is taken. Does not log in. */
    public static void register(String userName, String password, RegisterOptionalUserInfo optional,
                                BasicCallback callback) {
        ImCloud.get().register(userName, password, optional, callback);
    }

    /** 801003 "user not exist", 801004 "invalid password". Replaces any current session. */
    public static void login(String userName, String password, BasicCallback callback) {
        ImCloud.get().login(userName, password, callback);
    }

    public static void logout() { ImCloud.get().logout(); }

    /** A snapshot of the logged-in account; null when nobody is logged in. */
    public static UserInfo getMyInfo() { return ImCloud.get().myInfo(); }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        ImCloud.get().updateMyInfo(field, info, callback);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        ImCloud.get().updateUserAvatar(avatar, callback);
    }

    public static void updateUserPassword(String oldPassword, String newPassword, BasicCallback callback) {
        ImCloud.get().updateUserPassword(oldPassword, newPassword, callback);
    }

    /**
     * A transient command to userName (appKey ignored): 0 when it is online (see ImCloud), 898002
     * when it exists but is offline, 857002 when it does not exist.
     */
    public static void sendSingleTransCommand(String userName, String appKey, String cmd, BasicCallback callback) {
        ImCloud.get().sendSingleTransCommand(userName, cmd, callback);
    }

    public static List<Conversation> getConversationList() { return ImCloud.get().conversationList(); }

    public static Conversation getSingleConversation(String userName) {
        return ImCloud.get().conversation(userName, false);
    }

    /** While entered, messages arriving in this conversation do not raise its unread count. */
    public static void enterSingleConversation(String userName) { ImCloud.get().enterSingleConversation(userName); }

    public static void exitConversation() { ImCloud.get().exitConversation(); }

    /** Events go to the receiver's public onEvent(X) (background thread) / onEventMainThread(X) (main). */
    public static void registerEventReceiver(Object receiver) { ImCloud.get().addReceiver(receiver); }

    public static void unRegisterEventReceiver(Object receiver) { ImCloud.get().removeReceiver(receiver); }
}
