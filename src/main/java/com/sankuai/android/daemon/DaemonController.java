/*
 * Installs a per-ABI native executable from the app's assets into the app's data directory and
 * runs it through shell commands to start or stop it for a given service class. startDaemon picks
 * the asset by CPU ABI and API level, copies and chmods it through installBinary, then runs it
 * with the package name, service class name and interval. stopDaemon runs the same file with
 * "stop". Both methods resolve the binary through getBinaryPath so they address the same file, and
 * both do nothing on device models matched by BLOCKED_MODELS.
 */
package com.sankuai.android.daemon;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DaemonController {

    private static final String TAG = DaemonController.class.getSimpleName();

    /**
     * Each entry is a full-string regex matched against Build.MODEL; "H60-L01" matches this entry,
     * but "H60-L" does not, because \S+ needs at least one more non-space character.
     */
    private final static String[] BLOCKED_MODELS = {
            "^H60-L\\S+",
    };

    /**
     * Returns false as soon as any blocked pattern matches, and true when none does, including
     * when the list is empty.
     */
    public static boolean isSupportedModel() {
        for (String regex : BLOCKED_MODELS) {
            boolean match = Pattern.matches(regex, android.os.Build.MODEL);
            if (match) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns false on any exception during the copy or chmod and logs the error; the streams are
     * closed in finally either way. mkdirs is called because the bin directory under the data path
     * may not exist yet.
     */
    private static boolean installBinary(Context context, String assetFilePath, String targetPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        boolean status = true;


        try {

            File file = new File(targetPath);
            file.getParentFile().mkdirs();

            inputStream = context.getAssets().open(assetFilePath);
            fileOutputStream = new FileOutputStream(targetPath);

            // Copies in 1024-byte chunks until read returns a non-positive count.
            byte buf[] = new byte[1024];

            int readed;

            while ((readed = inputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, readed);
            }

            // The copied file must be executable before startDaemon or stopDaemon can run it as a
            // command.
            String cmd = "chmod 0755 " + targetPath;

            Process exec = Runtime.getRuntime().exec(cmd);
            // Blocks until chmod exits; its exit code is not checked, so only a thrown exception
            // marks failure.
            exec.waitFor();

        } catch (Exception e) {

            Log.e(TAG, "installBinary failed: " + e.getMessage());
            status = false;

        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return status;
    }


    public static void startDaemon(Context context,
                                   Class<?> serviceClass,
                                   int interval) {

        if (!isSupportedModel()) {
            return;
        }

        String binPrefix;

        // Any ABI starting with arm, such as armeabi-v7a or arm64-v8a, uses the armeabi asset
        // folder; any ABI that starts with neither prefix ends the call with an error log.
        if (android.os.Build.CPU_ABI.startsWith("arm")) {
            binPrefix = "armeabi";
        } else if (android.os.Build.CPU_ABI.startsWith("x86")) {
            binPrefix = "x86";
        } else {
            Log.e(TAG, "Not support CPU ABI : " + android.os.Build.CPU_ABI);
            return;
        }

        String binName;
        
        // API level 16 and above gets the mt-daemon_withpie asset and older levels get
        // mt-daemon_nopie; on an x86 device at level 19 the asset path is x86/mt-daemon_withpie.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            binName = "mt-daemon_withpie";
        } else {
            binName = "mt-daemon_nopie";
        }

        String assetFilePath = binPrefix + File.separator + binName;
        String targetFilePath = getBinaryPath(context);

        // The binary is copied again on every start, overwriting any earlier copy at the same
        // path.
        installBinary(context, assetFilePath, targetFilePath);

        StringBuilder builder = new StringBuilder();

        builder.append(targetFilePath);
        builder.append(" start");
        builder.append(" -p ");
        builder.append(context.getPackageName());
        builder.append(" -s ");
        builder.append(serviceClass.getName());
        builder.append(" -t ");
        builder.append(interval);

        try {

            Log.d(TAG, "cmd line: " + builder.toString());
            // For package com.example.app, service com.example.app.Svc and interval 60, the
            // command is "<binary path> start -p com.example.app -s com.example.app.Svc -t 60";
            // waitFor blocks the calling thread until that process exits.
            Process exec = Runtime.getRuntime().exec(builder.toString());
            int exitValue = exec.waitFor();
            Log.d(TAG, "exit value: " + exitValue);

        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "start daemon error: " + e.getMessage());
        }
    }


    public static void stopDaemon(Context context) {

        if (!isSupportedModel()) {
            return;
        }

        String targetFilePath = getBinaryPath(context);
        // Nothing is installed here: stop relies on the binary left at the same path by an earlier
        // startDaemon.
        String cmd = targetFilePath + " stop";

        try {
            Process exec = Runtime.getRuntime().exec(cmd);
            int exitValue = exec.waitFor();
            Log.d(TAG, "exit value: " + exitValue);
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "stop daemon error: " + e.getMessage());
        }

    }

    private static String getBinaryPath(Context context) {
        // Builds /data/data/<package>/bin/mt-daemon from the package name alone, not from a
        // Context directory method.
        String dataPath = "/data/data/" + context.getPackageName();
        String targetFilePath = dataPath + "/bin/mt-daemon";
        return targetFilePath;
    }

}
