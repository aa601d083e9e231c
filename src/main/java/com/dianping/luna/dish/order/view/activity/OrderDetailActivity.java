/*
 * Shows one order's details and lets the user refund it or print it. onCreate reads the order id,
 * order type and manual flag from the launch parameters, shows a progress dialog and asks an
 * OrderDetailPresenter to load the order. The presenter reports back through the view contract:
 * popSuccessLayout fills the header via setBasicInfo, rebuilds the dish list through
 * OrderDishViewHelper and sets up the bottom buttons via popBottomBtn, while popFailLayout swaps
 * in a retryable error view. A refund either opens a full-refund dialog that posts straight to
 * OrderRemoteModel, or starts a refund page whose OK result reloads the order and runs
 * OrderSyncService. Every method except hasNewStatus and updateOrderStatus, and every anonymous
 * listener, first offers its call to the Robust PatchProxy and runs its own body only when no
 * patch takes it.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.utils.RichTextUtil;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.app.widget.MessageDialog;
import com.dianping.luna.dish.order.contract.OrderDetailContract;
import com.dianping.luna.dish.order.bean.ODMActionButton;
import com.dianping.luna.dish.order.bean.ODMOrderChangeInfo;
import com.dianping.luna.dish.order.bean.ODMOrderDetail;
import com.dianping.luna.dish.order.bean.ODMOrderDetailHeadInfo;
import com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem;
import com.dianping.luna.dish.order.bean.RefundOrderResult;
import com.dianping.luna.dish.order.bean.RefundOrderResultResponse;
import com.dianping.luna.dish.order.model.OrderRemoteModel;
import com.dianping.luna.dish.order.presenter.OrderDetailPresenter;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.dish.order.view.widget.OrderDishViewHelper;
import com.dianping.luna.printer.BluetoothHelper;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter drives this screen through the OrderDetailContract.OrderDetailView callbacks. The
 * order id, type and manual flag read in onCreate are reused by every reload, print and refund
 * request.
 */
public class OrderDetailActivity extends LunaActivity implements OrderDetailContract.OrderDetailView {
    /**
     * Robust hook checked at the top of each method. When it is non-null and PatchProxy.isSupport
     * accepts the call, the patch handles it and the method body is skipped. Each anonymous
     * listener declares its own hook of the same kind.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Status icons indexed by headInfo.statusIconType. Slot 0 holds 0 and is never read, because
     * setBasicInfo only indexes with values from 1 to 3.
     */
    private static final int[] drawables = new int[]{0, R.drawable.icon_ing, R.drawable.icon_success, R.drawable.icon_wanning};
    /**
     * Bottom action buttons. popBottomBtn assigns refund or print behaviour to them, and
     * setBtnLayoutParams sizes them by which ones are visible.
     */
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * Bar that holds both buttons; it is hidden together with the scroll view while the error view
     * is showing.
     */
    private View mLlBtn;
    private View mLayoutBasicInfo;
    private ScrollView mScrollView;

    /**
     * Each optional header row has a container view that is hidden when its value is empty, and a
     * text view that receives the value.
     */
    private View mTvTableNoContainer;
    private TextView mTvTableNo;

    private View mTvBarcodeContainer;
    private TextView mTvBarcode;

