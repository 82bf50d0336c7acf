/*
 * Checks a list of PermissionModels, requests all missing ones in one batch under a single request
 * code, and runs the listener once the matching result comes back. If nothing is missing, the
 * listener runs at once.
 */
package rentebex.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import rentebex.utils.ZLog;

/**
 * Requests the missing permissions in one go; the listener runs once they are answered, granted
 * or not.
 */
public class PermissionHelper {

    private final Activity mActivity;
    private final ArrayList<PermissionModel> mPermissionModels;
    private OnApplyPermissionListener mOnApplyPermissionListener;
    /**
     * -1 means no request is pending.
     */
    private int mRequestCode = -1;

    public PermissionHelper(Activity activity, ArrayList<PermissionModel> permissionModels) {
        mActivity = activity;
        mPermissionModels = permissionModels;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mOnApplyPermissionListener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        return getMissingPermissions().isEmpty();
    }

    public void applyPermissions() {
        ArrayList<PermissionModel> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            // Here the listener runs synchronously, inside applyPermissions.
            onAfterApply();
            return;
        }
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).permission;
        }
        // The first missing model's code is used for the whole batch. If A (1) is granted and B
        // (2) and C (3) are missing, B and C are requested with code 2.
        mRequestCode = missing.get(0).requestCode;
        mActivity.requestPermissions(names, mRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other codes, or arriving with nothing pending, are ignored.
        if (requestCode != mRequestCode) {
            return;
        }
        // Clearing the code first keeps a repeated result from running the listener twice. The
        // listener runs whether or not the permissions were granted.
        mRequestCode = -1;
        ZLog.log("权限申请已回复");
        onAfterApply();
    }

    /**
     * The helper opens no page for a result, so there is nothing to do here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private ArrayList<PermissionModel> getMissingPermissions() {
        ArrayList<PermissionModel> missing = new ArrayList<>();
        for (PermissionModel model : mPermissionModels) {
            if (mActivity.checkSelfPermission(model.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(model);
            }
        }
        return missing;
    }

    private void onAfterApply() {
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }
}
