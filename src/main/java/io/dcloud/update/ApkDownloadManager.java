/*
 * Downloads an APK described by a JSON string with url, message, notify and title fields, then
 * prompts the user to install it. downloadApk runs only when NetworkTypeUtil reports type 3.
 * Otherwise, and after a failed or size-less download, it saves the string under the
 * pdr/wait_apk_data bundle key. The receiver registered in the constructor replays that saved
 * string whenever an available Wi-Fi network becomes active. A finished file goes to
 * showInstallNotification, which skips versions already installed and either broadcasts to the
 * running stream app or stores the details and posts a notification that starts DownloadService.
 */
package io.dcloud.update;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import io.dcloud.RInformation;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.NetworkTypeUtil;
import io.dcloud.common.util.NotificationUtil;
import io.dcloud.streamdownload.DownloadService;
import io.dcloud.streamdownload.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloadManager {
    /**
     * Single instance for the process; the first context passed in is kept, and later context
     * arguments are ignored.
     */
    private static ApkDownloadManager instance;
    private Context context;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Holds the data string a worker thread is handling. It is set when the thread starts and
     * reset to null on every exit path, so the same data can be tried again later.
     */
    private String pendingAppUrl;

    public static ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadManager(context);
        }
        return instance;
    }

    private ApkDownloadManager(Context context) {
        this.context = context;

        connectivityReceiver = new BroadcastReceiver() {
            // 网络变化
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) ApkDownloadManager.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // 获取网络信息，并判断是否可连接
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // The saved data is read back here without being removed, so each qualifying
                    // connectivity change retries the same request.
                    if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        String data = PlatformUtil.getBundleData("pdr", "wait_apk_data");
                        if (!TextUtils.isEmpty(data)) {
                            downloadApk(data);
                        }
                    }
                }
            }

        };

        pendingAppUrl = null;// data of the download in progress, used to skip the same request twice

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught, so calling this twice only logs.
     */
    public void unregister() {
        if (connectivityReceiver != null) {
            try {
                context.unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadApk(final String data) {
        // not on network type 3: keep the data and retry on a connectivity change
        if (NetworkTypeUtil.getNetworkType(context) != 3) {
            PlatformUtil.setBundleData("pdr", "wait_apk_data", data.toString());
            return;
        }

        // Drops a request whose data string equals the one a worker is already downloading.
        if (pendingAppUrl != null && pendingAppUrl.equals(data)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                InputStream is = null;
                OutputStream fos = null;
                HttpURLConnection connection = null;
                try {
                    pendingAppUrl = data;
                    JSONObject jdata = new JSONObject(data);
                    String url = jdata.optString("url");
                    String message = jdata.optString("message");
                    String notify = jdata.optString("notify");
                    String title = jdata.optString("title");
                    // The local name comes from the URL's hashCode, so repeated requests for the
                    // same url reuse one file. For example, a url whose hashCode is -42 is stored
                    // as FILE_ROOT + "/-42.apk".
                    String fileName = "/" + url.hashCode() + ".apk";
                    URL mUrl = new URL(url);
                    connection = (HttpURLConnection) mUrl.openConnection();
                    long length = connection.getContentLength();
                    // getContentLength returns -1 when the server sends no length. The size
                    // comparison below needs a length, so the request is saved for a later retry
                    // instead.
                    if (length < 1) {
                        PlatformUtil.setBundleData("pdr", "wait_apk_data", data.toString());
                        pendingAppUrl = null;
                        return;
                    }
                    File file = new File(StorageUtils.FILE_ROOT + fileName);
                    is = connection.getInputStream();
                    // A smaller existing file counts as partial and is deleted. An equal-sized one
                    // counts as complete and goes straight to the install prompt without a
                    // download. A larger one falls through: createNewFile returns false, and
                    // FileOutputStream truncates and overwrites it.
                    if (file.exists() && file.length() < length) {
                        file.delete();
                    } else if (file.exists() && file.length() == length) {
                        showInstallNotification(file.getPath(), message, notify, title);
                        pendingAppUrl = null;

                        return;
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    showInstallNotification(file.getPath(), message, notify, title);
                    pendingAppUrl = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformUtil.setBundleData("pdr",
                            "wait_apk_data", data.toString());
                    pendingAppUrl = null;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void showInstallNotification(String apkPath, String msg, String title, String name) {
        if (isApkAlreadyInstalled(context, apkPath)) {
            return;
        }
        // While the stream app runs, a broadcast carries the path and message to it, and nothing
        // is sent when msg is empty. Otherwise the details are stored under install_apk, and a
        // notification is posted whose tap starts DownloadService with action install_apk and the
        // file's URI.
        if (BaseInfo.isStreamAppRuning) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Intent intent = new Intent("apk_download_end");
            intent.putExtra("apkPath", apkPath);
            intent.putExtra("msg", msg);
            context.sendBroadcast(intent);
        } else {
            JSONObject jdata = new JSONObject();
            try {
                jdata.put("apkPath", apkPath);
                jdata.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformUtil.setBundleData("pdr",
                    "install_apk", jdata.toString());
            Intent intent = new Intent(context, DownloadService.class);
            intent.setAction("install_apk");
            intent.setData(Uri.fromFile(new File(apkPath)));
            intent.putExtra("msg", msg);
            PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), RInformation.DRAWABLE_ICON);
            // The notification id is apkPath.hashCode(), so a second prompt for the same file
            // replaces the first. An empty name falls back to a fixed label, and an empty title
            // falls back to msg.
            NotificationUtil.createCustomNotification(context, "", icon,
                    TextUtils.isEmpty(name) ? "流应用" : name,
                    TextUtils.isEmpty(title) ? msg : title, apkPath.hashCode(), pi);
        }
    }

    /**
     * Compares the archive's versionCode with the installed package of the same name. Installed 5
     * against archive 4 or 5 gives true; against 6 it gives false. A package that is not installed
     * makes getPackageInfo throw NameNotFoundException, which is caught and gives false; an
     * archive that cannot be parsed also gives false.
     */
    private boolean isApkAlreadyInstalled(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists() || context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo newInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

            if (newInfo != null) {
                PackageInfo oldInfo = pm.getPackageInfo(newInfo.packageName, 0);
                if (oldInfo != null) {
                    return oldInfo.versionCode >= newInfo.versionCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
