/*
 * Forwards to core LogUtil: debug, log and d log at debug level, info and i at info level, e with
 * a tag and message at error level, and the three Throwable methods call printException.
 */
package base.fragment.base.fragment.utils;

import com.vellalin.music.core.utils.LogUtil;

/**
 * 日志工具，交给 core.utils.LogUtil
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(Throwable tr) {
        LogUtil.printException(tr);
    }

    public static void error(Throwable tr) {
        LogUtil.printException(tr);
    }

    public static void logError(Throwable tr) {
        LogUtil.printException(tr);
    }
}
