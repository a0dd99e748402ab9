/*
 * Looks up the app version, chooses a download folder for update packages, and launches the system
 * installer for an apk.
 */
package base.fragment.base.fragment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 应用信息与更新安装，版本信息交给 core.utils.AppUtils
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return com.vellalin.music.core.utils.AppUtils.getVerName(context);
    }

    public static int getVersionCode(Context context) {
        return com.vellalin.music.core.utils.AppUtils.getAppVersionCode(context);
    }

    /**
     * 更新安装包的下载目录：应用的外部下载目录，没有外部存储时用内部目录
     */
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // internal fallback.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 交给系统安装器安装 apk
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type routes the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
