/*
 * Handles DownloadManager broadcasts. A notification click only logs the clicked download IDs. On
 * a completed download, checkApk queries the download by ID and returns its local location, or an
 * empty string on failure. A non-empty result goes to install, which opens the system package
 * installer through an ACTION_VIEW intent. install rebuilds the file under the app's external
 * files directory from the last path segment, so the download must have been saved there.
 */
package com.cx.zhendanschool.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cx.zhendanschool.utils.LogUtil;
import com.cx.zhendanschool.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;

public class DownloadFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            LogUtil.e("用户点击了通知");
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            LogUtil.e("ids: " + Arrays.toString(ids));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            LogUtil.e("下载完成");
            // -1 is the fallback when the extra is missing; the query then finds no row and
            // checkApk returns "".
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtil.e("id: " + id);
            String apkFileName = checkApk(context, id);
            System.out.println("apk地址  apkFileName1213$" + apkFileName);
            // An empty string means no row or a non-successful status; the failure toast, if any,
            // was already shown in checkApk.
            if (apkFileName.isEmpty()){
                return;
            }
            LogUtil.d("apk地址  apkFileName$" +  apkFileName);
            install(context, apkFileName);
        }
    }
    public static void install(Context context,String filePath) {
        File file = null;
        try {
            // Keeps only the text after the last '/', e.g. ".../files/app.apk" becomes "app.apk",
            // resolved inside getExternalFilesDir(null). An exception here, such as a null
            // filePath, abandons the install silently.
            file = new File(context.getExternalFilesDir(null), filePath.substring(filePath.lastIndexOf("/") + 1));
        } catch (Exception e) {
            return;
        }

        Uri uri;
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.cx.zhendanschool.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        LogUtil.d("uri" +  uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives the installer temporary read access to the content URI; without it the installer
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private String checkApk(Context context, long downloadApkId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadApkId);//筛选下载任务，传入任务ID，可变参数

        Cursor cursor = dm.query(query);
        // No row for this ID falls through to the close and empty return below.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadApkPath = "";
            // On API 24+ the local URI string is read, otherwise the filesystem path; install uses
            // only the name after the last '/' of either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadApkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            } else {
                downloadApkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            LogUtil.d("apk地址 $" + downloadApkPath);

            //下载进度
            long downloadBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Closed after every needed column has been copied into locals, which stay valid after
            // closing.
            cursor.close();
            LogUtil.e("下载进度: " + downloadBytes + "/" + totalBytes);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.e("下载成功, 打开文件, 文件路径: " + downloadApkPath);
                        return downloadApkPath;
                // Any status other than successful, including running, paused or failed, shows the
                // toast and yields "", so no install is attempted.
                default:
                    ToastUtil.INSTANCE.showToast("下载失败，请检查当前网络");
                    return "";
            }
        }
        cursor.close();
        return "";
    }
}