    private TextView mTvPeopleCount;
    private View mTvPeopleCountContainer;
    private TextView mTvPhoneNo;
    private View mTvPhoneNoContainer;
    private TextView mTvOrderType;
    private View mTvOrderTypeContainer;
    private TextView mTvFetchTime;
    private View mTvFetchTimeContainer;
    private TextView mTvOrderTime;
    private TextView mTvOrderTimeTitle;
    private TextView mTvOrderNo;
    private TextView mTvStatusTitle;
    private TextView mTvStatusDesc;
    private View mLayoutStatus;
    private OrderDetailPresenter orderDetailPresenter;
    private LinearLayout mContainer;
    private LoadingErrorView mLayoutLoadingError;
    /**
     * Read only by getPageInfoJSON, through hasNewStatus.
     */
    private int status;
    /**
     * Order key taken from the "orderviewid" launch parameter. It is used for every load, the
     * print request and the full refund, and it is passed on to the refund pages.
     */
    private String orderviewid;
    /**
     * Taken from the "ordertype" launch parameter. The value 10 changes the order-time label, the
     * refund button text, its view event and which refund page opens.
     */
    private int orderType;
    /**
     * Passed to the first load and to retries. Reloads after a refund pass false instead.
     */
    private boolean mIsManual;
    /**
     * Kept so the dialog's own button handlers can dismiss it. It is replaced each time
     * showAllRefundDialog runs.
     */
    private MessageDialog mAllRefundDlg;

