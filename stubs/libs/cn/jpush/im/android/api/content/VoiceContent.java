/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/** A voice message body; duration in seconds. */
public class VoiceContent extends MessageContent {
    private final String localPath;
    private final int duration;

    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        localPath = MediaFiles.existing(voiceFile).getAbsolutePath();
        this.duration = duration;
    }

    public String getLocalPath() { return localPath; }

    public int getDuration() { return duration; }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        MediaFiles.deliver(message, localPath, callback);
    }

    @Override public ContentType getContentType() { return ContentType.voice; }
}
