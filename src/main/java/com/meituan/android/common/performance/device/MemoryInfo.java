/*
 * Reports two memory figures as decimal byte strings: the VM heap limit from Runtime.maxMemory,
 * and the device total from the MemTotal line of /proc/meminfo. Both are cached in static fields
 * shared by every instance. Each field is filled on the first call that yields a non-empty value.
 */
package com.meituan.android.common.performance.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 内存信息
 */
public class MemoryInfo {

    private static String maxMemory;

    /**
     * 获取虚拟机可用的最大内存
     *
     * @param context
     * @return
     */
    public String getMaxMemory(Context context) {
        String max = "";
        try {
            if (TextUtils.isEmpty(maxMemory)) {
                maxMemory = loadMaxMemory(context);
            }

            max = maxMemory;

        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return max;

    }


    private static String totalMemory;

    /**
     * 获取设备总的内存
     *
     * @param context
     * @return
     */
    public String getTotalMemory(Context context) {
        String total = "";
        try {
            // readMemInfo returns N/A on an I/O error, which is non-empty, so that value stays
            // cached for the rest of the process. An empty result is retried on the next call.
            if (TextUtils.isEmpty(totalMemory)) {
                totalMemory = loadTotalMemory(context);
            }

            total = totalMemory;

        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return total;

    }


    /**
     * 获取设备总的内存
     *
     * @param context
     * @return
     */
    private String loadTotalMemory(Context context) {
        String total = "";

        try {
            total = readMemInfo(context);
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return total;
    }

    /**
     * 获取虚拟机可用的最大内存
     *
     * @param context
     * @return
     */
    private String loadMaxMemory(Context context) {
        String max = "";
        try {
            // maxMemory is in bytes. A JVM with no inherent limit reports Long.MAX_VALUE.
            max = "" + Runtime.getRuntime().maxMemory();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return max;

    }

    /**
     * 读取 /proc/meminfo 第一行（MemTotal），单位换算为字节
     */
    public String readMemInfo(Context context) {

        String result = "N/A";
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String str2 = localBufferedReader.readLine();
            // Splits on runs of whitespace. Example: "MemTotal:  3809036 kB" gives the tokens
            // MemTotal:, 3809036 and kB, so token 1 is the size in kB and the result is 3809036
            // times 1024, which is 3900452864.
            String[] arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
                // Logs each token, using the whole first line as the log tag.
                Log.i(str2, num + "\t");
            }

            // A missing first line, or a line with fewer than two tokens, throws before or at this
            // check. The Throwable branch then turns it into an empty string.
            if (TextUtils.isEmpty(arrayOfString[1])) {
                return result;
            }
            BigDecimal temp = new BigDecimal(arrayOfString[1]);

            BigDecimal bd_1024 = new BigDecimal(1024);

            BigDecimal initial_memory = temp.multiply(bd_1024);

            localBufferedReader.close();
            localFileReader.close();
            result = "" + initial_memory.longValue();

        } catch (IOException e) {
            return result;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
            result = "";
        }
        return result;
    }
}
