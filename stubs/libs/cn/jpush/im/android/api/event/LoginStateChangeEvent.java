/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

/** The current session ended without a local logout(); the user is logged out when this arrives. */
public class LoginStateChangeEvent {
    public enum Reason { user_logout }

    private final UserInfo myInfo;
    private final Reason reason;

    public LoginStateChangeEvent(UserInfo myInfo, Reason reason) {
        this.myInfo = myInfo;
        this.reason = reason;
    }

    /** The account that was logged out. */
    public UserInfo getMyInfo() { return myInfo; }

    public Reason getReason() { return reason; }
}
