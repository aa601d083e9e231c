/*
 * Sends an order receipt to the printer, then reports how the print went to the server, and passes
 * both results back through ReportCallback. print wraps the order in an OrderReceiptPrinter whose
 * CharSizeListener uses setLineSpacing(0, …) as the success path and setCharSize(0, …) as the
 * failure path. Each path updates PrintOrderCache, stamps the OrderPrintRequest with a status and
 * the order view id, and calls reportPrintStatus. reportPrintStatus picks one of two report
 * requests from the request's dish count and the shop's notCheckPrinter setting, and that
 * request's result decides what the callback is told. A single eager instance is shared through
 * getInstance.
 */
package com.dianping.luna.dish.order.presenter.print;

import com.dianping.argus.CodeArgus;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestFactory;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.app.mvp.handler.DPHandlerConverter;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.service.UpdateInfo;
import com.dianping.luna.app.utils.PrinterStatusJson;
import com.dianping.luna.dish.order.bean.ODMPrintInfo;
import com.dianping.luna.dish.order.cache.PrintOrderCache;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.PrinterManager;
import com.dianping.luna.printer.core.CharSizeListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class OrderPrintPresenter {
    /**
     * While this is null, every method of this class runs its own body; when it is set and
     * PatchProxy.isSupport accepts a call, the body is skipped and the arguments go to
     * PatchProxy.accessDispatchVoid with the method's index.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created when the class loads; the constructor is private, so this is the instance callers
     * share, and so is the lock that reportPrintStatus takes.
     */
    private static OrderPrintPresenter instance = new OrderPrintPresenter();

    public static OrderPrintPresenter getInstance() {
        return instance;
    }

    private OrderPrintPresenter() {
    }

    /**
     * The outcome comes through the listener handed over with the task, not through a return
     * value. odmPrintInfo, orderPrintRequest and callback are captured by that listener, and the
     * request is changed in place (remark and sku count) before it is reported, so one request
     * object should belong to one order while its print is pending.
     */
    public void print(final ODMPrintInfo odmPrintInfo, final OrderPrintRequest orderPrintRequest, final ReportCallback callback) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{odmPrintInfo, orderPrintRequest, callback}, this, changeQuickRedirect, false, 1454)) {
            // The log uses orderDetail.orderViewId, while the cache and the report below use
            // orderDetail.headInfo.orderViewId.
            LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "call_print_order", "print_start");
            // UpdateInfo.printMaxRetry goes to PrinterManager with the task; the listener built
            // here is what OrderReceiptPrinter.getProgressListener returns.
            PrinterManager.getInstance().print(new OrderReceiptPrinter(odmPrintInfo, new CharSizeListener() {

                // Each anonymous listener has its own patch field, separate from the outer class's
                // field.
                public static ChangeQuickRedirect changeQuickRedirect;

                // Success path: it acts only when the first argument is 0; other values and the
                // second argument are ignored.
                @Override
                public void setLineSpacing(int i, int i2) {
                    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1466)) {
                        if (i == 0) {
                            LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_task_success", "print_report");
                            // Only a dish count of 1 touches PrintOrderCache: here the order is
                            // marked printed, the failure path removes it instead, and a count of
                            // 2 leaves the cache alone.
                            if (orderPrintRequest.getDishCount() == 1) {
                                PrintOrderCache.getInstance().markPrinted(odmPrintInfo.orderDetail.headInfo.orderViewId);
                            }
                            // remark carries the order view id and sku count carries the status, 1
                            // here and 2 on the failure path; reportPrintStatusRequest sends them
                            // as requestid and status, and reportOrderTaking sends the sku count
                            // as printstatus.
                            orderPrintRequest.setRemark(odmPrintInfo.orderDetail.headInfo.orderViewId);
                            orderPrintRequest.setSkuCount(1);
                            // The listener maps the report result onto the callback. SUCCESS gives
                            // reportSucceeded true; FAILED gives false and also records a
                            // CodeArgus event with the printer status JSON. Any other status
                            // returns without calling the callback at all.
                            reportPrintStatus(new ResultListener() {

                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResult(RequestResult requestResult) {
                                    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{requestResult}, this, changeQuickRedirect, false, 1467)) {
                                        switch (requestResult.getStatus()) {
                                            case SUCCESS:
                                                LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_report_req_success", "end");
                                                callback.onPrintSucceeded("", true, odmPrintInfo);
                                                return;
                                            case FAILED:
                                                LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_report_req_fail", "error");
                                                callback.onPrintSucceeded("", false, odmPrintInfo);
                                                CodeArgus.i("DishOrderPrint_requestReportFailed", PrinterStatusJson.buildStatusJson().toString());
                                                return;
                                            default:
                                                return;
                                        }
                                    } else {
                                        PatchProxy.accessDispatchVoid(new Object[]{requestResult}, this, changeQuickRedirect, false, 1467);
                                    }
                                }
                            }, orderPrintRequest);
                        }
                    } else {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1466);
                    }
                }

                // Failure path, the mirror of setLineSpacing: it acts only when the first argument
                // is 0, sends status 2, and ends in onPrintFailed instead of onPrintSucceeded.
                @Override
                public void setCharSize(int i, int i2) {
                    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1465)) {
                        if (i == 0) {
                            LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_task_fail", "print_report");
                            if (orderPrintRequest.getDishCount() == 1) {
                                PrintOrderCache.getInstance().removeOrder(odmPrintInfo.orderDetail.headInfo.orderViewId);
                            }
                            orderPrintRequest.setRemark(odmPrintInfo.orderDetail.headInfo.orderViewId);
                            orderPrintRequest.setSkuCount(2);
                            reportPrintStatus(new ResultListener() {

                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResult(RequestResult requestResult) {
                                    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{requestResult}, this, changeQuickRedirect, false, 1475)) {
                                        switch (requestResult.getStatus()) {
                                            case SUCCESS:
                                                LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_report_req_success", "end");
                                                callback.onPrintFailed("", true, odmPrintInfo);
                                                return;
                                            case FAILED:
                                                LogHelper.getInstance().updateLog(odmPrintInfo.orderDetail.orderViewId, "print_report_req_fail", "error");
                                                callback.onPrintFailed("", false, odmPrintInfo);
                                                CodeArgus.i("DishOrderPrint_requestReportFailed", PrinterStatusJson.buildStatusJson().toString());
                                                return;
                                            default:
                                                return;
                                        }
                                    } else {
                                        PatchProxy.accessDispatchVoid(new Object[]{requestResult}, this, changeQuickRedirect, false, 1475);
                                    }
                                }
                            }, orderPrintRequest);
                            // Runs right after the report is submitted, so the print-failure event
                            // is recorded whatever the report's result turns out to be.
                            CodeArgus.i("DishOrderPrint_onPrintFailed", PrinterStatusJson.buildStatusJson().toString());
                        }
                    } else {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1465);
                    }
                }
            }), UpdateInfo.printMaxRetry);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{odmPrintInfo, orderPrintRequest, callback}, this, changeQuickRedirect, false, 1454);
        }
    }

    /**
     * Receives the print outcome once the status report has answered. Which method is called tells
     * whether the print worked; reportSucceeded tells only whether the report request succeeded.
     * message is always empty in the calls made by print.
     */
    public interface ReportCallback {

        void onPrintSucceeded(String message, boolean reportSucceeded, ODMPrintInfo printInfo);

        void onPrintFailed(String message, boolean reportSucceeded, ODMPrintInfo printInfo);
    }

    /**
     * synchronized on the shared instance, so concurrent reports choose and submit their request
     * one at a time; the response goes to resultListener through DPHandlerConverter.
     */
    public synchronized void reportPrintStatus(ResultListener resultListener, OrderPrintRequest orderPrintRequest) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1455)) {
            // Routing example: dish count 1 with notCheckPrinter false goes to reportOrderTaking;
            // dish count 2, or notCheckPrinter true, goes to reportPrintStatusRequest. Both
            // branches log against getDishName().
            LogHelper.getInstance().updateLog(orderPrintRequest.getDishName(), "print_report", "unknown");
            // Flag B is ShopConfig.notCheckPrinter: taking the order does not wait on the
            // print, so the print reports only its status.
            if (orderPrintRequest.getDishCount() != 2 && !ShopConfigManager.getInstance().getNotCheckPrinter()) {
                LogHelper.getInstance().updateLog(orderPrintRequest.getDishName(), "print_report_auto_req", "unknown");
                reportOrderTaking(resultListener, orderPrintRequest);
            } else {
                LogHelper.getInstance().updateLog(orderPrintRequest.getDishName(), "print_report_manual_req", "unknown");
                reportPrintStatusRequest(resultListener, orderPrintRequest);
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1455);
        }
    }

    /**
     * Builds the query as alternating name/value strings. For dish count 1, sku count 2 and remark
     * R, the array is isauto, false, status, 2, requestid, R; isauto is true only when the dish
     * count is 2.
     */
    private void reportPrintStatusRequest(ResultListener resultListener, OrderPrintRequest orderPrintRequest) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1456)) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("isauto");
            arrayList.add(String.valueOf(orderPrintRequest.getDishCount() == 2));
            arrayList.add("status");
            arrayList.add(String.valueOf(orderPrintRequest.getSkuCount()));
            arrayList.add("requestid");
            arrayList.add(orderPrintRequest.getRemark());
            // The flattened array goes to MApiRequestFactory.create with the endpoint, and
            // resultListener is wrapped in DPHandlerConverter as the handler for exec.
            MApiRequest _request = MApiRequestFactory.create("http://odm.example/orderdish/reportprintstatus.odm", (String[]) arrayList.toArray(new String[arrayList.size()]));
            ServiceLocator.getInstance().getMapiService().exec(_request, new DPHandlerConverter(resultListener));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1456);
    }

    /**
     * Public, so it can also be called without going through reportPrintStatus. It sends printerid
     * from getUnit(), type as the dish count, printstatus as the sku count and orderviewid from
     * getDishName(), in that name/value order.
     */
    public void reportOrderTaking(ResultListener resultListener, OrderPrintRequest orderPrintRequest) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1457)) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("printerid");
            arrayList.add(orderPrintRequest.getUnit());
            arrayList.add("type");
            arrayList.add(String.valueOf(orderPrintRequest.getDishCount()));
            arrayList.add("printstatus");
            arrayList.add(String.valueOf(orderPrintRequest.getSkuCount()));
            arrayList.add("orderviewid");
            arrayList.add(orderPrintRequest.getDishName());
            MApiRequest request = MApiRequestFactory.create("http://odm.example/orderdish/reportordertaking.odm", (String[]) arrayList.toArray(new String[arrayList.size()]));
            ServiceLocator.getInstance().getMapiService().exec(request, new DPHandlerConverter(resultListener));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener, orderPrintRequest}, this, changeQuickRedirect, false, 1457);
    }

}
