/*
 * Hosts four tab fragments in one container, showing one and hiding the rest as the bottom bar
 * changes, and sends the user to login when no access token is stored, or to phone binding when
 * the stored user JSON has no mobile number. At start it fetches the server's version info; an
 * older local version opens an update dialog, and a version under the server minimum can make that
 * update forced, so declining closes the activity. Accepting enqueues the package with the system
 * DownloadManager, asking for storage permission first if needed. A receiver registered at enqueue
 * time installs the finished file only if its package name and signing certificates match this
 * app, and offers a retry on failure.
 */
package com.vellalin.music;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.AppManager;
import com.vellalin.music.core.base.AbsBottomNavigationBarActivity;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.PermissionsActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.StatusBarCompat;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.service.CheckTokenManager;
import com.vellalin.music.ui.activity.login.V3LoginActivity;
import com.vellalin.music.ui.activity.mine.BindPhoneActivity;
import com.vellalin.music.ui.exercise.MineExerciseFragment;
import com.vellalin.music.ui.fragment.home.HomeFragment;
import com.vellalin.music.ui.fragment.mine.MineFragment;
import com.vellalin.music.ui.fragment.mogooevent.VellalinEventsFragment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbsBottomNavigationBarActivity implements
        HomeFragment.OnFragmentInteractionListener,
        MineExerciseFragment.OnMineExerciseFragmentInteractionListener {

    private HomeFragment homeFragment;
    private VellalinEventsFragment vellalinEventsFragment;
    private MineFragment mineFragment;
    private MineExerciseFragment mineExerciseFragment;
    /**
     * Empty until checkVersion builds a path under the public Downloads folder;
     * startDownloadManager and installApk both read it, so they must run after a version check.
     */
    private String APK_PATH = "";
    private DownloadManager manager;
    /**
     * Id returned by enqueue; getDownloadStatus uses it to look up this download's row.
     */
    private long downloadId;
    /**
     * Registered only in startDownloadManager, so manager and downloadId are already set when
     * getDownloadStatus runs here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int status = getDownloadStatus();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Unregistering on the first completion broadcast means a retry must register
                // again, which startDownloadManager does.
                unregisterReceiver(receiver);
                // Any status other than STATUS_FAILED leads to the install attempt, and installApk
                // then checks the file's signature itself.
                if (status != DownloadManager.STATUS_FAILED) installApk();
            }
            // The same completion with a failed status, including the case where the download row
            // is missing, offers a retry with the same url.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && status == DownloadManager.STATUS_FAILED) {
                ToastUtil.show("下载失败");
                new AlertDialog.Builder(mContext).setMessage("下载失败，是否重新下载")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadManager(url);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    };
    /**
     * Download link taken from the last version response; the retry dialog and the
     * permission-result path reuse it.
     */
    private String url;
    private boolean isForceUpgrade;
    private MaterialDialog materialDialog;
    /**
     * Both initViewAndEvent and initData call checkAndRequestPermission, and this flag limits it
     * to one launch of the permission screen.
     */
    private boolean permissionRequested;
    /**
     * Set before the download starts so that the dialog's dismiss listener does not close a
     * forced-upgrade activity after the user has accepted.
     */
    private boolean upgradeConfirmed;
    /**
     * Marks that a download is waiting for storage permission; onActivityResult uses it to tell
     * this request apart from the first permission request, which uses the same request code 0.
     */
    private boolean downloadPending;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.grey_300));
        initBottomNavigationBar(R.id.bottom_navigation_bar,
                AppConstants.BOTTOM_BAR_ICON, AppConstants.BOTTOM_BAR_TITLE);
        initFragment(savedInstanceState);
        checkAndRequestPermission();
    }

    private void checkAndRequestPermission() {
        if (permissionRequested) return;
        permissionRequested = true;
        PermissionsActivity.startActivityForResult(this, 0, AppConstants.PERMISSIONS);
    }



    @Override
    protected void initData() {
        // The stored user JSON may be empty; only a stored profile whose mobile is empty leads to
        // phone binding.
        String json = (String) SPUtils.get(mContext, "user_status_json", "");
        if (!TextUtils.isEmpty(json)) {
            UserInfoEntity info = new Gson().fromJson(json, UserInfoEntity.class);
            String mobile = info.data.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                jump2Activity(BindPhoneActivity.class, null);
                // Returning here skips registration with AppManager, the token check service and
                // the version check.
                AppManager.getAppManager().finishActivity(MainActivity.class);
                return;
            }
        }
        AppManager.getAppManager().addActivity(this);
        CheckTokenManager.getInstance().startCheckTokenService(this);
        checkAndRequestPermission();
        // The dialog is built before getVersionInfo because checkVersion only shows it. It cannot
        // be cancelled, so every close goes through a button and the dismiss listener.
        materialDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("有新版本啦，是否更新?")
                .positiveText("确认")
                .negativeText("取消")
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A forced upgrade dismissed without pressing the positive button closes
                        // the activity.
                        if (isForceUpgrade && !upgradeConfirmed) finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        upgradeConfirmed = true;
                        startDownloadManager(url);
                    }
                })
                .build();
        getVersionInfo();
    }

    @Override
    protected void SwitchFragment(int lastSelectedPosition) {
        switchFragment(lastSelectedPosition);
    }

    private void initFragment(Bundle savedInstanceState) {
        // Without a stored token the activity finishes, and no fragment is created.
        String token = (String) SPUtils.get(mContext, "access_token", "");
        if (TextUtils.isEmpty(token)) {
            jump2Activity(V3LoginActivity.class, null);
            this.finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int fragmentIndex = 0;
            // After recreation the fragment manager has kept the fragments, so they are looked up
            // by the same tags used when adding them; adding them again would stack duplicates in
            // the container.
            if (savedInstanceState != null) {
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
                vellalinEventsFragment = (VellalinEventsFragment) getSupportFragmentManager().findFragmentByTag("vellalinEvent");
                mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine");
                mineExerciseFragment = (MineExerciseFragment) getSupportFragmentManager().findFragmentByTag("mineExercise");
            } else {
                homeFragment = HomeFragment.getInstance();
                vellalinEventsFragment = VellalinEventsFragment.getInstance();
                mineFragment = MineFragment.getInstance();
                mineExerciseFragment = MineExerciseFragment.getInstance();
                transaction.add(R.id.fragment_container, homeFragment, "home");
                transaction.add(R.id.fragment_container, mineExerciseFragment, "mineExercise");
                transaction.add(R.id.fragment_container, vellalinEventsFragment, "vellalinEvent");
                transaction.add(R.id.fragment_container, mineFragment, "mine");
            }
            // Committed in both branches; on restore the transaction is empty, and the first tab
            // is shown afterwards either way.
            transaction.commit();
            switchFragment(fragmentIndex);
        }
    }

    /**
     * Positions map to tabs as 0 home, 1 mineExercise, 2 vellalinEvents, 3 mine; any other value
     * builds a transaction that is never committed and changes nothing.
     */
    private void switchFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                // On API 23 and above the home tab gets a white status bar with light-mode icons;
                // older versions keep the grey bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarCompat.setStatusBarLightMode(this,
                            ContextCompat.getColor(mContext, R.color.colorBlackBg));
                    StatusBarCompat.setStatusBarColor(this,
                            ContextCompat.getColor(this, R.color.colorWhite));
                } else {
                    StatusBarCompat.setStatusBarColor(this,
                            ContextCompat.getColor(this, R.color.grey_300));
                }
                transaction.show(homeFragment);
                transaction.hide(vellalinEventsFragment);
                transaction.hide(mineFragment);
                transaction.hide(mineExerciseFragment);
                // commitAllowingStateLoss lets tab switches happen even after the state has been
                // saved, where commit would throw.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorMain));
                transaction.show(mineExerciseFragment);
                transaction.hide(vellalinEventsFragment);
                transaction.hide(mineFragment);
                transaction.hide(homeFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorMain));
                transaction.show(vellalinEventsFragment);
                transaction.hide(mineFragment);
                transaction.hide(homeFragment);
                transaction.hide(mineExerciseFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 3:
                StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorWhite));
                transaction.show(mineFragment);
                transaction.hide(homeFragment);
                transaction.hide(vellalinEventsFragment);
                transaction.hide(mineExerciseFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    private void getVersionInfo() {
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://api1.app.example/v3/version/android",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The expected body has a boolean success and a data field holding a
                            // JSON string, which is parsed a second time to read version,
                            // minVersion and downloadUrl.
                            JSONObject object = new JSONObject(s);
                            boolean success = object.getBoolean("success");
                            if (success) {
                                String versionGet = object.getString("data");
                                JSONObject jsonObjectget = new JSONObject(versionGet);
                                String version = jsonObjectget.getString("version");
                                String minVersion = jsonObjectget.getString("minVersion");
                                String downLoadUrl = jsonObjectget.getString("downloadUrl");
                                checkVersion(version, minVersion, downLoadUrl);
                            }
                        } catch (JSONException e) {
                            // Bad or missing JSON only prints a stack trace, so no dialog appears
                            // and the app keeps running.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // The tag lets the Volley queue cancel this request by tag.
        request.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(request);
    }

    // Versions are compared as integers after removing the dots, e.g. "3.3.7" -> 337
    private void checkVersion(String version, String minVersion, String downLoadUrl) {
        String verName = AppUtils.getVerName(mContext);
        // Stored before any comparison so the dialog and the retry use this link.
        url = downLoadUrl;
        int localversion = Integer.parseInt(verName.replace(".", ""));
        int minversion = Integer.parseInt(minVersion.replace(".", ""));
        int versionget = Integer.parseInt(version.replace(".", ""));
        // Identical version strings skip the check completely. Example with local 3.3.7: server
        // 3.4.0 and minimum 3.3.0 give 337 < 340 but not 337 < 330, so the dialog shows without
        // forcing.
        if (!version.equals(verName)) {
            if (localversion < minversion) {
                // The flag is toggled rather than set, so the first check starting from false
                // makes it true.
                isForceUpgrade = !isForceUpgrade;
            }
            if (localversion < versionget || localversion < minversion) {
                // The file name includes the server version, so each version downloads to its own
                // file.
                APK_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "蘑菇音乐_" + version + ".apk";
                materialDialog.show();
            }
        }
    }

    private void startDownloadManager(String url) {
        // Without storage permission the download is deferred, and onActivityResult calls this
        // method again with the same url once permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            downloadPending = true;
            PermissionsActivity.startActivityForResult(this, 0, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        File file = new File(APK_PATH);
        Uri apkUri = Uri.fromFile(file);
        // The download goes straight to APK_PATH, which is the path installApk later opens.
        request.setDestinationUri(apkUri);
        request.allowScanningByMediaScanner();
        // Keeps the system notification visible while the download runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadId = manager.enqueue(request);
        // Registered after enqueue so the receiver can find downloadId when the completion
        // arrives.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void installApk() {
        File apkFile = new File(APK_PATH);
        // A file that fails the signature check is deleted, so it is never offered to the
        // installer.
        if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            ToastUtil.show("安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The installer is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True only when the archive parses, has at least one signature, carries this app's package
     * name, and its signature set equals the installed one. Comparing sets ignores order:
     * installed {A} and archive {A} pass, while archive {A, B} fails.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns false when the installed package reports no signatures, so nothing can
            // match.
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Also false if this app's own package info cannot be found.
            return false;
        }
    }

    private int getDownloadStatus() {
        // Reads the status column of the row for downloadId; the cursor is closed in finally on
        // every path.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            // An empty or null cursor counts as failed, which leads the receiver to the retry
            // dialog.
            return DownloadManager.STATUS_FAILED;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the permission request started by startDownloadManager; the initial
        // request, which also uses code 0, leaves downloadPending false.
        if (requestCode == 0 && downloadPending) {
            downloadPending = false;
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startDownloadManager(url);
            } else if (isForceUpgrade) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver may never have been registered, or may already be unregistered after
        // completion; unregisterReceiver then throws IllegalArgumentException, which is ignored
        // here.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getExtras();
        if (data != null) {
            // A missing extra reads as false, so only an explicit true selects the tab at index 2.
            boolean isFromTeacherVideoActivity = data.getBoolean("fromTeacherVideoActivity");
            if (isFromTeacherVideoActivity) {
                bottomNavigationBar.selectTab(2, true);
            }
        }
    }


    @Override
    public void onFragmentInteractionListener(int position) {
        // The bottom bar's first selected position is set to 3 whatever position is shown, and the
        // mine fragment then reloads the user status.
        switchFragment(position);
        bottomNavigationBar.setFirstSelectedPosition(3).initialise();
        mineFragment.getUserStatusInfo();
    }

    @Override
    public void switch2HomeFragment(int position) {
        switchFragment(position);
        // Shows the requested fragment and resets the bottom bar's first selected position to 0,
        // the home tab.
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
    }
}
