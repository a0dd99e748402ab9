/*
 * Top-up history response: the shared status fields plus a list of records, each giving gains,
 * platform, charged amount, trade status, trade number and creation date.
 */
package com.vellalin.music.bean;

import java.util.List;

/**
 * 充值记录。
 */
public class PaylogEntity extends VellalinBaseEntity {

    public List<PayData> data;

    public static class PayData {
        private String gains;
        private String platform;
        /**
         * Amounts and dates are strings, so formatting and sums are left to the caller.
         */
        private String chargeMoney;
        private String tradeStatus;
        private String tradeNo;
        private String createDate;

        public String getGains() {
            return gains;
        }

        public String getPlatform() {
            return platform;
        }

        public String getChargeMoney() {
            return chargeMoney;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
