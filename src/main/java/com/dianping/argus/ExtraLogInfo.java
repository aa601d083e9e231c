/*
 * Supplies the host app's identifiers, optional extra data, location entry and network type, plus
 * the reporter used to send logs; CodeArgus falls back to EMPTY when none is given.
 */
package com.dianping.argus;

import com.dianping.argus.model.LogEntry;
import com.dianping.argus.spider.net.DataReporter;

import org.json.JSONObject;

public interface ExtraLogInfo {
    /**
     * EMPTY returns empty strings, null for the optional data and the reporter, and the same
     * LogEntry instance on every call.
     */
    public static final ExtraLogInfo EMPTY = new ExtraLogInfo() {
        LogEntry latAndLng = new LogEntry();
        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getUnionId() {
            return "";
        }

        @Override
        public JSONObject getOptionalData() {
            return null;
        }

        @Override
        public String getDpId() {
            return "";
        }

        @Override
        public String getSchemeHistory() {
            return "";
        }

        @Override
        public LogEntry getLatAndLng() {
            return latAndLng;
        }

        @Override
        public String getNetworkType() {
            return "";
        }

        @Override
        public DataReporter getDataReporter() {
            return null;
        }
    };
    String getAppId();

    String getUnionId();

    JSONObject getOptionalData();

    String getDpId();

    String getSchemeHistory();

    LogEntry getLatAndLng();

    /*网络类型*/
    String getNetworkType();

    DataReporter getDataReporter();

}
