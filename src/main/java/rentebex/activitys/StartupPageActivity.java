/*
 * A launch screen that makes start-up wait for privacy consent and runtime permissions, then shows
 * a splash and a start ad before handing over to the next activity. onCreate calls initApp
 * directly, or requests permissions and calls it from the completion listener, or shows a consent
 * dialog that leads to one of these or closes the app. initApp fetches config and waits for the
 * start plugin's splash or 3 seconds, then calls showStartAd. Every path through showStartAd ends
 * in startIntroductoryPages, which finishes this activity and starts the next one.
 */
package rentebex.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.PayCodeConfig;
import rentebex.core.KengSDK;
import rentebex.dialog.Alert;
import rentebex.dialog.WebViewAlert;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.handler.PermissionHelper;
import rentebex.handler.PermissionModel;
import rentebex.handler.PlansHandler;
import rentebex.handler.StartAdHandler;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.CommonCloseListener;
import rentebex.modules.StartInit;
import rentebex.utils.KSDK;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class StartupPageActivity extends KengBaseActivity {

    /**
     * Created only on API 23 and above; on older devices it stays null.
     */
    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rentebex_start_vertical);

        // Runs before the permission, dialog and close steps below, which all go through Utils.
        Utils.init(this);

        hideBottomUIMenu();

        //版本小于6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initApp();
        } else {
            ZLog.log("请求获取基础权限！");
            ArrayList<PermissionModel> permissions = new ArrayList<PermissionModel>();
            // Each entry pairs a permission with a display name, the reason text shown to the
            // user, and its own request code: 101, 100 or 102.
            permissions.add(new PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "为保障您正常使用游戏的服务，确保游戏服务功能的正常运行，优化游戏产品体验，保障您的账号安全，我们会收集您的设备信息、网络身份识别信息和网络环境信息，包括设备ID、设备类型和版本、系统版本、IP地址、MAC地址、应用ID、网络类型等信息。", 101));
            permissions.add(new PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "为保障您正常使用游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们读写你的存储卡，以方便我们临时保存一些用户临时存档数据、以及游戏的扩展内容。", 100));
            permissions.add(new PermissionModel("网络请求", Manifest.permission.INTERNET, "为保障您正常使用游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们访问网络，使应用得到完整的游戏网络服务（不限于网络存档、网络下载）。", 102));

            permissionHelper = new PermissionHelper(this, permissions);
            //可自定义监听
            permissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
                @Override
                public void onAfterApplyAllPermission() {
                    ZLog.log("权限已应用！");
                    initApp();
                }
            });

            // Consent given on an earlier launch skips the dialog and goes straight to the
            // permission check.
            if (AddictionUtils.isAgreeToPrivacyAgreement()) {
                //有基本权限
                if (permissionHelper.isAllRequestedPermissionGranted()) {
                    ZLog.log("已获得基本权限！");
                    initApp();
                } else {//没有基本权限
                    ZLog.log("正在申请基本权限！");
                    permissionHelper.applyPermissions();
                }
            } else {
                // The consent text is loaded from a bundled asset page.
                WebViewAlert.show("file:///android_asset/sxk_private.html", "游戏用户隐私协议", "同意", "不同意", new AlertCallListener() {
                    @Override
                    public Boolean onOk(Alert alert) {
                        if (permissionHelper.isAllRequestedPermissionGranted()) {
                            ZLog.log("已获得基本权限！");
                            initApp();
                        } else {
                            ZLog.log("正在申请基本权限！");
                            permissionHelper.applyPermissions();
                        }
                        // Saving consent here is what later lets showStartAd run the start ad and
                        // addiction init.
                        AddictionUtils.agreeToPrivacyAgreement();
                        return true;
                    }

                    @Override
                    public Boolean onCannel(Alert alert) {
                        // Declining closes the app, and returning false reports the choice as not
                        // accepted.
                        Utils.close();
                        return false;
                    }
                });
            }
        }
        // Runs on every path, before any asynchronous step finishes, so the notice flag is reset
        // to "unclick" on each launch.
        SharedObject.updateKey("k_click_Notice", "unclick");
    }

    public void getData() {
        // Starts loading the pay-code and ad-plan data before the splash is shown.
        PayCodeConfig.getPayCodeData();

        PlansHandler.getAdPlanData();
    }

    public void initApp() {
        ZLog.log("initApp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 there is no runtime permission model, so the manifest check is skipped.
            checkPermissions();
        }

        getData();

        // The start plugin may be absent; then a fixed delay stands in for its splash.
        StartInit start = KengSDK.getInstance().getPlugin().getStartPlugin();
        if (start != null) {
            start.onStartShow(new CommonCloseListener() {
                @Override
                public void onClose() {
                    ZLog.log("启动页关闭");
                    showStartAd();
                }
            });
        } else {

            // Fallback splash time of 3000 ms before the start ad.
            int delayTimeMillis = 3000;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ZLog.log("启动页关闭");
                    showStartAd();
                }
            }, delayTimeMillis);
        }
    }

    private void checkPermissions() {
        //申请为debug,才检测权限
        if (KSDK.isDebug) {
            PackageManager pm = getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = info.requestedPermissions;
                Log.i("name", info.packageName);
                if (permissions != null) {
                    //刚才注册的所有app的权限存储在permissions中
                    for (int i = 0; i < permissions.length; i++) {
                    }
                } else {
                    ZLog.log("权限配置[无法读取]");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    //显示开屏广告
    public void showStartAd() {
        // Devices below API 23 never show the consent dialog, so on them this is false unless
        // consent was saved earlier, and the ad and addiction init are skipped.
        if (AddictionUtils.isAgreeToPrivacyAgreement()) {
            // The addiction module is set up before the ad is requested.
            ApplicationInitFactory.initAddictionApplictionInit(this);

            ZLog.log("开屏广告调起展示");
            StartAdHandler.getInstance().requestOtherStartAd(new CommonCallListener() {
                @Override
                public void onSuccess() {
                    ZLog.log("广告调起展示成功");
                    startIntroductoryPages();
                }

                @Override
                public void onError(int code, String msg) {
                    ZLog.log("广告调起展示失败，错误代码：" + code + "，错误信息：" + msg);
                    // Failure moves on just like success, so a failing ad never blocks start-up.
                    startIntroductoryPages();
                }
            });
        } else {
            ZLog.log("开屏广告：未同意隐私协议，忽略展示");
            startIntroductoryPages();

        }

    }

    public void startIntroductoryPages() {
        // finish only schedules this activity to close, so starting the next activity right after
        // still works.
        finish();

        // When meta-data KENGSDK_UN_AUTHENTICATION is "use", authentication is skipped and the
        // activity class named by KENG_ACTIVITY is started; the default "unuse" leads to
        // AuthenticationActivity.
        if (Utils.getMetaDataKey("KENGSDK_UN_AUTHENTICATION", "unuse").equals("use")) {
            Utils.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
        } else {
            Intent intent = new Intent(StartupPageActivity.this, AuthenticationActivity.class);
            startActivity(intent);
        }

        ((Activity) Utils.getContext()).overridePendingTransition(R.anim.alpha_anim_in, R.anim.alpha_anim);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the helper can finish its permission flow; this uses
        // permissionHelper, which is set only on API 23 and above.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The helper reads the grant results and calls onAfterApplyAllPermission, which leads on
        // to initApp.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
