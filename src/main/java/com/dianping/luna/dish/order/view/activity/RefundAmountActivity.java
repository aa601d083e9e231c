/*
 * Lets the user enter a refund amount for one order, checks it against the refundable amount
 * loaded from OrderRemoteModel, and submits the refund. onCreate reads the order id, binds the
 * views in initView, then requests the refund details. A successful response sets canRefundAmount
 * and fills the detail rows, and updateViewVisibility switches between the loading, content and
 * error panels. The text watcher keeps inputAmount in step with the input field and shows a tip
 * while the amount is too high; the confirm button runs confirmAndRefund, which checks the same
 * value before refundHackOrder sends it. Each non-empty method first offers its call to PatchProxy
 * and returns early when a patch takes it.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.order.bean.ODMRefundHackOrderResponse;
import com.dianping.luna.dish.order.bean.ODMSingleItem;
import com.dianping.luna.dish.order.bean.RefundOrderResult;
import com.dianping.luna.dish.order.bean.RefundOrderResultResponse;
import com.dianping.luna.dish.order.model.OrderRemoteModel;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.math.BigDecimal;

public class RefundAmountActivity extends LunaActivity {

    /**
     * When non-null, each method passes its arguments and its own integer id to
     * PatchProxy.isSupport; if that returns true, accessDispatchVoid runs in place of the method
     * body and the method returns.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected View cancelView;
    protected View confirmView;

    protected LinearLayout refundDetailContainer;
    protected EditText refundInputView;
    protected View refundDivider;
    protected View refundInputContainer;
    protected LoadingErrorView errorView;

    protected View loadingView;
    protected View tipsView;

    /**
     * Taken from the "orderviewid" launch parameter. The detail request, the retry button and the
     * refund request all use this id.
     */
    protected String orderId;
    /**
     * The trimmed text of the input field, set by the text watcher on every edit. It stays null
     * until the field is first edited, and confirmAndRefund sends it to the server exactly as
     * typed.
     */
    protected String inputAmount;
    //可退款金额
    protected BigDecimal canRefundAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Patch check as described at changeQuickRedirect; the same pattern opens every non-empty
        // method and listener below.
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1650)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1650);
            return;
        }
        super.onCreate(savedInstanceState);
        hideActionBar();
        super.setContentView(R.layout.order_refund_amount_activity);
        orderId = getStringParam("orderviewid");
        // initView must run before the request starts, because the request's callback writes to
        // views that initView binds.
        initView();
        getRefundHackOrder(orderId);
    }

    protected void initView() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 1651)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 1651);
            return;
        }
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1627)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1627);
                    return;
                }
                // Hides the keyboard that belongs to the input field so it does not stay on screen
                // after the activity closes.
                KeyboardUtils.hideKeyboardImplicit(RefundAmountActivity.this.refundInputView);
                finish();
            }
        });

        confirmView = findViewById(R.id.tv_save);
        confirmView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1638)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1638);
                    return;
                }
                confirmAndRefund();
            }
        });

        refundDetailContainer = (LinearLayout) findViewById(R.id.refund_amount_detail_container);

        refundInputView = (EditText) findViewById(R.id.refund_amount_input);
        refundInputView.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1608)) {
                    PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1608);
                    return;
                }

                // Trimming lets an entry with surrounding spaces still parse as a number.
                inputAmount = refundInputView.getText().toString().trim();
                if (!TextUtils.isEmpty(inputAmount)) {
                    try {
                        // compareTo ignores scale. With canRefundAmount 50.00, "60" shows the tip,
                        // while "50" and "50.0" compare equal and hide it.
                        if (new BigDecimal(inputAmount).compareTo(canRefundAmount) > 0) {
                            tipsView.setVisibility(View.VISIBLE);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        tipsView.setVisibility(View.GONE);
                    }
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        });

        refundDivider = findViewById(R.id.refund_divider);

        refundInputContainer = findViewById(R.id.refund_amount_input_container);
        tipsView = findViewById(R.id.refund_amount_tips);

        loadingView = findViewById(R.id.loading);
        errorView = (LoadingErrorView) findViewById(R.id.error_layout);
        // Retry reissues the same detail request, which drives the panels through
        // updateViewVisibility again.
        errorView.setCallBack(new LoadingErrorView.RetryListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRetry(View view) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1673)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1673);
                    return;
                }
                getRefundHackOrder(orderId);
            }
        });
    }

    /**
     * Inflates one row per item, with the title on the left and the description on the right. Rows
     * are appended to refundDetailContainer without removing any rows already there. A null or
     * empty array adds nothing.
     */
    protected void updateViewWithData(ODMSingleItem[] items) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{items}, this, changeQuickRedirect, false, 1652)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, changeQuickRedirect, false, 1652);
            return;
        }

        if (!CollectionUtils.isEmpty(items)) {
            for (ODMSingleItem item : items) {
                // Inflating with a null parent means the row root's own layout attributes are not
                // applied. addView gives the row the container's default layout params instead.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_refound_remount_item, null);
                TextView textLeft = (TextView) layout.findViewById(R.id.price_title);
                TextView textRight = (TextView) layout.findViewById(R.id.price_amount);
                textLeft.setText(item.title);
                textRight.setText(item.description);
                refundDetailContainer.addView(layout);
            }
        }
    }

    protected void getRefundHackOrder(String orderId) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1653)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId}, this, changeQuickRedirect, false, 1653);
            return;
        }

        // The listener receives every status of this request. Only SUCCESS with a response changes
        // data, but every status reaches updateViewVisibility.
        OrderRemoteModel.getInstance().loadRefundHackOrder(orderId, new ResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1628)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1628);
                    return;
                }
                switch (result.getStatus()) {

                    case SUCCESS:
                        if (result.response != null) {
                            ODMRefundHackOrderResponse item = (ODMRefundHackOrderResponse) result.response;
                            // The refundable amount from the response becomes the BigDecimal limit
                            // used by the watcher and by confirmAndRefund.
                            canRefundAmount = new BigDecimal(item.detail.refundableAmount);
                            updateViewWithData(item.detail.refundDetailList);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after the rows are added, so on SUCCESS the container becomes visible
                // already filled.
                updateViewVisibility(result);
            }
        });
    }

    /**
     * Maps a request status to the panels. STARTED shows only the loading view, SUCCESS shows the
     * details, divider and input, and FAILED shows only the error view, whose retry reloads the
     * details. Any other status leaves visibility unchanged.
     */
    protected void updateViewVisibility(RequestResult result) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1654)) {
            PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1654);
            return;
        }

        switch (result.getStatus()) {
            case STARTED:
                loadingView.setVisibility(View.VISIBLE);
                refundDetailContainer.setVisibility(View.GONE);
                refundDivider.setVisibility(View.GONE);
                refundInputContainer.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                refundDetailContainer.setVisibility(View.VISIBLE);
                refundDivider.setVisibility(View.VISIBLE);
                refundInputContainer.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case FAILED:
                loadingView.setVisibility(View.GONE);
                refundDetailContainer.setVisibility(View.GONE);
                refundDivider.setVisibility(View.GONE);
                refundInputContainer.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    protected void confirmAndRefund() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 1655)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 1655);
            return;
        }

        // The checks run in order: empty text, then zero, then more than canRefundAmount. Only
        // input that passes all three is submitted. Each failure shows a dialog whose button just
        // dismisses it.
        if (!TextUtils.isEmpty(inputAmount)) {
            // Text that is no number yet, such as a lone ".", counts as zero.
            BigDecimal amount;
            try {
                amount = new BigDecimal(inputAmount);
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            // compareTo is used rather than equals so that "0", "0.00" and unparsable text all
            // count as zero; equals would treat 0.00 and 0 as different.
            if (amount.compareTo(new BigDecimal(0)) == 0) {
                // Tells the user the refund amount must be greater than 0.
                showSimpleAlertDialog("退款金额必须大于0", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (changeQuickRedirect != null
                                && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1633)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1633);
                            return;
                        }
                        dialog.dismiss();
                    }
                });
            } else if (amount.compareTo(canRefundAmount) > 0) {
                // Tells the user the refund amount cannot be greater than the amount actually
                // paid.
                showSimpleAlertDialog("退款金额不能大于实付金额", "知道了", new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (changeQuickRedirect != null
                                && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1680)) {
                            PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1680);
                            return;
                        }

                        dialog.dismiss();
                    }
                });
            } else {
                // Sends the trimmed text rather than the parsed BigDecimal, so "10.50" reaches the
                // server as typed.
                refundHackOrder(orderId, inputAmount);
            }

        } else {
            // Tells the user the refund amount cannot be empty.
            showSimpleAlertDialog("退款金额不能为空", "知道了", new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1672)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1672);
                        return;
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Submits the refund and reports the outcome. A progress dialog shows on STARTED and is
     * dismissed on SUCCESS and on FAILED before any message appears.
     */
    protected void refundHackOrder(final String orderId, String money) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{orderId, money}, this, changeQuickRedirect, false, 1656)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId, money}, this, changeQuickRedirect, false, 1656);
            return;
        }

        OrderRemoteModel.getInstance().refundHackOrder(orderId, money, new ResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(RequestResult result) {
                if (changeQuickRedirect != null
                        && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1712)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1712);
                    return;
                }

                switch (result.getStatus()) {
                    case STARTED:
                        showProgressDialog();
                        break;
                    case SUCCESS:
                        dismissDialog();
                        if (result.response != null) {
                            // If the response or its content is null, the progress dialog has
                            // still been dismissed, but no message appears and the screen stays
                            // open.
                            RefundOrderResult refundResultResponse = ((RefundOrderResultResponse)result.response).content;
                            if (refundResultResponse != null) {
                                int refundCode = refundResultResponse.refundCode;
                                String refundMsg = refundResultResponse.refundMsg;
                                String refundTitle = refundResultResponse.refundTitle;

                                // Only refundCode 2 takes the success path. Any other code shows
                                // the server's title and message in a dialog and keeps the screen
                                // open, so the user can change the amount and try again.
                                if (refundCode != 2) {
                                    showSimpleAlertDialog(refundTitle, refundMsg, "知道了", new DialogInterface.OnClickListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (changeQuickRedirect != null
                                                    && PatchProxy.isSupport(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1636)) {
                                                PatchProxy.accessDispatchVoid(new Object[]{dialog, which}, this, changeQuickRedirect, false, 1636);
                                                return;
                                            }
                                            // The dialog's button calls dismissDialog rather than
                                            // dialog.dismiss.
                                            dismissDialog();
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast("退款成功");
                                    // The result is set before finish so that the launching screen
                                    // receives RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                        break;
                    case FAILED:
                        // On FAILED, the request data is expected to be a SimpleMsg, and its
                        // message is shown as a toast after the progress dialog is dismissed.
                        SimpleMsg msg = (SimpleMsg) result.getData();
                        dismissDialog();
                        ToastUtils.showToast(msg.getMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
