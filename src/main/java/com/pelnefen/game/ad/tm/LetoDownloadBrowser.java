/*
 * Implements the Tencent ad SDK's H5BrowserListener to carry an ad's app through its lifecycle.
 * openAppDetailPage does one of four things: it opens a jump URL, launches a package that is
 * already installed, installs an APK already on disk, or downloads the APK with OkHttp to a temp
 * file. Each stage reports to the Leto ad-trace service through the report methods, to TmAdEvents
 * and to DownloadReportProxy. When a download finishes, the code registers a package-install
 * receiver and starts the installer, and that receiver later launches the installed app. The Leto
 * ad info used for every trace is built once in the constructor from the ad config.
 */
package com.pelnefen.game.ad.tm;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelnefen.game.ad.tm.models.TmCpdInfo;
import com.mgc.leto.game.base.api.be.AdDotManager;
import com.mgc.leto.game.base.api.be.bean.AdReportEvent;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.config.FileConfig;
import com.mgc.leto.game.base.listener.IProgressListener;
import com.mgc.leto.game.base.sdk.LetoAdInfo;
import com.mgc.leto.game.base.trace.LetoTrace;
import com.mgc.leto.game.base.utils.BaseAppUtil;
import com.mgc.leto.game.base.utils.FileUtil;
import com.mgc.leto.game.base.utils.IOUtil;
import com.mgc.leto.game.base.utils.OkHttpUtil;
import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.TMSDKContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class LetoDownloadBrowser implements H5BrowserListener {


    /**
     * Holds the download-complete receiver most recently registered by listenerDownLoad. Each call
     * overwrites it, and the receiver unregisters itself through this once its id matches.
     */
    private BroadcastReceiver downloadBroadcastReceiver;
    /**
     * Holds the install receiver most recently registered by listenerInstall. It is overwritten on
     * every install attempt, and each receiver unregisters itself after the ad's package is
     * installed.
     */
    private BroadcastReceiver installBroadcastReceiver;
    public static final String TAG = "TMSDK_H5Browser";
    /**
     * _letoAdInfo is derived from this config once, in the constructor, and the report methods
     * read only _letoAdInfo.
     */
    AdConfig _adConfig;
    LetoAdInfo _letoAdInfo;

    public LetoDownloadBrowser() {
        _adConfig = TmADManager.getAdConfig();
        _letoAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
    }

    public LetoDownloadBrowser(AdConfig adConfig) {
        _adConfig = adConfig;
        _letoAdInfo = TmAdDotManager.getLetoAdInfo(_adConfig);
    }

    public void openH5(String url) {
        Log.d("H5Impl", "openH5");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        TMSDKContext.getApplicationContext().startActivity(intent);
    }

    public void openAppDetailPage(final AdMetaInfo adMetaInfo,final AdDisplayModel adDisplayModel) {
        LetoTrace.d(TAG, "openAppDetailPage");
        final String adKey = adMetaInfo.uniqueKey;
        LetoTrace.d(TAG, "openAppDetailPage adMetaInfo:" + adKey);
        String jumpUrl = adDisplayModel.jumpUrl;
        // The download path is taken only when there is no jump URL and a download URL is present.
        // A non-empty jumpUrl always wins, even if a download URL also exists.
        if(TextUtils.isEmpty(jumpUrl) && adDisplayModel.appDownloadUrl!=null){
            final String downloadUrl = adDisplayModel.appDownloadUrl;

            // The checks run in a fixed order: an installed package is launched, otherwise an APK
            // already at the final path is installed, and only otherwise does a fresh download
            // start.
            if (BaseAppUtil.isInstallApp(TMSDKContext.getApplicationContext(), adDisplayModel.packageName)){
                startAdApp(adMetaInfo, adDisplayModel);
            }else{
                String apkFile = FileConfig.getApkFilePath(TMSDKContext.getApplicationContext(), downloadUrl);
                if(new File(apkFile).exists()){
                    // The install receiver is registered before the installer starts so that the
                    // package-added broadcast is not missed.
                    listenerInstall( adMetaInfo, adDisplayModel);
                    BaseAppUtil.installApk(TMSDKContext.getApplicationContext(),new File(apkFile));
                    reportInstall();
                    TmAdEvents.onTmInstallEvent(adMetaInfo,adDisplayModel);
                }else {
                    reportDownloadStart();
                    TmAdEvents.onTmDownloadStartEvent(adMetaInfo,adDisplayModel);
                    downloadApk(adMetaInfo,adDisplayModel,"下载应用","广告应用");
                }
            }
        }else {
            // An empty jumpUrl reaches this point only when appDownloadUrl is null, so there is
            // nothing to open or download.
            if(TextUtils.isEmpty(jumpUrl)){
                return;
            }
            BaseAppUtil.openAppWithUrl(TMSDKContext.getApplicationContext(), jumpUrl);
        }
    }

    private void showToast(String str) {
        Toast.makeText(TMSDKContext.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Waits for the system DownloadManager to report that download id has completed. It then
     * reports the finish, registers the install receiver and launches the installer for a file it
     * assumes is named apkName in the public Downloads directory.
     */
    private void listenerDownLoad(final long id,final AdMetaInfo adMetaInfo,final AdDisplayModel adDisplayModel,final String apkName) {
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                // The completion broadcast arrives for every DownloadManager download, so only the
                // matching id is handled. The receiver then unregisters itself and runs at most
                // once.
                if (downloadId == id) {
                    TMSDKContext.getApplicationContext().unregisterReceiver(this);
                    StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory()
                            .getAbsolutePath());
                    builder.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
                            .append(File.separator).append(apkName);
                    String localPath = builder.toString();
                    LetoTrace.d(TAG, "应用广告下载成功上报");
                    DownloadReportProxy.reportDownloadFinish(adMetaInfo,adDisplayModel, localPath);
                    //注册安装广播
                    listenerInstall( adMetaInfo, adDisplayModel);
                    BaseAppUtil.installApk(TMSDKContext.getApplicationContext(),new File(localPath));
                }
            }

        };
        TMSDKContext.getApplicationContext().registerReceiver(downloadBroadcastReceiver, downloadFilter);
    }

    private void listenerInstall(final AdMetaInfo adMetaInfo,final AdDisplayModel adDisplayModel) {
        IntentFilter installFilter =new IntentFilter();
            installFilter.addAction("android.intent.action.PACKAGE_ADDED");
            installFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // With the package scheme the intent data has the form package:<name>, so
            // getSchemeSpecificPart yields the package name that the receiver compares below.
            installFilter.addDataScheme("package");
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Installs of any other package are ignored, and the receiver stays registered
                // until the ad's package is added or replaced. Only then does it report,
                // unregister and launch the app.
                if (!TextUtils.equals(intent.getData().getSchemeSpecificPart(), adDisplayModel.packageName)) {
                    return;
                }
                LetoTrace.d(TAG,"install success");
                reportInstallSuccess();
                TmAdEvents.onTmInstallSuccessEvent(adMetaInfo,adDisplayModel);
                TMSDKContext.getApplicationContext().unregisterReceiver(this);
                LetoTrace.d(TAG, "应用广告安装成功上报");
                DownloadReportProxy.reportInstalled(adMetaInfo,adDisplayModel);
                // Launching right after a successful install also sends the activation reports
                // inside startAdApp.
                startAdApp(adMetaInfo, adDisplayModel);
            }
        };
        TMSDKContext.getApplicationContext().registerReceiver(installBroadcastReceiver, installFilter);
    }

    /**
     * Reports activation to DownloadReportProxy before the launch. reportActive and
     * onTmActiveEvent follow only if the launch-intent lookup and startActivity do not throw; any
     * Throwable is printed and swallowed.
     */
    private void startAdApp(AdMetaInfo adMetaInfo,AdDisplayModel adDisplayModel){
        try {
            LetoTrace.d(TAG, "start app");
            DownloadReportProxy.reportActive(adMetaInfo,adDisplayModel);
            Intent launchIntent = TMSDKContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(adDisplayModel.packageName);
            TMSDKContext.getApplicationContext().startActivity(launchIntent);
            reportActive();
            TmAdEvents.onTmActiveEvent(adMetaInfo,adDisplayModel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * General downloader that first deletes any file at apkFilePath, then streams the response
     * body into it, reporting through listener, which may be null. Every failure path ends in
     * abort: a request-build error, a network failure, a non-success or bodiless response, or a
     * write error. onComplete is called only after the whole body is written and flushed.
     */
    public void downloadApk(final String url,final  String apkFilePath,final IProgressListener listener) {
        File apkFile = new File(apkFilePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        try {
            Headers headers = Headers.of(OkHttpUtil.parseJsonToMap(null));
            OkHttpUtil.downLoadFile(new Request.Builder()
                    .headers(headers)
                    .url(url)
                    .build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if(listener!=null)
                        listener.abort();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        LetoTrace.e("download failed or body is null");
                        if(listener!=null)
                            listener.abort();
                        return;
                    }
                    InputStream is = null;
                    byte[] buf = new byte[4096];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        File file = new File(apkFilePath);

                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        long total = response.body().contentLength();
                        long sum = 0;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((len = is.read(buf)) >= 0) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // The int cast truncates the percentage. For example, 4096 of 10000
                            // bytes gives 40.96, which is reported as 40.
                            int progress = (int) (sum * 1.0f / total * 100);
                            if (listener != null) {
                                listener.onProgressUpdate(progress, sum, total);
                            }
                        }
                        fos.flush();

                        if (listener != null) {
                            listener.onComplete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(listener!=null)
                        listener.abort();
                    } finally {
                        // Both streams are closed here whether the copy succeeded or failed.
                        IOUtil.closeAll(is, fos);

                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null)
            listener.abort();
        }
    }

    /**
     * Downloads the ad's APK to a temp path and relays progress, completion and failure to
     * TmAdEvents through the generic downloadApk.
     */
    public void downloadApk(final AdMetaInfo adMetaInfo,final AdDisplayModel  adDisplayModel,final String title,final String content) {
        Log.d(TAG,"download start");
        final String downLoadUrl = adMetaInfo.getDownLoadUrl();
        // Both paths derive from the URL in adMetaInfo. Writing to the temp path and renaming only
        // on completion keeps partial files away from the final path that openAppDetailPage and
        // installTmApk check for existence.
        final String _apkFile = FileConfig.getApkFilePath(TMSDKContext.getApplicationContext(),downLoadUrl);
        final String _apkTempFile = FileConfig.getApkFileTempPath(TMSDKContext.getApplicationContext(),downLoadUrl);
        downloadApk(downLoadUrl,_apkTempFile,new IProgressListener(){

            @Override
            public void onProgressUpdate(long progress, long currentSize, long totalSize) {
                try {
                      // Each TmAdEvents call is wrapped so that an exception in a listener cannot
                      // break the download callback.
                      TmAdEvents.onTmDownloadProgressEvent(adMetaInfo,adDisplayModel,progress);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                // The rename comes first so the reports and the installer see the APK at its final
                // path. The remaining steps follow the order of the install branch in
                // openAppDetailPage: register the receiver, start the installer, then report.
                try {

                    //临时文件重命名
                    FileUtil.renameFile(_apkTempFile,_apkFile);
                    reportDownloadComplete();
                    TmAdEvents.onTmDownloadCompleteEvent(adMetaInfo,adDisplayModel);
                    LetoTrace.d(TAG,"download finish");
                    DownloadReportProxy.reportDownloadFinish(adMetaInfo,adDisplayModel, _apkFile);
                    //注册安装广播
                    listenerInstall( adMetaInfo, adDisplayModel);
                    BaseAppUtil.installApk(TMSDKContext.getApplicationContext(),new File(_apkFile));
                    reportInstall();
                    TmAdEvents.onTmInstallEvent(adMetaInfo,adDisplayModel);

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void abort() {
                LetoTrace.d(TAG,"download abort");
                try {
                    TmAdEvents.onTmDownloadError(adMetaInfo,adDisplayModel);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 安装APK
     */
    public void installTmApk(AdMetaInfo adMetaInfo,AdDisplayModel adDisplayModel) {

        // Without a display model there is no URL or package name to work with, so the method does
        // nothing.
        if (adDisplayModel == null)
            return;
        final String downLoadUrl = adDisplayModel.appDownloadUrl;
        final String _apkFile = FileConfig.getApkFilePath(TMSDKContext.getApplicationContext(),downLoadUrl);
        // Installs only an APK that already sits at the final path; this method never starts a
        // download.
        if(new File(_apkFile).exists()) {
            listenerInstall( adMetaInfo, adDisplayModel);
            BaseAppUtil.installApk(TMSDKContext.getApplicationContext(), new File(_apkFile));
            reportInstall();
            TmAdEvents.onTmInstallEvent(adMetaInfo,adDisplayModel);
        }else {
            LetoTrace.w(TAG,"apk is not exist");
        }
    }

    /**
     * 打开已安装应用
     */
    public void openTmApk(AdMetaInfo adMetaInfo,AdDisplayModel adDisplayModel) {

        if (adDisplayModel == null)
            return;
        startAdApp(adMetaInfo, adDisplayModel);
    }

    /**
     * Each report method sends one Leto ad-trace event built from the shared _letoAdInfo. Across
     * these four methods, only the event type differs.
     */
    public void reportDownloadStart() {
        AdDotManager.reportAdTrace(TMSDKContext.getApplicationContext(), _letoAdInfo, AdReportEvent.LETO_AD_DOWNLOAD_START.getValue(),17, "");
    }
    public void reportDownloadComplete() {
        AdDotManager.reportAdTrace(TMSDKContext.getApplicationContext(), _letoAdInfo, AdReportEvent.LETO_AD_DOWNLOAD_END.getValue(),17, "");
    }
    public void reportInstall() {
        AdDotManager.reportAdTrace(TMSDKContext.getApplicationContext(), _letoAdInfo, AdReportEvent.LETO_AD_INSTALL_APK.getValue(),17, "");
    }

    public void reportActive() {
        AdDotManager.reportAdTrace(TMSDKContext.getApplicationContext(), _letoAdInfo, AdReportEvent.LETO_AD_OPEN_APP.getValue(),17, "");
    }

    public static void reportInstallSuccess() {
    }

    /**
     * A null ad or null info makes this a no-op; otherwise the ad object commits the task itself.
     */
    public void submitTask(TmCpdAd tmCpdAd,TmCpdInfo cpdInfo){
        if(tmCpdAd==null || cpdInfo==null){
            return;
        }
        tmCpdAd.commitTask(cpdInfo);
    }

}
