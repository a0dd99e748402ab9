/*
 * Layout-less activity that asks for the runtime permissions passed in its intent and reports back
 * through setResult. A caller starts it with startActivityForResult; onResume checks and requests,
 * onRequestPermissionsResult either finishes with PERMISSIONS_GRANTED or shows a dialog, and the
 * dialog either finishes with PERMISSIONS_DENIED or opens the app's settings page. The
 * isRequireCheck flag decides whether a resume should check again, so a check runs on return from
 * settings but not on the resume that follows a denial.
 */
package com.vellalin.music.core.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.vellalin.music.R;

/**
 * 申请运行时权限的界面（无布局）。全部授权时返回 PERMISSIONS_GRANTED；
 * 被拒绝时提示去设置中打开，选择退出则返回 PERMISSIONS_DENIED。
 */
public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * Internal code for requestPermissions, separate from the caller's requestCode, which only
     * comes back in the caller's onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.vellalin.music.permission.extra_permission";
    private static final String PACKAGE_URL_SCHEME = "package:";

    /** 从权限对话框或设置页回来时是否要重新检查 */
    private boolean isRequireCheck;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh activity always checks on its first onResume.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            // With an empty permission list nothing is lacking, so the activity finishes at once
            // with PERMISSIONS_GRANTED.
            if (lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                allPermissionsGranted();
            }
        } else {
            // This resume follows a denial and the dialog is showing; it only re-arms the flag so
            // the next resume, after the settings page, checks again.
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing extra is treated as an empty list so the loops below need no null check.
        return permissions == null ? new String[0] : permissions;
    }

    private boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // One denied permission is enough to request the whole set again.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array passes this check, since the loop finds no denial.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            // 对话框关闭前回到 onResume 时不再重复申请
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showMissingPermissionDialog() {
        // The dialog cannot be dismissed with back or outside taps, so the user must pick quit or
        // settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_help)
                .setMessage(R.string.permission_help_text)
                .setCancelable(false)
                .setNegativeButton(R.string.permission_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                })
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No result is set here; when the user comes back, onResume checks again
                        // because the flag was re-armed.
                        startAppSettings();
                    }
                })
                .show();
    }

    /**
     * 打开本应用的设置页，回来后在 onResume 中重新检查
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
}
