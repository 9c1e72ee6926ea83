/*
 * Drives the launch screen. It checks the app version and marks whether an update is needed, loads
 * full-screen ads, fetches a registration coupon and a channel value, and signs in automatically
 * from saved preferences or through WeChat. It can also download and install a new APK. Network
 * results come back through callbacks that call StartView methods, with errors going to onMessage.
 * During a download, a Runnable queries progress and a DownloadHandler receives it, and each
 * reschedules the other until the file is complete; downloadHandler is the one field this class
 * adds. The view is cast to Context and to Activity, so it must be an Activity.
 */
package com.bj.basi.shop.main.login;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.AdDetail;
import com.bj.basi.shop.baen.VersionInfo;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.main.UserApi;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the ShareSDK listener for the WeChat authorization started in autoLogin;
 * onComplete finishes that sign-in.
 */
public class StartPresenter extends BasePresenter<StartPresenter.StartView>
        implements PlatformActionListener {

    /**
     * Set by each downloadApk call before the progress Runnable first runs, because the Runnable
     * sends its messages through this field.
     */
    private Handler downloadHandler; // 下载

    public StartPresenter(StartView view){
        super(view);
    }

    /**
     * 版本信息
     */
    private void applyUpdateFlag(VersionInfo version){
        // When the package info cannot be read, the update flag on version is left untouched.
        PackageInfo info = AppUtils.getPackageInfo((Context) view);
        if (info != null){
            // Two different comparisons follow. versionName and the server's support string go
            // through parseVersionCode, while the installed versionCode is compared with the
            // server's version number directly. For example, local 1.2.3 gives 123 and support
            // 1.3.0 gives 130, so 123 < 130 forces an update.
            int local = parseVersionCode(info.versionName);
            int limit = parseVersionCode(version.getSupport());
            // The google channel always passes, whatever the versions say.
            if ("google".equals(AppUtils.getChannel((Context) view))){
                // Google市场无需升级
                version.setUpdateNecessary(VersionInfo.VERSION_PASS);
            } else if (local < limit) {
                // 本地版本 小于 云端支持的最低版本
                version.setUpdateNecessary(VersionInfo.VERSION_MUST_UPDATE);
            } else if (info.versionCode < version.getVersion()) {
                // 本地版本 小于 云端最新版本
                version.setUpdateNecessary(VersionInfo.VERSION_SHOULD_UPDATE);
            } else {
                // 无需更新
                version.setUpdateNecessary(VersionInfo.VERSION_PASS);
            }
        }
    }

    /**
     * Returns true only when the downloaded archive can be parsed, carries at least one signature,
     * has this app's package name, and has the same signature array, in the same order, as the
     * installed app. A failed lookup of the installed package gives false.
     */
    private boolean isSignedAsInstalledApp(Context context, File apk){
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns a three-part version string into one number, weighting the parts by 100, 10 and 1. For
     * example, 1.2.3 becomes 1-2-3 and then 100 + 20 + 3 = 123; dashes count as separators too, so
     * 1-2-3 gives the same result. A string that does not split into exactly three parts gives 0,
     * and a non-numeric part throws NumberFormatException.
     */
    private int parseVersionCode(String version){
        String[] parts = version.replace(".", "-").split("-");
        int value = 0;
        if (parts.length == 3) {
            value += Integer.parseInt(parts[0]) * 100;
            value += Integer.parseInt(parts[1]) * 10;
            value += Integer.parseInt(parts[2]);
        }
        return value;
    }

    /**
     * 加载广告
     */
    public void loadAds(){
        String url = "http://app.shop.example/api/basal/getFullScreenAds";
        DefaultResponseCallback callback = new DefaultResponseCallback() {

            @Override
            public void onSuccess(VolleyResponse response) {
                // The response data is parsed as a JSON array of AdDetail objects.
                List<AdDetail> adList = JSON.parseArray(response.getData(), AdDetail.class);
                view.onAdsLoaded(adList);
            }

            @Override
            public void onFailure(int errorCode, String tip) {
                view.onMessage(tip);
            }

            // Network errors are ignored, so the view gets neither ads nor a message.
            @Override
            public void onNetworkError(int code, String message) {

            }
        };
        // Sent without parameters, through the same sender call that checkVersion uses.
        VolleyRequestSender.getInstance().getAllowOffline(url, null, callback);
    }

    /**
     * 下载最新版本
     * @param url
     */
    public void downloadApk(String url){
        // An empty URL is reported to the view and nothing is downloaded.
        if (AppUtils.isEmpty(url))
            view.onUrlEmpty();
        else {
            String targetPath = Environment.getExternalStorageDirectory() + "/download";
            File dC = new File(targetPath);
            if(!dC.exists()){
                dC.mkdirs();
            }
            // The APK always goes to the same file name, so any earlier copy is removed first and
            // the new download is the only file at that path.
            final File apkFile = new File(dC, "shop.apk");
            if (apkFile.exists())
                apkFile.delete();
            final DownloadManager downloadManager = (DownloadManager) ((Context) view).getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置连接最终的下载路径
            request.setDestinationUri(Uri.fromFile(apkFile))
                    .setTitle(((Context) view).getResources().getString(R.string.app_name))
                    .setDescription(((Context) view).getResources().getString(R.string.app_name_update_tip))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id returned by enqueue identifies this download, and the query below filters on
            // it so progress reflects only this file.
            final long enqueue = downloadManager.enqueue(request);//唯一标识该下载
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueue);

            // Reads one progress snapshot and posts it to downloadHandler as strings under size
            // and total. It does not reschedule itself; DownloadHandler does that. If the query
            // returns no row, nothing is sent and polling stops.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //查询进度
                    Cursor cursor = downloadManager.query(query);
                    while (cursor.moveToNext()) {
                        String hadloadSize = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        String totolSize = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        Log.d("Download", "size==" + hadloadSize + "total==" + totolSize);
                        //下载进度通知
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("size", hadloadSize);
                        bundle.putString("total", totolSize);
                        msg.setData(bundle);
                        downloadHandler.sendMessage(msg);
                    }
                    cursor.close();
                }
            };

            // The handler must be assigned before the Runnable is posted, since the Runnable reads
            // the field when it runs. Posting to it runs the first query on the thread that
            // created the handler.
            downloadHandler = new DownloadHandler((Activity) view, apkFile, runnable);
            downloadHandler.post(runnable);
        }
    }

    /**
     * Returns true only when saved account credentials are found and a login request has been
     * sent. WeChat mode returns false even though it starts authorization, whose outcome arrives
     * later in onComplete. Auto login is on unless the isAuto preference is stored as false.
     */
    public boolean autoLogin(Context context){
        if (PrefUtils.getBoolean(context, "bj", "isAuto", true)){
            String auth = PrefUtils.getString(context, "bj", "loginMode");
            if ("account".equals(auth)){
                // All three stored values must be present; if any is absent, the method falls
                // through to return false without a request.
                String username = PrefUtils.getString(context, "bj", "account", null);
                String pwd = PrefUtils.getString(context, "bj", "password", null);
                String area = PrefUtils.getString(context, "bj", "area", null);
                if (username != null && pwd != null && area != null){
                    UserApi userApi = new UserApi();
                    // The stored password is passed on as saved, through a login call separate
                    // from the one LoginPresenter uses.
                    userApi.loginWithHashedPassword(context, username, pwd, area, new Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            view.onLoginSuccess();
                        }

                        @Override
                        public void onFailure(String error) {
                            view.onMessage(error);
                        }
                    });
                    return true;
                }
            } else if ("auth".equals(auth)) {
                Platform wc = ShareSDK.getPlatform(context, Wechat.NAME);
                wc.setPlatformActionListener(this);
                wc.SSOSetting(true);
                // showUser(null) asks for the signed-in user's data; the result comes back through
                // onComplete, onError or onCancel on this presenter.
                wc.showUser(null);
            }
        }
        return false;
    }

    /**
     * 检测更新
     */
    public void checkVersion(){
        String url = "http://app.shop.example/api/basal/getAppVersion";
        Map<String, Object> params = new LinkedHashMap<>(1);
        params.put("platform", "1");
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                // The update flag is set before the version is stored in AppConfig and shown to
                // the view, so both see the same decision.
                VersionInfo version = JSON.parseObject(response.getData(), VersionInfo.class);
                applyUpdateFlag(version);
                AppConfig.getInstance().setVersionInfo(version);
                view.onVersionChecked(version);
            }

            @Override
            public void onFailure(int errorCode, String tip) {
                view.onMessage(tip);
            }

            @Override
            public void onNetworkError(int code, String message) {
                view.onVersionError();
            }
        };
        VolleyRequestSender.getInstance().getAllowOffline(url, params, callback);
    }

    /**
     * Same as DataPresenter's loadRegisterCoupon: success notifies the view and failure is
     * ignored.
     */
    public void loadRegisterCoupon(){
        new UserApi().getRegisterCoupon(new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onRegisterCouponReceived();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 加载频道
     */
    public void loadChannel(){
        // The result is only stored in AppConfig; the view is not notified on success or failure.
        new UserApi().getRecommendInfo(new Callback() {
            @Override
            public void onSuccess(Object object) {
                saveChannel((String)object);
            }

            @Override
            public void onFailure(String error) {

            }

            private void saveChannel(String channel){
                AppConfig.getInstance().setChannel(channel);
            }
        });
    }

    public interface StartView extends MessageListener {
        void onVersionError();
        void onVersionChecked(VersionInfo version);
        void onAdsLoaded(List<AdDetail> ads);
        void onUrlEmpty();
        void onDownloadProgress(int progress);
        void onRegisterCouponReceived();
        void onLoginSuccess();
    }

    /**
     * Completes the WeChat sign-in from autoLogin. The user id and token are read from the
     * platform's stored data and sent with an empty nickname and avatar.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        String openId = platform.getDb().getUserId();
        String token = platform.getDb().getToken();
        UserApi userApi = new UserApi();
        userApi.thirdPartyLogin((Context) view, openId, token, "", "", new Callback() {
            @Override
            public void onSuccess(Object object) {
                view.onLoginSuccess();
            }

            @Override
            public void onFailure(String error) {
                view.onMessage(error);
            }
        });
    }

    /**
     * Authorization errors and cancellations are ignored, so the view receives no callback for
     * them.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    //处理下载进度, 下载完成后启动安装
    private class DownloadHandler extends Handler {

        /**
         * Held weakly so the pending handler does not keep the Activity reachable on its own.
         */
        WeakReference<Activity> activityRef;
        private File apkFile;
        private Runnable progressRunnable;

        DownloadHandler(Activity activity, File apkFile, Runnable progressRunnable){
            activityRef = new WeakReference<>(activity);
            this.apkFile = apkFile;
            this.progressRunnable = progressRunnable;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            super.handleMessage(msg);
            // Both values arrive as strings from the Runnable; DownloadManager reports -1 as the
            // total size until it is known.
            int cur = Integer.parseInt(msg.getData().getString("size"));
            int total = Integer.parseInt(msg.getData().getString("total"));
            // Completion means the bytes so far have reached a known total. For example, 12000000
            // of 12000000 finishes, while any count with total -1 keeps polling.
            if (cur >= total && total != -1) {
                if(cur >= total){//下载完成
                    view.onDownloadProgress(100);
                    // A file whose package name or signatures do not match the installed app is
                    // deleted and not installed.
                    if (!isSignedAsInstalledApp(activity, apkFile)) {
                        apkFile.delete();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android N a file URI cannot be handed to another app, so a FileProvider
                    // content URI is built with this authority, which must match the provider
                    // declared for the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri apkUri = FileProvider
                                .getUriForFile(activity,
                                        "com.bj.basi.shop.fileprovider",
                                        apkFile);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    }else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    activity.startActivity(intent);
                }
            } else {
                // Progress is computed in long arithmetic so large files do not overflow. For
                // example, 3000000 of 12000000 bytes gives 300000000 / 12000000 = 25. A total of
                // zero or less reports 0.
                view.onDownloadProgress(total > 0 ? (int) (cur * 100L / total) : 0);
                // Polling repeats every 800 ms until the completion branch is reached, which posts
                // no further query.
                this.postDelayed(progressRunnable, 800);
            }
        }
    }

}
