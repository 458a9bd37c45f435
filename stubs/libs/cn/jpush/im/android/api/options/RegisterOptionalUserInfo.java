package cn.jpush.im.android.api.options;

/** Profile fields that may be given when an account is registered. */
public class RegisterOptionalUserInfo {
    private String nickname;
    private String signature;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
}
