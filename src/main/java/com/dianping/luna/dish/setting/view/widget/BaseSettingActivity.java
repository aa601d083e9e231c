/*
 * Base for settings screens that send one update request and react to its progress. Subclasses
 * send the request in reqUpdate and pass each RequestResult into commonRequestExecuting, which
 * shows a progress dialog on start and branches on the server status code when the request
 * completes. Code 2000 runs the subclass hook, shows a toast and leaves the screen. Code 2001
 * shows the server message with a choice to edit or leave. Any other code, or a failed request,
 * goes to showErrorDialog, whose retry button calls reqUpdate again, so the cycle repeats until
 * the request succeeds or the user abandons.
 */
package com.dianping.luna.dish.setting.view.widget;

import android.content.DialogInterface;

import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class BaseSettingActivity extends LunaActivity {

    /**
     * Shared redirect slot: when it is set and PatchProxy.isSupport accepts the call, each guarded
     * method below dispatches through PatchProxy and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs on status 2000 before the success toast and before the screen closes, so work done here
     * runs while the activity is still open.
     */
    protected abstract void commonResponse2000();
    /**
     * Sends the update request and reports its progress through commonRequestExecuting; the retry
     * button calls it again, so it may run many times on one screen.
     */
    protected abstract void reqUpdate();

    public void showErrorDialog(String errorMsg) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2101)) {
            PatchProxy.accessDispatchVoid(new Object[]{errorMsg}, this, changeQuickRedirect, false, 2101);
            return;
        }

        // A null or empty message falls back to the default network-failure text; retry dismisses
        // the dialog and resends, while abandon dismisses it and leaves.
        showMessageDialog("提示", !TextUtils.isEmpty(errorMsg) ? errorMsg : "网络错误，提交失败，请重试", "重试", new DialogInterface.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2114)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2114);
                    return;
                }

                dialog.dismiss();
                reqUpdate();
            }
        }, "放弃", new DialogInterface.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2119)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2119);
                    return;
                }

                dialog.dismiss();
                // The qualified super call reaches LunaActivity.onBackPressed directly, so any
                // onBackPressed override in a subclass is bypassed when leaving from here.
                BaseSettingActivity.super.onBackPressed();
            }
        });
    }

    public void commonRequestExecuting(RequestResult result) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 2102)) {
            PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 2102);
            return;
        }

        // Each request is expected to report STARTED and then SUCCESS or FAILED; both terminal
        // states dismiss the progress dialog first, so it never outlives the request.
        if (result.getStatus() == RequestStatus.STARTED) {
            showProgressDialog();
        } else if (result.getStatus() == RequestStatus.SUCCESS) {
            dismissDialog();

            // A SUCCESS with a null response only dismisses the dialog and shows nothing more; a
            // non-null response must be an ODMResponse for the casts below.
            if (result.response != null) {
                if (((ODMResponse) result.response).statusCode == 2000) {

                    commonResponse2000();

                    ToastUtils.showToast("保存成功");
                    BaseSettingActivity.super.onBackPressed();
                } else if (((ODMResponse) result.response).statusCode == 2001) {

                    // The server's errorDescription is shown when it is present; a null or empty
                    // one falls back to the generic validation-failure text.
                    String errorMsg = ((ODMResponse) result.response).errorDescription;

                    showMessageDialog("提示",
                            !TextUtils.isEmpty(errorMsg) ? errorMsg : "业务校验失败，请修改后重试",
                            "修改", new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2105)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2105);
                                        return;
                                    }

                                    // Keeps the user on the screen to correct the input; nothing
                                    // is resent until reqUpdate is triggered again.
                                    dialog.dismiss();
                                }
                            }, "放弃", new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2120)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 2120);
                                        return;
                                    }

                                    dialog.dismiss();
                                    BaseSettingActivity.super.onBackPressed();
                                }
                            });
                } else {
                    // Any code other than 2000 or 2001 is treated as a submit error, which offers
                    // a retry through reqUpdate.
                    showErrorDialog(((ODMResponse) result.response).errorDescription);
                }
            }

        } else if (result.getStatus() == RequestStatus.FAILED) {
            dismissDialog();

            // With a null response the message is empty, so showErrorDialog falls back to its
            // default text.
            showErrorDialog(result.response != null ? ((SimpleMsg) result.getData()).getMessage() : "");
        }
    }

}
