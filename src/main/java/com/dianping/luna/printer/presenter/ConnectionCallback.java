package com.dianping.luna.printer.presenter;

/**
 * onDisconnected also reports a finished connection, with the printer's MAC address.
 */
public interface ConnectionCallback {
    /**
     * 打印机操作失败回调
     *
     * @param quickId 打印机MAC地址
     * @param message 错误信息
     */
    public void onFailed(String quickId, String message);

    /**
     * 打印机连接或断开完成回调
     *
     * @param quickId 打印机MAC地址
     */
    public void onDisconnected(String quickId);
}
