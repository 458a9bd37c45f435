/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.model;

import java.io.File;

/**
 * A snapshot of one account's public profile. Setters change only this snapshot; pass it to
 * JMessageClient.updateMyInfo to store the change.
 */
public class UserInfo {
    /** Which profile field updateMyInfo stores. */
    public enum Field { nickname }

    private final String userName;
    String nickname;
    File avatarFile;

    UserInfo(String userName) { this.userName = userName; }

    UserInfo copy() {
        UserInfo c = new UserInfo(userName);
        c.nickname = nickname;
        c.avatarFile = avatarFile;
        return c;
    }

    public String getUserName() { return userName; }

    public String getNickname() { return nickname == null ? "" : nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    /** The stored avatar file, or null when none is set or it has gone. */
    public File getAvatarFile() { return avatarFile != null && avatarFile.isFile() ? avatarFile : null; }

    @Override public boolean equals(Object o) {
        return o instanceof UserInfo && userName.equals(((UserInfo) o).userName);
    }

    @Override public int hashCode() { return userName.hashCode(); }

    @Override public String toString() { return "UserInfo{" + userName + ", " + getNickname() + "}"; }
}
