/*
 * Prints a reservation meal-preparation reminder ticket and reports the print outcome to a remote
 * endpoint, then hands the server's answer to a PrintCallback. printReserve builds a
 * ReserveTicketPrinter whose CharSizeListener routes printer events: setCharSize with error 0
 * marks the request as failed, setLineSpacing with error 0 marks it as succeeded, and each then
 * calls reportPrintResult. requestReport flattens fields of the shared OrderPrintRequest into
 * key/value parameters and executes them through the MAPI service, whose reply reaches a
 * ResultListener.
 */
package com.dianping.luna.dish.order.presenter.print;

import com.dianping.argus.CodeArgus;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.app.service.UpdateInfo;
import com.dianping.luna.app.mvp.handler.DPHandlerConverter;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.PrinterStatusJson;
import com.dianping.luna.dish.order.bean.ODMOrderReserve;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.core.CharSizeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印预约备餐提醒小票, 并上报打印结果
 */
public class ReservePrinter {
    /**
     * Eagerly created singleton; the class keeps no fields, so all per-print data travels in the
     * method arguments.
     */
    private static ReservePrinter instance = new ReservePrinter();

    private ReservePrinter() {
    }

    public static ReservePrinter getInstance() {
        return instance;
    }

    /**
     * The listener writes into printRequest before reporting, so the caller's object holds the
     * last reported status once an event has fired.
     */
    public void printReserve(final ODMOrderReserve odmOrderReserve, final OrderPrintRequest printRequest, final PrintCallback callback) {
        ReserveTicketPrinter ticketPrinter = new ReserveTicketPrinter(odmOrderReserve, new CharSizeListener() {
            @Override
            public void setCharSize(int error, int index) {
                //打印失败
                if (0 == error) {
                    // The outcome goes out as "status", 2 here and 1 on success, as the order
                    // receipt reports it; dish count stays the caller's auto/manual mark.
                    printRequest.setSkuCount(2);
                    // Only error 0 leads to a report; any other error value is ignored by both
                    // listener methods.
                    reportPrintResult(new ResultListener() {
                        @Override
                        public void onResult(RequestResult result) {
                            // The flag passed to the callback reflects whether the report request
                            // succeeded, not the print; statuses other than SUCCESS and FAILED
                            // leave the callback uncalled.
                            switch (result.getStatus()) {
                                case SUCCESS:
                                    callback.onPrintFailureReported("", true, odmOrderReserve);
                                    break;
                                case FAILED:
                                    callback.onPrintFailureReported("", false, odmOrderReserve);
                                    CodeArgus.i("DishOrderPrint_requestReportFailed", PrinterStatusJson.buildStatusJson().toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, printRequest);
                    // Logged right after the report is dispatched, without waiting for its reply,
                    // together with the current printer status JSON.
                    CodeArgus.i("DishOrderPrint_onPrintFailed", PrinterStatusJson.buildStatusJson().toString());
                }
            }

            @Override
            public void setLineSpacing(int error, int ratio) {
                if (0 == error) {
                    // Mirrors the failure path with status 1 and onPrintReported, but adds no
                    // print-failure log.
                    printRequest.setSkuCount(1);
                    reportPrintResult(new ResultListener() {
                        @Override
                        public void onResult(RequestResult result) {
                            switch (result.getStatus()) {
                                case SUCCESS:
                                    callback.onPrintReported("", true, odmOrderReserve);
                                    break;
                                case FAILED:
                                    callback.onPrintReported("", false, odmOrderReserve);
                                    CodeArgus.i("DishOrderPrint_requestReportFailed", PrinterStatusJson.buildStatusJson().toString());
                                    break;
                                default:
                            }
                        }
                    }, printRequest);
                }
            }
        });

        // The listener reaches the print manager through the ticket's getProgressListener; the
        // retry limit comes from UpdateInfo.printMaxRetry.
        PrinterManager.getInstance().print(ticketPrinter, UpdateInfo.printMaxRetry);
    }

    /**
     * Package-visible, final entry point that only delegates to requestReport.
     */
    final void reportPrintResult(ResultListener resultLister, OrderPrintRequest printInfo) {
        requestReport(resultLister, printInfo);
    }

    private void requestReport(ResultListener resultListener, OrderPrintRequest printRequest) {
        // Entries alternate key, value, key, value, so the order of the adds decides which value
        // belongs to which key in the flat array.
        List<String> params = new ArrayList<String>();
        params.add("isauto");
        // Sends "true" only when the dish count is exactly 2; a count of 1 or 3 sends "false".
        params.add(String.valueOf(printRequest.getDishCount() == 2));
        params.add("status");
        params.add(String.valueOf(printRequest.getSkuCount()));
        params.add("requestid");
        // requestid is taken from getDishName and reservenotifyid from getStatus, as the request
        // object's fields stand.
        params.add(printRequest.getDishName());
        params.add("reservenotifyid");
        params.add(String.valueOf(printRequest.getStatus()));

        MapiRequest request = MapiRequestFactory.create("http://service.example/orderdish/reportprintstatus.odm",
                params.toArray(new String[params.size()]));
        // Adapts the ResultListener to the MAPI handler so the service reply comes back as a
        // RequestResult.
        DPHandlerConverter handler = new DPHandlerConverter(resultListener);
        ServiceLocator.getInstance().getMapiService().exec(request, handler);
    }

    /**
     * 监听打印机的状态
     */
    public interface PrintCallback {
        /**
         * Called after a successful print; result is always "" from ReservePrinter and success
         * tells whether the report went through.
         */
        void onPrintReported(String result, boolean success, ODMOrderReserve reserve);

        /**
         * Called after a failed print, with the same meaning of its arguments as onPrintReported.
         */
        void onPrintFailureReported(String result, boolean success, ODMOrderReserve reserve);
    }
}
