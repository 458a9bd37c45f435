package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.ImCloud;
import cn.jpush.im.android.api.model.Message;

/** Media of the in-process cloud stays where the sender put it, so a "download" hands back that file. */
final class MediaFiles {
    private MediaFiles() {}

    static File existing(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(file == null ? "null" : file.getPath());
        return file;
    }

    static void deliver(Message message, String path, final DownloadCompletionCallback callback) {
        if (callback == null) return;
        final File file = path == null ? null : new File(path);
        final int code;
        final String text;
        if (message == null) { code = ImCloud.ERR_INVALID_PARAM; text = ImCloud.MSG_INVALID_PARAM; }
        else if (file == null || !file.isFile()) { code = ImCloud.ERR_FILE_NOT_FOUND; text = ImCloud.MSG_FILE_NOT_FOUND; }
        else { code = 0; text = ImCloud.MSG_SUCCESS; }
        ImCloud.runOnMain(new Runnable() {
            @Override public void run() { callback.onComplete(code, text, code == 0 ? file : null); }
        });
    }
}
