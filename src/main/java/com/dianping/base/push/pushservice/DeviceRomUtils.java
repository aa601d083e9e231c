/*
 * Detects the device's ROM vendor from two sources: MIUI by reading system properties from the
 * build.prop file under the system root directory, and Huawei by the manufacturer string the
 * platform reports. The two checks are static and independent, and neither caches its answer, so
 * each call reads the file or the field again.
 */
package com.dianping.base.push.pushservice;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DeviceRomUtils {

    public static boolean isMiui() {
        boolean isMiui = false;
        FileInputStream fis = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);

            Properties properties = new Properties();
            properties.load(fis);
            // Any one of the three keys is enough to report MIUI; a missing key yields null.
            if (properties.getProperty("ro.miui.ui.version.code", null) != null
                    || properties.getProperty("ro.miui.ui.version.name", null) != null
                    || properties.getProperty("ro.miui.internal.storage", null) != null) {
                isMiui = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMiui;
    }

    public static boolean isHuawei() {
        // The comparison ignores case, so "Huawei" also matches; a null manufacturer gives false.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
