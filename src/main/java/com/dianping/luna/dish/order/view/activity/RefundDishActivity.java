/*
 * Runs the screen for returning dishes on one order and refunding their price. onCreate reads the
 * order view id and creates a RefundOrderPresenter. It wires the widgets, then asks the presenter
 * for refundable items, and the presenter answers through popSuccessLayout or popFailLayout. The
 * selection and totals live in static state in RefundCalculator, which this activity reads and
 * clears in onDestroy. Submitting builds a JSON request with RefundCalculator.buildRefundJson and
 * passes it to presenter.queryRefundResult, whose answer arrives in onRefundCallback.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.widget.GAButton;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.order.contract.RefundOrderContract;
import com.dianping.luna.dish.order.bean.RefundOrder;
import com.dianping.luna.dish.order.bean.RefundOrderResult;
import com.dianping.luna.dish.order.model.RefundCalculator;
import com.dianping.luna.dish.order.presenter.RefundOrderPresenter;
import com.dianping.luna.dish.order.view.widget.RefundOrderListBuilder;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退菜
 */
public class RefundDishActivity extends LunaActivity implements RefundOrderContract.RefundOrderView{

    /**
     * 最大退款金额
     */
    private final static BigDecimal MAX_INPUT = new BigDecimal("99999.99");

    private RefundOrderPresenter presenter;
    private String orderViewId;
    private RefundOrder[] mRefundOrders;
    private GAButton mRefundAllBtn, mSubmitBtn;
    private EditText mAmountEditText;
    private TextView mTvAmountUnit, mRefundDesc;
    private LinearLayout mContainer;
    private ScrollView mSvRefundDish;

    private int refundType;
    /**
     * Last amount parsed from the edit text, or 0 when parsing fails; the submit check and the
     * back-press check read it.
     */
    private double mInputAmount = 0;
    private boolean isFromInput = false;// 是否是输入框输入过金额
    /**
     * Copied from the first loaded RefundOrder in popSuccessLayout; stays 0 until data arrives.
     */
    private int orderGroupId;
    private String reqParams;
    private LoadingErrorView mLayoutLoadingError;

