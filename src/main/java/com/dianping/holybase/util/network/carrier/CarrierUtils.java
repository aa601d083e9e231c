/*
 * Maps the network operator code from a lazily cached TelephonyManager to a carrier display name,
 * chosen by the code's prefix.
 */
package com.dianping.holybase.util.network.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;

public class CarrierUtils {

    private static TelephonyManager telephonyManager;

    public static TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) HolyApplication.instance().getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.isNetworkRoaming();
        }
        return telephonyManager;
    }

    public static String getOperatorName() {
        String operator = getTelephonyManager().getNetworkOperator();
        String fullOperatorName;
        // A missing or empty operator code returns "".
        if (TextUtils.isEmpty(operator)) {
            fullOperatorName = "";
        } else {
            // The name starts as null, so a non-empty code that matches none of the four prefixes
            // returns null rather than "".
            fullOperatorName = null;
            // Codes starting with 46000 or 46002 share one name. Codes starting with 46001 and
            // 46003 each map to their own name.
            if (!operator.startsWith("46000") && !operator.startsWith("46002")) {
                if (operator.startsWith("46001")) {
                    fullOperatorName = "中国联通";
                } else if (operator.startsWith("46003")) {
                    fullOperatorName = "中国电信";
                }
            } else {
                fullOperatorName = "中国移动";
            }
        }
        return fullOperatorName;
    }

}
