/*
 * Downloads an APK from the URL given in the start intent and shows download progress in a custom
 * notification. It installs the file only if the archive has this app's package name and signing
 * certificates. All notification work runs through the handler: 1 builds and shows the
 * notification, 0 starts the download thread, 2 redraws the progress, and 3 cancels the
 * notification. onStart queues 1 before 0, so the notification exists before any progress message.
 * The temporary APK is deleted when the service is destroyed.
 */
package com.norvomex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.norvomex.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 版本更新的服务
 */
public class UpdateNewVersionService extends Service {

    private Thread thread;
    private Notification notification;
    private Intent notificationIntent;
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;
    /**
     * A single fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private int id = 123456789;
    private int progress = 0;
    private int size = 0;
    /**
     * Bytes per one percent of progress; it stays 0 when the length is unknown (-1) or under 100
     * bytes, because integer division gives 0.
     */
    private int bytesPerPercent = 0;

    private String strURL;
    /**
     * Filled once the download creates its temp file, and used by onDestroy to delete it.
     */
    private String currentTempFilePath = "";

    @Override
    public void onCreate() {
        // Tapping the notification opens TabActivity.
        notificationIntent = new Intent(getApplicationContext(),
                TabActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A restart by the system brings no intent, so there is no file to fetch.
        if (intent == null) {
            return;
        }
        strURL = intent.getStringExtra("path");
        // Integer.parseInt throws NumberFormatException when the "size" extra is missing or not
        // numeric.
        size = Integer.parseInt(intent.getStringExtra("size"));
        // The handler runs messages in the order they were posted, so the notification is built
        // before the download thread starts.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                // Any exception from the download is only printed, and the notification is left as
                // it was.
                thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            getDataSource(strURL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                break;

            case 1:
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notification = new Notification(R.drawable.icon, "下载中...",
                        System.currentTimeMillis());
                notification.contentView = new RemoteViews(getPackageName(),
                        R.layout.custom_dialog);
                notification.contentIntent = contentIntent;
                showNotification();
                break;

            case 2:
                // Progress is out of 100, matching the count that the download loop reports.
                notification.contentView.setProgressBar(R.id.pb, 100, progress,
                        false);
                notification.contentView.setTextViewText(R.id.tv, progress + "%");
                showNotification();
                break;

            case 3:
                deleteNotification();
                break;

            default:
                break;
            }
        }
    };

    // 下载新版本安装文件
    private void getDataSource(String strPath) throws Exception {
        // Returns without doing anything for paths that are not http or https URLs.
        if (URLUtil.isNetworkUrl(strPath)) {
            URL myURL = new URL(strPath);
            URLConnection conn = myURL.openConnection();
            conn.connect();

            // Example: a content length of 5,000,000 gives 50,000 bytes per percent.
            bytesPerPercent = conn.getContentLength() / 100;

            InputStream is = conn.getInputStream();
            if (is == null) {
                throw new RuntimeException("stream is null");
            }

            // Created in the default temporary directory with the prefix "Ivy" and the suffix
            // ".apk".
            File myTempFile = File.createTempFile("Ivy", ".apk");
            currentTempFilePath = myTempFile.getAbsolutePath();
            Log.i("@@@", "currentTempFilePath =" + currentTempFilePath);
            FileOutputStream fos = new FileOutputStream(myTempFile);

            byte buf[] = new byte[128];
            int count = 0, accumulated = 0;
            do {
                int numread = is.read(buf);
                if (numread <= 0) {
                    break;
                }
                accumulated += numread;
                // 长度未知或过小时不计算进度
                if (bytesPerPercent > 0 && accumulated / bytesPerPercent > count) {
                    count++;
                    // Progress from the loop stops at 99; 100 is reported only after the loop
                    // ends.
                    if (count < 100) {
                        RefreshNof(count);
                    }
                }
                fos.write(buf, 0, numread);
            } while (true);
            handler.sendEmptyMessage(3);
            RefreshNof(100);
            // The installer opens only when the downloaded archive passes the package-name and
            // signature check.
            if (hasSameSignature(myTempFile)) {
                openFile(myTempFile);
            } else {
                Log.e("@@@", "apk signature does not match: " + currentTempFilePath);
            }
            try {
                is.close();
            } catch (Exception ex) {
                Log.e("@@@", "error: " + ex.getMessage(), ex);
            }
        }
    }

    private void RefreshNof(int pro) {
        progress = pro;
        handler.sendEmptyMessage(2);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, names this app's
     * package, and has signatures equal, element by element in the same order, to those of the
     * installed app.
     */
    private boolean hasSameSignature(File f) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File f) {
        // Cancels the progress notification before the installer is shown.
        handler.sendEmptyMessage(3);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // The package-archive MIME type is what routes the view intent to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Deletes the downloaded APK whenever the service stops, if the file exists.
        delFile(currentTempFilePath);
        super.onDestroy();
    }

    private void delFile(String strFileName) {
        File myFile = new File(strFileName);
        if (myFile.exists()) {
            myFile.delete();
        }
    }

    public void showNotification() {
        // Reuses the fixed id, so it updates the one notification in place.
        notificationManager.notify(id, notification);
    }

    private void deleteNotification() {
        notificationManager.cancel(id);
    }
}
