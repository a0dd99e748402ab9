/*
 * File helpers that count an already reached goal as success.
 */
package base.fragment.base.fragment.util;

import java.io.File;

public class FileUtils {

    /**
     * 创建文件夹（含上级目录），已存在时返回 true
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // A plain file at the path makes both checks fail, so the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件，文件不存在时返回 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A non-empty directory is not deleted and gives false.
        return !file.exists() || file.delete();
    }
}
