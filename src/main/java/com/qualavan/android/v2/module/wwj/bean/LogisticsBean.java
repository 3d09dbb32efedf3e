/*
 * Describes one shipment by carrier, tracking number and traces. The only logic is
 * TracesBean.getDate, which cuts a trace's time text into its date half or into its hours and
 * minutes.
 */
package com.qualavan.android.v2.module.wwj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shipment track of an order; traces are the stations passed, newest first.
 */
public class LogisticsBean implements Serializable {
    private String company;
    private String number;
    private List<TracesBean> traces;

    public String getCompany() {
        return company;
    }

    public String getNumber() {
        return number;
    }

    public List<TracesBean> getTraces() {
        return traces;
    }

    /**
     * One step of the shipment track.
     */
    public static class TracesBean implements Serializable {
        private String station;
        private String time;

        public String getStation() {
            return station;
        }

        public String getTime() {
            return time;
        }

        /**
         * Splits time ("yyyy-MM-dd HH:mm:ss"): the date part when date is true, else the time of
         * day without seconds.
         */
        public String getDate(boolean date) {
            // A null time gives "" for either half.
            if (time == null) {
                return "";
            }
            // "X 08:15:30" splits into "X" and "08:15:30". Text with no space stays as one part,
            // and the date branch returns it whole.
            String[] parts = time.split(" ");
            if (date) {
                return parts[0];
            }
            if (parts.length < 2) {
                return "";
            }
            // "08:15:30" becomes "08:15"; text of five or fewer characters passes through
            // unchanged.
            return parts[1].length() > 5 ? parts[1].substring(0, 5) : parts[1];
        }
    }
}