    /**
     * Builds the page-info object for the base activity from the order id, the manual flag and
     * hasNewStatus(status). A JSONException is only printed, so the object may come back with just
     * the keys put before the failure.
     */
    @Override
    protected JSONObject getPageInfoJSON() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1702)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1702);
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("orderid", this.orderviewid);
                jsonObject.put("isManual", this.mIsManual);
                jsonObject.put("hasNewStatus", this.hasNewStatus(this.status));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1683)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1683);
        } else {
            // The base setup and the layout must come first, because initView looks up views from
            // this content.
            super.onCreate(savedInstanceState);
            super.setTitle("订单详情");
            super.setContentView(R.layout.activity_order_detail);
            // Both launch parameters are read before any view work, since the retry listener and
            // the presenter load both need them.
            this.orderviewid = this.getStringParam("orderviewid");
            this.orderType = this.getIntParam("ordertype");
            if (TextUtils.isEmpty(this.orderviewid)) {
                this.finish();
            }

            // Defaults to false when the launch intent does not carry the flag.
            this.mIsManual = this.getBooleanParam("isManual", false);
            // Views must be bound before the presenter exists, because its callbacks write to
            // these fields straight away.
            this.initView();
            this.showProgressDialog("");
            // The presenter receives this activity as its view and calls back into
            // popSuccessLayout or popFailLayout.
            this.orderDetailPresenter = new OrderDetailPresenter(this);
            this.orderDetailPresenter.loadOrderDetail(this.orderviewid, this.orderType, this.mIsManual);
        }
    }

    /**
     * Looks up and caches every view this screen updates. The header views are searched inside
     * mLayoutBasicInfo, so their ids only need to be unique within that block.
     */
    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1684)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1684);
        } else {
            this.mLeftBtn = (Button) this.findViewById(R.id.left_btn);
            this.mRightBtn = (Button) this.findViewById(R.id.right_btn);
            this.mLlBtn = this.findViewById(R.id.ll_btn);
            this.mLayoutBasicInfo = this.findViewById(R.id.layout_basic_info);
            this.mScrollView = (ScrollView) this.findViewById(R.id.sv_order_detail);
            this.mTvTableNoContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_table_no_container);
            this.mTvTableNo = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_table_no);

            this.mTvBarcodeContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_barcode_container);
            this.mTvBarcode = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_barcode);

            this.mTvPeopleCount = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_people_count);
            this.mTvPeopleCountContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_people_count_container);

            this.mTvPhoneNo = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_phone_no);
            this.mTvPhoneNoContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_phone_no_container);

            this.mTvOrderType = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_order_type);
            this.mTvOrderTypeContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_order_type_container);

            this.mTvFetchTime = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_fetch_time);
            this.mTvFetchTimeContainer = this.mLayoutBasicInfo.findViewById(R.id.tv_fetch_time_container);

            this.mTvOrderTimeTitle = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_order_time_title);
            this.mTvOrderTime = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_order_time);
            this.mTvOrderNo = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_order_no);
            this.mTvStatusTitle = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_status_title);
            this.mTvStatusDesc = (TextView) this.mLayoutBasicInfo.findViewById(R.id.tv_status_desc);
            this.mLayoutStatus = this.mLayoutBasicInfo.findViewById(R.id.layout_status);
            this.mContainer = (LinearLayout) this.findViewById(R.id.ll_container);
            this.mLayoutLoadingError = (LoadingErrorView) this.findViewById(R.id.layout_loading_error);
            // A retry repeats the onCreate load with the same id, type and original manual flag.
            // Retries do not show the progress dialog again.
            this.mLayoutLoadingError.setCallBack(new LoadingErrorView.RetryListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onRetry(View v) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1749)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 1749);
                    } else {
                        OrderDetailActivity.this.orderDetailPresenter.loadOrderDetail(OrderDetailActivity.this.orderviewid, OrderDetailActivity.this.orderType, OrderDetailActivity.this.mIsManual);
                    }
                }
            });
        }
    }

    @Override
    public void showToastMsg(String msg) {
        // Forwards presenter messages to the base activity's toast.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 1685)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 1685);
        } else {
            super.showToast(msg);
        }
    }

    /**
     * Shows the loading-error view and hides the details and button bar. popSuccessLayout reverses
     * all three visibilities.
     */
    @Override
    public void popFailLayout() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1686)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1686);
        } else {
            this.mLayoutLoadingError.setVisibility(View.VISIBLE);
            this.mScrollView.setVisibility(View.GONE);
            this.mLlBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void popSuccessLayout(final ODMOrderDetail detail) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{detail}, this, changeQuickRedirect, false, 1687)) {
            PatchProxy.accessDispatchVoid(new Object[]{detail}, this, changeQuickRedirect, false, 1687);
        } else {
            // Visibility is restored first, so a successful reload after a failure brings the
            // details back.
            this.mScrollView.setVisibility(View.VISIBLE);
            this.mLlBtn.setVisibility(View.VISIBLE);
            this.mLayoutLoadingError.setVisibility(View.GONE);
            final ODMOrderGroupInfoItem last = detail.detail;
            ODMActionButton[] actionButtons = detail.actionButtons;
            ODMOrderChangeInfo[] changedInfos = detail.changedInfos;
            ODMOrderDetailHeadInfo headInfo = detail.headInfo;
            int type = detail.orderType;
            String fetchTime = detail.fetchTime;
            if (headInfo == null) {
                CodeArgus.e("OrderDetailActivity_popSuccessLayout", " headinfo is null ");
                this.popFailLayout();
                return;
            }

            // The header is filled only when headInfo is present; the null case is logged and
            // shows the error view just above.
            this.setBasicInfo(headInfo, type, fetchTime);
            // Old rows are cleared because this method runs again after each retry or refund
            // reload. Without this, the dish lists would stack up.
            this.mContainer.removeAllViews();
            // The helper is called twice, each time with one of its two sources null. This adds
            // the change records first and then the order's own dish rows below them.
            OrderDishViewHelper.fillOrderDetails(this.getApplicationContext(), this.mContainer, null, changedInfos);
            OrderDishViewHelper.fillOrderDetails(this.getApplicationContext(), this.mContainer, detail, null);
            // popBottomBtn reads detail.headInfo.useVipDiscount, which is known to be non-null
            // here because of the guard above.
            this.popBottomBtn(detail, actionButtons);
        }
    }

    /**
     * True for any status other than 1; for example, 0 or 2 give true and 1 gives false.
     */
    private boolean hasNewStatus(int oldstatus) {
        return 1 != oldstatus;
    }



    @Override
    public void updateOrderStatus(String orderViewId) {
    }

    /**
     * Toasts the print-sent text when asyncSucc is true, and the network-error text otherwise.
     */
    public void onRemotePrintCallback(boolean asyncSucc) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{asyncSucc}, this, changeQuickRedirect, false, 1688)) {
            PatchProxy.accessDispatchVoid(new Object[]{asyncSucc}, this, changeQuickRedirect, false, 1688);
        } else {
            Toast.makeText(this, asyncSucc ? R.string.send_order_print_succ : R.string.net_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Print outcome callbacks from the presenter. Each only shows a short toast, and the order id
     * it receives is not used.
     */
    @Override
    public void onOrderPrintFinish(String orderViewId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1689)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1689);
        } else {
            Toast.makeText(this, R.string.order_print_succ, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onOrderPrintFailed(String orderViewId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1690)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1690);
        } else {
            Toast.makeText(this, R.string.order_print_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the header block. Each optional row gets its text set and is shown only when its value
     * is present, otherwise it is hidden. The type label comes from the type argument
     * (detail.orderType), while the order-time title further down uses the activity's own
     * orderType field.
     */
    private void setBasicInfo(ODMOrderDetailHeadInfo headInfo, int type, String fetchTime) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{headInfo, Integer.valueOf(type), fetchTime}, this, changeQuickRedirect, false, 1691)) {
            PatchProxy.accessDispatchVoid(new Object[]{headInfo, Integer.valueOf(type), fetchTime}, this, changeQuickRedirect, false, 1691);
        } else {
            if(TextUtils.isEmpty(headInfo.tableNo)) {
                this.mTvTableNoContainer.setVisibility(View.GONE);
            } else {
                this.mTvTableNo.setText(headInfo.tableNo);
                this.mTvTableNoContainer.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(headInfo.barCode)) {
                this.mTvBarcodeContainer.setVisibility(View.GONE);
            } else {
                this.mTvBarcode.setText(headInfo.barCode);
                this.mTvBarcodeContainer.setVisibility(View.VISIBLE);
            }

            // A count of 0 hides the row. For example, 4 shows as "4人".
            if (headInfo.peopleCount != 0) {
                this.mTvPeopleCount.setText(headInfo.peopleCount + "人");
                this.mTvPeopleCountContainer.setVisibility(View.VISIBLE);
            } else {
                this.mTvPeopleCountContainer.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(headInfo.phone)) {
                this.mTvPhoneNoContainer.setVisibility(View.GONE);
            } else {
                this.mTvPhoneNo.setText(headInfo.phone);
                this.mTvPhoneNoContainer.setVisibility(View.VISIBLE);
            }

            // Only types 0 and 1 map to a label (in-store and advance ordering). Any other value
            // leaves typestr empty, and the type row is hidden below.
            String typestr = "";
            if (type == 0) {
                typestr = "店内点餐";
            } else if (type == 1) {
                typestr = "预约点餐";
            }

            if (TextUtils.isEmpty(fetchTime)) {
                this.mTvFetchTimeContainer.setVisibility(View.GONE);
            } else {
                this.mTvFetchTime.setText(fetchTime);
                this.mTvFetchTimeContainer.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(typestr)) {
                this.mTvOrderTypeContainer.setVisibility(View.GONE);
            } else {
                this.mTvOrderTypeContainer.setVisibility(View.VISIBLE);
                this.mTvOrderType.setText(typestr);
            }

            // The whole status strip depends on statusTitle: with no title it is hidden and the
            // description, icon and background are not touched.
            if (!TextUtils.isEmpty(headInfo.statusTitle)) {
                this.mLayoutStatus.setVisibility(View.VISIBLE);
                this.mTvStatusTitle.setText(headInfo.statusTitle);
                DisplayUtil.setTextOrHide(this.mTvStatusDesc, headInfo.statusDesc);
                DisplayUtil.setTextOrHide(this.mTvStatusTitle, headInfo.statusTitle);
                // The range check keeps the index inside the four-entry drawables array and off
                // slot 0. For example, statusIconType 2 gives icon_success with white text, while
                // 0 or 5 give black text and no icon.
                if (headInfo.statusIconType <= 3 && headInfo.statusIconType >= 1) {
                    this.mTvStatusTitle.setTextColor(this.getResources().getColor(R.color.white));
                    this.mTvStatusDesc.setTextColor(this.getResources().getColor(R.color.white));
                    Drawable drawable = this.getResources().getDrawable(drawables[headInfo.statusIconType]);
                    // setCompoundDrawables draws with the drawable's own bounds. Without this line
                    // the icon would have zero size and would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    this.mTvStatusTitle.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
                } else {
                    this.mTvStatusTitle.setTextColor(this.getResources().getColor(R.color.black));
                    this.mTvStatusDesc.setTextColor(this.getResources().getColor(R.color.black));
                    // The icon is cleared explicitly, because the view may still hold one from an
                    // earlier fill of the same screen.
                    this.mTvStatusTitle.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }

                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on text it cannot parse; that exception is not caught
                // here. An empty value falls back to white.
                if (!TextUtils.isEmpty(headInfo.statusBackgroundColor)) {
                    this.mLayoutStatus.setBackgroundColor(Color.parseColor(headInfo.statusBackgroundColor));
                } else {
                    this.mLayoutStatus.setBackgroundColor(this.getResources().getColor(R.color.white));
                }
            } else {
                this.mLayoutStatus.setVisibility(View.GONE);
            }

            // Order type 10 gets the order-time label, and every other type gets the pay-time
            // label.
            this.mTvOrderTimeTitle.setText(this.orderType == 10 ? this.getResources().getString(R.string.order_time) : this.getResources().getString(R.string.pay_time));
            this.mTvOrderTime.setText(headInfo.orderTime);
            this.mTvOrderNo.setText(headInfo.orderViewId);
        }
    }

    /**
     * Chooses the bottom buttons from the server's action list. A single action always goes on the
     * left button, which fills the width. With two or more, only the first two entries are read:
     * type 1 goes to the left button as refund and type 2 to the right button as print. An empty
     * or null list hides both buttons.
     */
    private void popBottomBtn(ODMOrderDetail detail, ODMActionButton[] actionButtons) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{detail, actionButtons}, this, changeQuickRedirect, false, 1692)) {
            PatchProxy.accessDispatchVoid(new Object[]{detail, actionButtons}, this, changeQuickRedirect, false, 1692);
        } else {
            int i;
            if (!CollectionUtils.isEmpty(actionButtons)) {
                // In the single-button case, types 1 and 4 both set up a refund and type 2 sets up
                // print. The left button is shown whatever the type, even when none of these
                // match.
                if (actionButtons.length == 1) {
                    if (actionButtons[0].type == 1) {
                        this.setRefundBtn(this.mLeftBtn, actionButtons[0], detail.headInfo.useVipDiscount);
                    } else if (actionButtons[0].type == 2) {
                        this.setPrintBtn(this.mLeftBtn, actionButtons[0]);
                    } else if (actionButtons[0].type == 4) {
                        this.setRefundBtn(this.mLeftBtn, actionButtons[0], detail.headInfo.useVipDiscount);
                    }

                    this.mLeftBtn.setVisibility(View.VISIBLE);
                    this.mRightBtn.setVisibility(View.GONE);
                } else {
                    // The bound of 2 is safe here, because this branch runs only when the array is
                    // non-empty and its length is not 1, so it holds at least two entries. Types
                    // other than 1 and 2 are skipped, which leaves that button's text and listener
                    // unchanged.
                    for (i = 0; i < 2; ++i) {
                        if (actionButtons[i].type == 1) {
                            this.setRefundBtn(this.mLeftBtn, actionButtons[i], detail.headInfo.useVipDiscount);
                        } else if (actionButtons[i].type == 2) {
                            this.setPrintBtn(this.mRightBtn, actionButtons[i]);
                        }
                    }

                    this.mLeftBtn.setVisibility(View.VISIBLE);
                    this.mRightBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The scroll view gets zero margins
                // when there are no buttons.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                i = 0;
                params.setMargins(0, 0, 0, i);
                this.mScrollView.setLayoutParams(params);
                this.mLeftBtn.setVisibility(View.GONE);
                this.mRightBtn.setVisibility(View.GONE);
            }

            // Must run after the visibilities above are set, because it chooses the layout by
            // reading them.
            this.setBtnLayoutParams();
        }
    }

    /**
     * Labels the button as print and logs a view event each time it is set up. A disabled action
     * leaves the button grayed out and attaches no click listener.
     */
    private void setPrintBtn(Button mPrintBtn, ODMActionButton actionButton) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mPrintBtn, actionButton}, this, changeQuickRedirect, false, 1693)) {
            PatchProxy.accessDispatchVoid(new Object[]{mPrintBtn, actionButton}, this, changeQuickRedirect, false, 1693);
        } else {
            mPrintBtn.setText("打印订单");
            GAParams params = new GAParams();
            params.put("val_bid", EventNames.ORDERDETAIL_PRINT_VIEW);
            GAHelper.trackEvent(EventNames.PRINT, 0, params, GAType.VIEW);
            if (!actionButton.enabled) {
                mPrintBtn.setEnabled(false);
                mPrintBtn.setTextColor(this.getResources().getColor(R.color.light_gray));
            } else {
                mPrintBtn.setTextColor(this.getResources().getColor(R.color.deep_gray));
                mPrintBtn.setEnabled(true);
                mPrintBtn.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1706)) {
                            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1706);
                        } else {
                            // The connection is checked at click time, not when the button is set
                            // up. When connected, the success toast is shown before the presenter
                            // sends the print request. Otherwise the printer-connect dialog opens.
                            // The tap event is logged in both cases.
                            boolean connected = BluetoothHelper.isDeviceConnected();
                            if (connected) {
                                OrderDetailActivity.this.showToast("打印任务发送成功");
                                OrderDetailActivity.this.orderDetailPresenter.requestPrint(OrderDetailActivity.this.orderviewid);
                            } else {
                                OrderDetailActivity.this.showConnectDialog();
                            }

                            GAParams params = new GAParams();
                            params.put("val_bid", EventNames.ORDERDETAIL_PRINT_CLICK);
                            GAHelper.trackEvent(EventNames.PRINT, 0, params, GAType.TAP);
                        }
                    }
                });
            }

        }
    }

    /**
     * The label is "退菜" for order type 10 and "退款" for every other type. The view event is logged
     * only for type 10. useVipDiscount is captured so the click can pick between the full-refund
     * dialog and the refund pages.
     */
    private void setRefundBtn(Button mRefundBtn, ODMActionButton actionButton, final boolean useVipDiscount) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mRefundBtn, actionButton, Boolean.valueOf(useVipDiscount)}, this, changeQuickRedirect, false, 1694)) {
            PatchProxy.accessDispatchVoid(new Object[]{mRefundBtn, actionButton, Boolean.valueOf(useVipDiscount)}, this, changeQuickRedirect, false, 1694);
        } else {
            if (this.orderType == 10) {
                mRefundBtn.setText("退菜");
                GAParams params = new GAParams();
                params.put("val_bid", EventNames.ORDERDETAIL_REFUND_VIEW);
                GAHelper.trackEvent(EventNames.REFUND, 0, params, GAType.VIEW);
            } else {
                mRefundBtn.setText("退款");
            }

            if (!actionButton.enabled) {
                mRefundBtn.setEnabled(false);
                mRefundBtn.setTextColor(this.getResources().getColor(R.color.light_gray));
            } else {
                mRefundBtn.setTextColor(this.getResources().getColor(R.color.deep_gray));
                mRefundBtn.setEnabled(true);
                mRefundBtn.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1723)) {
                            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1723);
                        } else {
                            OrderDetailActivity.this.gotoRefundPage(useVipDiscount);
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds a confirmation dialog whose body is rich text from three styled segments: the label,
     * the amount and a note. RichTextUtil renders the JSON-like spec into the text view.
     */
    private void showAllRefundDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1695)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1695);
        } else {
            View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_message_text_content, null, false);
            TextView tv_dialog_text_content = (TextView) dialogContentView.findViewById(R.id.dialog_text_content);
            RichTextUtil.setRichText("[{text: \"退款金额：\",textcolor: \"#666666\",textsize: 18}, {text: \"￥" + this.orderDetailPresenter.getPageName() + " \",textcolor: \"#FF6633\",textsize: 18}, {text: \" (顾客使用的会员积分、优惠券、储值，退款时将会全部退回) \",textcolor: \"#666666\",textsize: 18}]", tv_dialog_text_content);
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setTitle("确认全单退款？").setCustomView(dialogContentView).setPositiveButton("全单退款", new android.content.DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1710)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1710);
                    } else {
                        // The refund request is sent first, and then the dialog closes itself
                        // through the stored mAllRefundDlg reference.
                        OrderDetailActivity.this.requestAllRefund();
                        if (OrderDetailActivity.this.mAllRefundDlg != null && OrderDetailActivity.this.mAllRefundDlg.isShowing()) {
                            OrderDetailActivity.this.mAllRefundDlg.dismiss();
                        }

                    }
                }
            }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1682)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1682);
                    } else {
                        if (OrderDetailActivity.this.mAllRefundDlg != null && OrderDetailActivity.this.mAllRefundDlg.isShowing()) {
                            OrderDetailActivity.this.mAllRefundDlg.dismiss();
                        }

                    }
                }
            });
            // The dialog is stored before it is shown, so both button handlers can find and
            // dismiss it.
            this.mAllRefundDlg = builder.create();
            this.mAllRefundDlg.show();
        }
    }

    /**
     * Posts a whole-order refund through the OrderRemoteModel singleton. The listener receives the
     * request's status changes: STARTED shows progress, SUCCESS handles the outcome, and FAILED
     * toasts the server message.
     */
    private void requestAllRefund() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1696)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1696);
        } else {
            OrderRemoteModel.getInstance().refundHackOrder(this.orderviewid, this.orderDetailPresenter.getPageName(), new ResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1678)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1678);
                    } else {
                        switch(result.getStatus()) {
                            case STARTED:
                                OrderDetailActivity.this.showProgressDialog();
                                break;
                            case SUCCESS:
                                OrderDetailActivity.this.dismissDialog();
                                // A null response, or a response with null content, only dismisses
                                // the progress dialog.
                                if (result.response != null) {
                                    RefundOrderResult data = ((RefundOrderResultResponse) result.response).content;
                                    if (data != null) {
                                        String refundMsg = data.refundMsg;
                                        String refundTitle = data.refundTitle;
                                        // refundCode 2 toasts success and reloads the order with
                                        // the manual flag set to false. Any other code shows the
                                        // server's title and message in an alert that only closes.
                                        if (data.refundCode == 2) {
                                            ToastUtils.showToast("退款成功");
                                            OrderDetailActivity.this.orderDetailPresenter.loadOrderDetail(OrderDetailActivity.this.orderviewid, OrderDetailActivity.this.orderType, false);
                                        } else {
                                            OrderDetailActivity.this.showSimpleAlertDialog(refundTitle, refundMsg, "知道了", new android.content.DialogInterface.OnClickListener() {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1703)) {
                                                        PatchProxy.accessDispatchVoid(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1703);
                                                    } else {
                                                        OrderDetailActivity.this.dismissDialog();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                                break;
                            case FAILED:
                                OrderDetailActivity.this.dismissDialog();
                                // On failure, the result data is cast to SimpleMsg and its message
                                // is toasted.
                                ToastUtils.showToast(((SimpleMsg) result.getData()).getMessage());
                                break;
                            default:
                                break;
                        }

                    }
                }
            });
        }
    }

    /**
     * With useVipDiscount set, the refund happens in place through the full-refund dialog.
     * Otherwise a refund page opens: "dishrefund" for order type 10, with a tap event, and
     * "refundamount" for every other type.
     */
    private void gotoRefundPage(boolean useVipDiscount) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Boolean.valueOf(useVipDiscount)}, this, changeQuickRedirect, false, 1697)) {
            PatchProxy.accessDispatchVoid(new Object[]{Boolean.valueOf(useVipDiscount)}, this, changeQuickRedirect, false, 1697);
        } else {
            if (useVipDiscount) {
                this.showAllRefundDialog();
            } else {
                Intent intent;
                if (this.orderType == 10) {
                    GAParams params = new GAParams();
                    params.put("val_bid", EventNames.ORDERDETAIL_REFUND_CLICK);
                    GAHelper.trackEvent(EventNames.REFUND, 0, params, GAType.TAP);
                    intent = (new AppUrl.IntentUrlBuilder("dishrefund")).build();
                } else {
                    intent = (new AppUrl.IntentUrlBuilder("refundamount")).build();
                }

                intent.putExtra("orderviewid", this.orderviewid);
                // Request code 100 is the value onActivityResult checks before reloading.
                this.startActivityForResult(intent, 100);
            }

        }
    }

    /**
     * Sizes the buttons to 44dp high by visibility. A lone visible button spans the width with no
     * margins. When both are visible, each gets weight 1 and a 6dp inner margin, so they split the
     * width with a 12dp gap. With both gone, nothing changes.
     */
    private void setBtnLayoutParams() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1698)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1698);
        } else {
            LinearLayout.LayoutParams leftBtnParams;
            if (this.mLeftBtn.getVisibility() == View.VISIBLE && this.mRightBtn.getVisibility() == View.GONE) {
                leftBtnParams = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this, 44.0F));
                leftBtnParams.setMargins(0, 0, 0, 0);
                this.mLeftBtn.setLayoutParams(leftBtnParams);
            }

            if (this.mRightBtn.getVisibility() == View.VISIBLE && this.mLeftBtn.getVisibility() == View.GONE) {
                leftBtnParams = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this, 44.0F));
                leftBtnParams.setMargins(0, 0, 0, 0);
                this.mRightBtn.setLayoutParams(leftBtnParams);
            }

            if (this.mRightBtn.getVisibility() == View.VISIBLE && this.mLeftBtn.getVisibility() == View.VISIBLE) {
                leftBtnParams = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this, 44.0F));
                LinearLayout.LayoutParams rightBtnParams = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(this, 44.0F));
                leftBtnParams.setMargins(0, 0, DisplayUtil.dpToPx(this, 6.0F), 0);
                rightBtnParams.setMargins(DisplayUtil.dpToPx(this, 6.0F), 0, 0, 0);
                leftBtnParams.weight = 1.0F;
                rightBtnParams.weight = 1.0F;
                this.mRightBtn.setLayoutParams(rightBtnParams);
                this.mLeftBtn.setLayoutParams(leftBtnParams);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1699)) {
            PatchProxy.accessDispatchVoid(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 1699);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request 100 with RESULT_OK (-1) triggers a refresh: the order reloads without
            // the manual flag and an order sync runs. A cancelled refund page changes nothing.
            if (requestCode == 100 && resultCode == -1) {
                this.orderDetailPresenter.loadOrderDetail(this.orderviewid, this.orderType, false);
                OrderSyncService.runSync();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1700)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1700);
        } else {
            // The presenter is shut down before the base activity, so it can release its work
            // while the view still exists.
            this.orderDetailPresenter.onDestroy();
            super.onDestroy();
        }
    }

    /**
     * Shown when print is tapped without a connected printer. "立即连接" dismisses the dialog and
     * opens the "printerscan" page, and "取消" only dismisses it.
     */
    private void showConnectDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1701)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1701);
        } else {
            this.showMessageDialog("您尚未连接打印机", "", "立即连接", new android.content.DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1713)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1713);
                    } else {
                        dialog.dismiss();
                        OrderDetailActivity.this.startActivity((new AppUrl.IntentUrlBuilder("printerscan")).build());
                    }
                }
            }, "取消", new android.content.DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1670)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 1670);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
