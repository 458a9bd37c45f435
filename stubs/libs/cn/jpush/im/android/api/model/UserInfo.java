package cn.jpush.im.android.api.model;

import java.io.File;

/**
 * A snapshot of one account's public profile. Setters change only this snapshot; pass it to
 * JMessageClient.updateMyInfo to store the change.
 */
public class UserInfo {
    /** Which profile field updateMyInfo stores. */
    public enum Field { nickname, signature, all }

    private final String userName;
    private final String appKey;
    String nickname;
    String signature;
    File avatarFile;

    UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    UserInfo copy() {
        UserInfo c = new UserInfo(userName, appKey);
        c.nickname = nickname;
        c.signature = signature;
        c.avatarFile = avatarFile;
        return c;
    }

    public String getUserName() { return userName; }

    public String getAppKey() { return appKey; }

    public String getNickname() { return nickname == null ? "" : nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getSignature() { return signature == null ? "" : signature; }

    public void setSignature(String signature) { this.signature = signature; }

    /** The stored avatar file, or null when none is set or it has gone. */
    public File getAvatarFile() { return avatarFile != null && avatarFile.isFile() ? avatarFile : null; }

    /** Identifies the avatar (here its file path); null when none is set. */
    public String getAvatar() { return avatarFile == null ? null : avatarFile.getAbsolutePath(); }

    @Override public boolean equals(Object o) {
        return o instanceof UserInfo && userName.equals(((UserInfo) o).userName);
    }

    @Override public int hashCode() { return userName.hashCode(); }

    @Override public String toString() { return "UserInfo{" + userName + ", " + getNickname() + "}"; }
}
