/*
 * Forwards logging to core LogUtil: debug and log both log at debug level, error with a tag logs
 * at error level, and the three one-argument Throwable methods all call printException.
 */
package base.fragment.base.fragment.util;

import com.vellalin.music.core.utils.LogUtil;

/**
 * 日志工具，交给 core.utils.LogUtil
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void error(Throwable tr) {
        LogUtil.printException(tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }

    public static void logError(Throwable tr) {
        LogUtil.printException(tr);
    }

    public static void logException(Throwable tr) {
        LogUtil.printException(tr);
    }
}
