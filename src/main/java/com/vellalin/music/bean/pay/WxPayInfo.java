/*
 * WeChat prepay order response: the shared status fields plus the app id, nonce, partner id,
 * prepay id, timestamp and signature.
 */
package com.vellalin.music.bean.pay;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 微信支付的预付单。
 */
public class WxPayInfo extends VellalinBaseEntity {

    public WxPay data;

    public static class WxPay {
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        /**
         * The timestamp is a string like the other parameters, and each getter returns its value
         * unchanged.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
