/*
 * Checks the format of real-name, mobile and ID card input.
 */
package base.fragment.base.fragment.util;

import com.vellalin.music.core.utils.AppUtils;

/**
 * 实名认证信息的格式校验
 */
public class ValidateUtils {

    /**
     * 真实姓名：汉字、字母或间隔号“·”
     */
    public static boolean isValidName(String name) {
        // The range covers basic CJK ideographs; empty strings, spaces and digits fail.
        return name != null && name.matches("^[\\u4e00-\\u9fa5a-zA-Z·]+$");
    }

    public static boolean isMobileNumber(String number) {
        return AppUtils.isMobileNO(number);
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X
     */
    public static boolean isIdCardNumber(String idCard) {
        // Only length and characters are checked; 16 digits, or an X before the last place, fail.
        return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }
}
