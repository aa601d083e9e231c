/*
 * Reports device properties for performance data. Screen height, width and density come from the
 * system display metrics. Manufacturer, brand and CPU ABIs come from Build. It also checks whether
 * an su binary exists whose owner execute or setuid flag is set. Screen, manufacturer and brand
 * values are cached per instance once non-empty. Failures are passed to
 * PerformanceMonitor.reportException, and the string getters then fall back to an empty string.
 */
package com.meituan.android.common.performance.device;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.performance.PerformanceMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfo2 {
    /**
     * 屏幕高度
     */
    private String heightPixels;

    /**
     * 屏幕宽度
     */
    private String widthPixels;

    /**
     * 屏幕密度
     */
    private String density;

    /**
     * 制造商信息
     */
    private String manufacturer;

    /**
     * 品牌
     */
    private String brand;


    /**
     * 获取系统高度信息
     *
     * @return
     */
    public String getScreenHeight() {
        String height = "";
        try {
            // The value is cached as a decimal string, so the cache test is emptiness. A failed
            // read leaves the field empty, and the next call tries again.
            if (TextUtils.isEmpty(heightPixels)) {
                heightPixels = "" + Resources.getSystem().getDisplayMetrics().heightPixels;
            }
            height = heightPixels;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return height;
    }

    /**
     * 获取系统宽度信息
     *
     * @return
     */
    public String getScreenWidth() {
        String width = "";
        try {
            if (TextUtils.isEmpty(widthPixels)) {
                widthPixels = "" + Resources.getSystem().getDisplayMetrics().widthPixels;
            }
            width = widthPixels;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return width;
    }

    /**
     * 获取系统屏幕密度
     *
     * @return
     */
    public String getScreenDensity() {
        String density_ = "";
        try {
            if (TextUtils.isEmpty(density)) {
                // density is a float, so the string keeps its decimal part, for example 2.0 or
                // 2.75.
                density = "" + Resources.getSystem().getDisplayMetrics().density;
            }
            density_ = density;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return density_;
    }

    /**
     * 获取系统制造商信息
     *
     * @return
     */
    public String getManufacturer() {

        try {

            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = Build.MANUFACTURER;
            }

            return manufacturer;
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }

        return "";
    }

    /**
     * 获取CPU abi
     */
    public String[] getCpuAbis() {
        String[] result = null;
        try {
            // The array always has two entries, primary ABI first. It is null only if reading
            // Build throws.
            result = new String[]{Build.CPU_ABI, Build.CPU_ABI2};

        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        return result;
    }

    public String getBrand() {
        String brand_ = "";
        try {
            if (TextUtils.isEmpty(brand)) {
                brand = Build.BRAND;
            }
            brand_ = brand;
        } catch (Throwable t) {
            PerformanceMonitor.reportException(t, "perf", false);
        }
        return brand_;
    }

    public boolean isRooted() {

        Object result = false;
        try {
            // Each path counts only if the file exists and its listing shows an owner execute or
            // setuid flag. The second path is checked only when the first does not qualify.
            result = (new File("/system/bin/su").exists() && isSetuidFile
                    ("/system/bin/su"))
                    || (new File("/system/xbin/su").exists() && isSetuidFile
                    ("/system/xbin/su"));

        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        }
        // result is boxed as an Object and unboxed here. It stays false when the check throws.
        return (boolean) result;
    }

    /*
    * Check the owner's permission flag of su via "ls -l"
    * return true if the setuid or execute bit is set, else false
    */
    private boolean isSetuidFile(String binary) {

        Object result = false;
        java.lang.Process mTestProcess = null;
        try {
            // Runs ls -l as a child process and reads only the first line of its output.
            mTestProcess = Runtime.getRuntime().exec("ls -l " + binary);
            BufferedReader reader = new BufferedReader(new InputStreamReader(mTestProcess.getInputStream()));
            String moo = reader.readLine();
            // if required, catlog some messages here aka Log.d
            if (moo != null && moo.length() >= 4) {
                char flag = moo.charAt(3);
                result = (flag == 's' || flag == 'x');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            PerformanceMonitor.reportException(e, "perf", false);
        } finally {
            try {
                if (mTestProcess != null) {
                    // The child process is destroyed on every path. If destroy itself throws, the
                    // result is forced to false even when the flag was found.
                    mTestProcess.destroy();
                }
            } catch (Throwable e) {
                PerformanceMonitor.reportException(e, "perf", false);
                result = false;
            }
        }
        return (boolean) result;
    }

}
