/*
 * Requests whichever permissions the supplied PermissionInterface lists and reports the outcome
 * back through that same interface. Call requestPermissions first. If anything is still denied,
 * the system dialog is shown, and the Activity must then pass its onRequestPermissionsResult
 * arguments to requestPermissionsResult so the success or failure callback fires.
 */
package com.alveLor.IdleGods.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * 权限申请
 */
public class PermissionHelper {
    private Activity mActivity;
    /**
     * Supplies the permission list and the request code, and receives the success or failure
     * callbacks.
     */
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface pi) {
        this.mActivity = activity;
        this.mPermissionInterface = pi;
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
            // Only permissions not yet granted are requested again, so permissions granted earlier
            // are never prompted for twice.
            String[] permissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());

            // When nothing is left to ask for, success is reported at once and no system dialog
            // appears.
            if (permissions != null && permissions.length > 0) {
                PermissionUtil.requestPermissions(mActivity, permissions, mPermissionInterface.getPermissionsRequestCode());
            } else {
                mPermissionInterface.requestPermissionsSuccess();
            }
    }

    /**
     * 使用该 Helper 类的 Activity 需要在 onRequestPermissionsResult 中调用该方法
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     * @return true：交给 PermissionHelper 类处理；false：需要 Activity 自己实现后续处理
     */
    public boolean requestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // Results are matched by request code only. A result carrying a different code is left to
        // the Activity, which the false return signals.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // An interrupted request delivers empty arrays, which counts as a failure.
            boolean hasAllGranted = grantResults.length > 0;

            // 任一权限被拒绝即视为失败
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    break;
                }
            }

            if (hasAllGranted) {
                mPermissionInterface.requestPermissionsSuccess();
            } else {
                mPermissionInterface.requestPermissionsFail();
            }
            // True means the result was consumed, whichever callback ran.
            return true;
        }
        return false;
    }

}
