/*
 * Gives out file URIs for new JPEG names in the public DCIM folder, creating the folder when it is
 * missing.
 */
package com.ralsavex.model;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照和裁剪的输出文件：公共 DCIM 目录下新的 JPEG
 */
public class ImageUriProvider {

    private static final ImageUriProvider INSTANCE = new ImageUriProvider();

    public static ImageUriProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 每次一个新文件（按毫秒命名，连着选两张也不会重名）
     */
    public synchronized Uri newImageUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
