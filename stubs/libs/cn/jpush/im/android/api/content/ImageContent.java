/* Stand-in for the JPush / JMessage SDK (cn.jpush); written from this app's call sites only. */
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/** An image message body. The size is read from the file's header when the content is made. */
public class ImageContent extends MessageContent {
    private final String localPath;
    private final int width;
    private final int height;

    public ImageContent(File image) throws FileNotFoundException {
        File file = MediaFiles.existing(image);
        localPath = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public String getLocalPath() { return localPath; }

    /** No separate thumbnail is made: this is the original file. */
    public String getLocalThumbnailPath() { return localPath; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        MediaFiles.deliver(message, localPath, callback);
    }

    @Override public ContentType getContentType() { return ContentType.image; }
}
