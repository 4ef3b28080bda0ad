/*
 * Models one page of recharge records parsed from JSON: paging figures, a query message id, tip
 * text and the list of OrderRecord entries. Every parse path substitutes defaults instead of
 * failing. A null page or record object yields zeros and empty strings, and a null records array
 * yields an empty list. OrderRecord.toJson writes back the same keys that parse reads, so a
 * record's fields survive a round trip.
 */
package app.api;

import aics.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 充值记录数据 */
public class RecordPage {
    /**
     * Page figures come straight from the JSON and are not checked against the number of records.
     */
    private int pageSize;
    private int total;
    private int recentDays;
    private int maxRecordLimit;
    private String queryMessageId;
    private String queryTips;
    private List records;

    public RecordPage(int pageSize, int total, int recentDays, int maxRecordLimit, String queryMessageId, String queryTips, List records) {
        this.pageSize = pageSize;
        this.total = total;
        this.recentDays = recentDays;
        this.maxRecordLimit = maxRecordLimit;
        this.queryMessageId = queryMessageId;
        this.queryTips = queryTips;
        this.records = records;
    }

    /**
     * A null object gives an empty page whose record list is a fresh empty ArrayList, never null.
     */
    public static RecordPage parse(JSONObject json) {
        if (json == null) {
            return new RecordPage(0, 0, 0, 0, "", "", new ArrayList());
        }
        // recentDays is read from the key recentRecordInDays. The other numeric keys share their
        // field names and read as 0 when absent or non-numeric.
        return new RecordPage(json.optInt("pageSize"), json.optInt("total"), json.optInt("recentRecordInDays"), json.optInt("maxRecordLimit"), json.optString("queryMessageId"), json.optString("queryTips"), OrderRecord.parseList(json.optJSONArray("records")));
    }

    public int getMaxRecordLimit() {
        return maxRecordLimit;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getQueryMessageId() {
        return queryMessageId;
    }

    public String getQueryTips() {
        return queryTips;
    }

    public int getRecentDays() {
        return recentDays;
    }

    public List getRecords() {
        return records;
    }

    /** 充值记录 */
    public static class OrderRecord {
        private String orderId;
        private String rechargeTime;
        private String giftName;
        private String payPrice;
        private String currencyType;
        private String shipStatus;
        /**
         * shipStatusColor is kept as the server's text, and nothing here converts it to a color
         * value.
         */
        private String shipStatusColor;

        public OrderRecord(String orderId, String rechargeTime, String giftName, String payPrice, String currencyType, String shipStatus, String shipStatusColor) {
            this.orderId = orderId;
            this.rechargeTime = rechargeTime;
            this.giftName = giftName;
            this.payPrice = payPrice;
            this.currencyType = currencyType;
            this.shipStatus = shipStatus;
            this.shipStatusColor = shipStatusColor;
        }

        /**
         * A null object gives a record of seven empty strings, and absent keys likewise read as
         * empty strings.
         */
        public static OrderRecord parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return new OrderRecord("", "", "", "", "", "", "");
            }
            return new OrderRecord(jsonObject.optString("orderId"), jsonObject.optString("rechargeTime"), jsonObject.optString("giftName"), jsonObject.optString("payPrice"), jsonObject.optString("currencyType"), jsonObject.optString("shipStatus"), jsonObject.optString("shipStatusColor"));
        }

        /**
         * Builds records with the same key mapping as parse, but skips array entries that are not
         * objects instead of adding empty records. For example, an array holding an object, a
         * number and an object yields two records.
         */
        public static List parseList(JSONArray jsonArray) {
            if (jsonArray == null) {
                return new ArrayList();
            }
            List list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    list.add(new OrderRecord(jsonObject.optString("orderId"), jsonObject.optString("rechargeTime"), jsonObject.optString("giftName"), jsonObject.optString("payPrice"), jsonObject.optString("currencyType"), jsonObject.optString("shipStatus"), jsonObject.optString("shipStatusColor")));
                }
            }
            return list;
        }

        /**
         * Returns null for a null record or when a put fails. Each key matches what parse reads,
         * so for non-null fields OrderRecord.parse(toJson(r)) reproduces r's values.
         */
        public static JSONObject toJson(OrderRecord record) {
            if (record == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", record.getOrderId());
                json.put("rechargeTime", record.getRechargeTime());
                json.put("giftName", record.getGiftName());
                json.put("payPrice", record.getPayPrice());
                json.put("currencyType", record.getCurrencyType());
                json.put("shipStatus", record.getShipStatus());
                json.put("shipStatusColor", record.getShipStatusColor());
                return json;
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                return null;
            }
        }

        public String getCurrencyType() {
            return currencyType;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getShipStatus() {
            return shipStatus;
        }

        public String getShipStatusColor() {
            return shipStatusColor;
        }
    }
}
