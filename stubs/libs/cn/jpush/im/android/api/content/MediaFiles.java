/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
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
        final int code = message == null ? ImCloud.ERR_INVALID_PARAM
                : file == null || !file.isFile() ? ImCloud.ERR_FILE_NOT_FOUND : 0;
        ImCloud.runOnMain(new Runnable() {
            @Override public void run() { callback.onComplete(code, ImCloud.text(code), code == 0 ? file : null); }
        });
    }
}
