package com.vellalin.music.bean.pay;

import java.util.Map;

/**
 * 支付宝 SDK 回调到 Handler 的结果，同 PayResult。
 */
public class AliPayResult extends PayResult {

    public AliPayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
