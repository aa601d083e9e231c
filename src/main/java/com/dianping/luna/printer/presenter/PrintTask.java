package com.dianping.luna.printer.presenter;

import com.dianping.luna.printer.core.CharSizeListener;
import com.dianping.luna.printer.core.DPPosPrinterService;

/**
 * A printing job taken from PrinterManager.printTasks; print may run several times per copy when
 * retried.
 */
public interface PrintTask {
    /**
     * 调用此接口进行打印工作
     *
     * @param printer 打印服务接口对象
     * @return printer 返回打印服务接口对象
     */
    public DPPosPrinterService print(DPPosPrinterService printer);

    /**
     * 获取打印进度接口
     *
     * @return 打印进度监听接口
     */
    public CharSizeListener getProgressListener();
}
