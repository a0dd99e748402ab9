package com.ralsavex.entity;

import java.io.Serializable;

/**
 * 新版本信息：随启动 HomeActivity 的 Intent（"updateInfo"）传入
 */
public class UpdateInfo implements Serializable {

    public String current_version;
    /** 强制更新：不更新就退出 */
    public boolean force_update_version;
    /** apk 的下载地址 */
    public String download_url;
}
