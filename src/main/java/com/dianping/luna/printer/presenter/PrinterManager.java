/*
 * Process-wide singleton shared by callers and PrinterIntentService: callers set the config,
 * callbacks and broadcast action and queue print tasks, while the service reads them and writes
 * printerState.
 */
package com.dianping.luna.printer.presenter;

import java.util.ArrayList;

public class PrinterManager {
    private static PrinterManager instance = new PrinterManager();

    public static PrinterManager getInstance() {
        return instance;
    }

    public PrinterConfig config = new PrinterConfig(); // 打印机配置
    public ConnectionCallback connectListener = null; // 打印机连接状态回调
    public ConnectionCallback disconnectListener = null; // 打印机断开连接状态回调
    public ArrayList<PrintTask> printTasks = new ArrayList<>(); // 待处理的打印任务
    public int printerState = 0; // 打印机状态
    public String actionName = ""; // 消息广播的主题名
    public String defaultMessage = "";
}
