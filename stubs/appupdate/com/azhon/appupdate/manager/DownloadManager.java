// Stand-in for app-update (com.azhon.appupdate, not served): shows the update dialog; its button downloads the apk
// (HttpURLConnection) into the app's files dir, with progress in the dialog and a notification, then opens the installer.
// The installer needs a FileProvider with authority <package>.appupdate.fileProvider in the manifest (API 24+).
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "AppUpdate", CHANNEL = "appUpdate";
    private static final int NOTIFY_ID = 1;
    private static DownloadManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName = "update.apk", apkUrl, apkVersionName = "", apkDescription = "";
    private int smallIcon = android.R.drawable.stat_sys_download, apkVersionCode = -1;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private boolean downloading, downloaded;

    public static DownloadManager getInstance(Context context) {
        if (manager == null) manager = new DownloadManager();
        manager.context = context;
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Shows the update dialog when the given version is newer than the installed one. */
    public void download() {
        long installed;
        try {
            installed = PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (apkVersionCode >= 0 && apkVersionCode <= installed) {
            if (showNewerToast) Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
    }

    private void showDialog() {
        downloaded = false;
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(apkVersionName == null || apkVersionName.isEmpty() ? "发现新版本" : "发现新版本 " + apkVersionName);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        box.addView(title);
        TextView description = new TextView(context);
        description.setText(apkDescription);
        description.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(description);
        final ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setVisibility(ProgressBar.GONE);
        box.addView(progress);
        final Button update = new Button(context);
        update.setText("升级");
        update.setBackgroundColor(Color.parseColor("#FF4081"));
        if (configuration.getDialogButtonTextColor() != -1) update.setTextColor(configuration.getDialogButtonTextColor());
        box.addView(update, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(!configuration.isForcedUpgrade());
        dialog.setCanceledOnTouchOutside(false);
        if (!configuration.isForcedUpgrade()) {
            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(0, pad / 2, 0, 0);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (configuration.getButtonClickListener() != null) configuration.getButtonClickListener().onButtonClick(1);
            });
            box.addView(cancel);
        }
        final File apk = new File(context.getFilesDir(), apkName);
        update.setOnClickListener(v -> {
            if (configuration.getButtonClickListener() != null) configuration.getButtonClickListener().onButtonClick(0);
            if (configuration.isForcedUpgrade()) {
                if (downloaded) {
                    install(apk);
                    return;
                }
                update.setEnabled(false);
                update.setText("下载中");
                progress.setVisibility(ProgressBar.VISIBLE);
            } else {
                dialog.dismiss();
                if (configuration.isShowBgdToast()) Toast.makeText(context, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
            }
            start(apk, progress, update);
        });
        dialog.show();
    }

    private void start(final File apk, final ProgressBar progress, final Button update) {
        if (downloading) return;
        downloading = true;
        downloaded = false;
        final Context app = context.getApplicationContext();
        final NotificationManagerCompat notifications = NotificationManagerCompat.from(app);
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(smallIcon).setContentTitle(apkName).setOnlyAlertOnce(true).setOngoing(true);
        if (configuration.isShowNotification()) {
            notifications.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW).setName("应用更新").build());
        }
        final String url = apkUrl;
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong(), done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            main.post(() -> {
                                progress.setProgress(percent);
                                if (configuration.isShowNotification()) {
                                    notifications.notify(NOTIFY_ID, notification.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
                                }
                            });
                        }
                    }
                }
                ok = true;
            } catch (IOException e) {
                if (configuration.isEnableLog()) Log.e(TAG, "download " + url + " failed", e);
            } finally {
                if (connection != null) connection.disconnect();
            }
            final boolean success = ok;
            main.post(() -> finished(apk, success, update, app, notifications));
        }).start();
    }

    private void finished(File apk, boolean success, Button update, Context app, NotificationManagerCompat notifications) {
        downloading = false;
        downloaded = success;
        notifications.cancel(NOTIFY_ID);
        update.setEnabled(true);
        update.setText(success ? "安装" : "升级");
        if (!success) {
            Toast.makeText(app, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (configuration.isJumpInstallPage()) install(apk);
    }

    private void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".appupdate.fileProvider", apk) : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