    public View.OnClickListener operatorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            updateValue();
            // Must follow updateValue: its setText fires the TextWatcher, which sets isFromInput
            // to true, so resetting here marks the amount as calculated rather than typed.
            isFromInput = false;
            updateRefundDesc();
        }
    };

    /**
     * Builds the candidate text by inserting the typed source at dstart into dest, returns null to
     * accept it, or returns "" to drop the keystroke; for example, with dest "99999" typing "9"
     * gives 999999, which exceeds MAX_INPUT and is rejected.
     */
    InputFilter[] inputFilters = new InputFilter[] {new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = "";
            try {
                StringBuilder builder = new StringBuilder(dest);
                //把当前输入的字符串插入到金额数
                builder.insert(dstart, source);
                BigDecimal currentValue = new BigDecimal(builder.toString());
                //当前输入金额大于最大值，则不让输入
                if (currentValue.compareTo(MAX_INPUT) > 0) {
                    return result;
                }
                return null;
            } catch (Exception e) {
                return result;
            }
        }
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("退菜");
        super.setContentView(R.layout.activity_refund_dish);
        // The presenter must exist before initView, which reads presenter.refundable and uses the
        // presenter in listeners.
        presenter = new RefundOrderPresenter(this);
        orderViewId = getStringParam("orderviewid");
        initView(orderViewId);
        // Requested after initView so the callbacks find every widget assigned.
        presenter.requestRefund(orderViewId);
    }

    private void initView(final String viewId) {
        mRefundAllBtn = findViewById(R.id.refund_order_all);
        mSubmitBtn = findViewById(R.id.refundorder);
        mSvRefundDish = findViewById(R.id.sv_refund_dish);
        mAmountEditText = findViewById(R.id.et_amount_input);
        mTvAmountUnit = findViewById(R.id.tv_amount_unit);
        mRefundDesc = findViewById(R.id.tv_refund_desc);
        mAmountEditText.setFilters(inputFilters);
        mContainer = findViewById(R.id.ll_container);
        mLayoutLoadingError = findViewById(R.id.layout_loading_error);
        mLayoutLoadingError.setCallBack(new LoadingErrorView.RetryListener() {
            @Override
            public void onRetry(View v) {
                presenter.requestRefund(viewId);
            }
        });

        // Reflects the presenter's value before any response; popSuccessLayout sets it again once
        // data is loaded.
        mRefundAllBtn.setEnabled(presenter.refundable);
        mRefundAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog("提示", "确定全单退款给顾客?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();


                        // Whole-order refund uses type 0 and the last argument true, with the
                        // amount taken from presenter.refundReason parsed as a double, or 0 when
                        // that field is empty.
                        reqParams = RefundCalculator.buildRefundJson(0,
                                Double.valueOf(TextUtils.isEmpty(presenter.refundReason) ? "0" : presenter.refundReason),
                                orderGroupId,
                                true);
                        presenter.queryRefundResult(reqParams);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        GAHelper.trackEvent(EventNames.TOTAL_REFUND_CANCEL, GAType.TAP);
                    }
                });
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a nonzero parsed amount and non-empty text; otherwise only the
                // "amount must be greater than 0" alert is shown.
                if (mInputAmount != 0 && !TextUtils.isEmpty(mAmountEditText.getText().toString())) {
                    String subTitle = "退菜" + RefundCalculator.getRefundCount() + "份，共" + mAmountEditText.getText().toString() + "元";
                    showMessageDialog("确定要退菜吗？",subTitle , "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            double currentTotal = RefundCalculator.getCurrentPriceTotal();
                            // Type 0 when the amount came from item selection and 1 when typed. A
                            // typed amount exactly equal to the calculated total becomes 0 as
                            // well, e.g. total 38.5 with 38.5 typed.
                            refundType = (isFromInput == false) ? 0 : 1;// 0全单退款； 1退菜
                            if (currentTotal == mInputAmount) // 如果当前价格==退款总价，则为全单退款
                                refundType = 0;
                            reqParams = RefundCalculator.buildRefundJson(refundType, mInputAmount, orderGroupId, false);

                            presenter.queryRefundResult(reqParams);
                            GAHelper.trackEvent(EventNames.REFUND_CONFIRM, GAType.TAP);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            GAHelper.trackEvent(EventNames.REFUND_CANCEL, GAType.TAP);
                        }
                    });

                } else
                {
                    showSimpleAlertDialog("退款金额必须大于0！", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                        }
                    });
                }

            }
        });

        mAmountEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable edt) {
                // formatInput edits the Editable in place, which re-enters this watcher.
                TextUtils.formatInput(edt); // 过滤非数字、及其他非法情况

                mAmountEditText.setTextColor(getResources().getColor(R.color.deep_gray));
                mTvAmountUnit.setTextColor(getResources().getColor(R.color.deep_gray));
                String totalStr = edt.toString();
                if (!TextUtils.isEmpty(totalStr))
                    isFromInput = true;// 手动输入
            }

            public void beforeTextChanged(CharSequence s,int start,int count,int after){}

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Fires on every change, including programmatic setText calls, which is why
                // initView disables the button again after its own setText.
                mSubmitBtn.setEnabled(true);// 在输入时，把退款按钮变成可点

                String totalStr = sequence.toString();
                if (!TextUtils.isEmpty(totalStr)) {
                    try {
                        // Empty text leaves mInputAmount unchanged rather than resetting it to 0.
                        mInputAmount = Double.parseDouble(totalStr);
                    } catch (Exception e) {
                        mInputAmount = 0;
                    }
                }
            }
        });

        // This setText runs the watcher, which enables submit, sets isFromInput to true and paints
        // the text deep gray. The lines below therefore restore the disabled, light-gray initial
        // state.
        mAmountEditText.setText("0");
        mAmountEditText.setEnabled(false);
        mAmountEditText.setTextColor(getResources().getColor(R.color.light_gray));
        mTvAmountUnit.setTextColor(getResources().getColor(R.color.light_gray));
        mSubmitBtn.setEnabled(false);
    }


    /**
     * setValue's setText already makes the watcher parse the new total into mInputAmount. With no
     * items selected the field is only greyed and disabled; otherwise the text is parsed again and
     * the field is enabled for editing.
     */
    private void updateValue() {
        double currentTotal = RefundCalculator.getCurrentPriceTotal();
        setValue(currentTotal);

        if (RefundCalculator.getRefundCount() == 0) {
            mAmountEditText.setEnabled(false);
            mAmountEditText.setTextColor(getResources().getColor(R.color.light_gray));
            mTvAmountUnit.setTextColor(getResources().getColor(R.color.light_gray));
        } else {
            String priceStr = mAmountEditText.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {
                priceStr = mAmountEditText.getText().toString().trim();

                try {
                    mInputAmount = Double.parseDouble(priceStr);
                } catch (Exception e) {
                    mInputAmount = 0;
                }

                mTvAmountUnit.setTextColor(getResources().getColor(R.color.deep_gray));
                mAmountEditText.setTextColor(getResources().getColor(R.color.deep_gray));
                mAmountEditText.setEnabled(true);
            }
        }
    }


    /**
     * A zero total shows "0"; otherwise the value goes through BigDecimal to
     * TextUtils.formatDecimal with scale 2, and the cursor moves to the end of the text.
     */
    private void setValue(double value) {
        if (value == 0.0) {
            mAmountEditText.setText("0");
        } else {
            String priceStr = TextUtils.formatDecimal(new BigDecimal(value), 2);
            mAmountEditText.setText(priceStr);
            mAmountEditText.setSelection(mAmountEditText.getText().toString().trim().length());
        }
    }

    private void updateRefundDesc() {
        // 退款说明文案显示逻辑
        if (!TextUtils.isEmpty(presenter.refundTip) && RefundCalculator.getCurrentPriceTotal() != RefundCalculator.getRefundPriceTotal()) {
            mRefundDesc.setText(presenter.refundTip);
            mRefundDesc.setVisibility(View.VISIBLE);
        } else {
            mRefundDesc.setVisibility(View.GONE);
        }
    }

    public void showToastMsg(String message) {
        showToast(message);
    }

    /**
     * Hides the buttons and item list and shows the error view, whose retry calls requestRefund
     * again.
     */
    public void popFailLayout() {
        mSubmitBtn.setVisibility(View.GONE);
        mRefundAllBtn.setVisibility(View.GONE);
        mSvRefundDish.setVisibility(View.GONE);
        mLayoutLoadingError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefundCallback(RefundOrderResult resultData) {
        String msg = resultData.refundMsg;
        String title = resultData.refundTitle;

        // Only code 2 counts as success; any other code shows the server's title and message, logs
        // the request JSON and records a failure event.
        switch (resultData.refundCode) {
            case 2:
                showToastMsg("退菜成功");
                setResult(RESULT_OK);
                finish();
                break;
            default:
                showSimpleAlertDialog(title, msg, "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                    }
                });
                CodeArgus.i("RefundDishActivity_onRefundCallback", "refund fail , param = " + reqParams);
                GAHelper.trackEvent(EventNames.REFUND_FAIL, GAType.VIEW);
                break;
        }
    }

    /**
     * Expects a non-empty array, because orderGroupId is read from its first element.
     */
    public void popSuccessLayout(RefundOrder[] data) {
        mSubmitBtn.setVisibility(View.VISIBLE);
        mRefundAllBtn.setVisibility(View.VISIBLE);
        mSvRefundDish.setVisibility(View.VISIBLE);
        mLayoutLoadingError.setVisibility(View.GONE);


        mRefundOrders = data;
        orderGroupId = mRefundOrders[0].orderGroupId;

        RefundOrderListBuilder.fillRefundOrders(this, mContainer,mRefundOrders);

        // The presenter has a response by now, so this enabled state replaces the one set in
        // initView.
        mRefundAllBtn.setEnabled(presenter.refundable);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation when items are selected or a positive amount is entered; otherwise
        // goes back normally.
        if (RefundCalculator.hasRefundItems() || mInputAmount > 0) {
            showMessageDialog("要放弃退菜吗？", "", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    finish();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        // RefundCalculator's collections are static, so clearing them here keeps this order's
        // selections out of the next screen that uses them.
        RefundCalculator.refundItems.clear();
        RefundCalculator.refundItemMap.clear();
        super.onDestroy();
    }

    @Override
    protected JSONObject getPageInfoJSON() {
        JSONObject page = new JSONObject();
        try {
            page.put("orderid", orderViewId);
            page.put("reqParams", reqParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }
}
