/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.options;

/** Profile fields that may be given when an account is registered. */
public class RegisterOptionalUserInfo {
    private String nickname;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
}
