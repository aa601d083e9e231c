/*
 * Writes timestamped lines to a new log file in a dppushlog folder under the app's external cache
 * directory. The constructor creates the folder and opens the file, writeLine appends and flushes
 * each line, and close ends the file. Any write after close fails with an IOException.
 */
package com.dianping.base.push.pushservice.dp;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushLogger {
    private static final SimpleDateFormat TIME_FORMAT
            = new SimpleDateFormat("[HH:mm:ss] ", Locale.getDefault());

    private BufferedWriter writer;
    private String logFilePath;

    public PushLogger(Context context) throws IOException {
        File pushlogDir = new File(context.getExternalCacheDir(), "dppushlog");
        if (!pushlogDir.exists()) {
            pushlogDir.mkdirs();
        }
        openLog(pushlogDir);
    }

    private static String newLogFileName() {
        return new SimpleDateFormat("yyyyMMdd-hhmmss", Locale.getDefault())
                .format(new Date()) + ".log";
    }

    protected void openLog(File pushlogDir) throws IOException{
        // Each open takes its name from the current date and time, and FileWriter truncates any
        // existing file with that name.
        File logFile = new File(pushlogDir, newLogFileName());
        logFilePath = logFile.getAbsolutePath();
        writer = new BufferedWriter(new FileWriter(logFile));
        writeLine("Opened log.");
    }

    public String getFilePath() {
        return logFilePath;
    }

    public void writeLine(String line) throws IOException{
        writer.write(TIME_FORMAT.format(new Date()));
        writer.write(line);
        writer.write('\n');
        // Flushing on every line keeps the file current even if close is never called.
        writer.flush();
    }

    public void close() throws IOException{
        writer.close();
    }
}
