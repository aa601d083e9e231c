/*
 * Runs a search for orders by keyword and shows the matches, or an empty or error state, in a
 * list. The Enter or Done key and the retry button both call processKeyword, which shows the
 * loading view and hands the keyword to the presenter. The presenter reports back through
 * showSearchResult, showFailed and the order-taking and print callbacks. Results that arrive while
 * the page is not resumed are kept and shown again in onResume. Tapping a row, or a successful
 * order-taking report, opens the order detail page by URL. Take and print actions first check the
 * Bluetooth printer connection and otherwise offer a dialog that opens the printer scan page.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.atlas.judas.widget.GARelativeLayout;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.utils.KeyboardUtils;
import com.dianping.luna.app.utils.TabRedDotSender;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.contract.SearchOrderContract;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.OrderSearchPresenterImpl;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索订单页面
 */
public class OrderSearchActivity extends LunaActivity implements TextView.OnEditorActionListener, SearchOrderContract.SearchOrderCallback {
    /**
     * Every method below first checks this redirect; when it is set and supports the method's id,
     * the call is dispatched there and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last list handed to showSearchResult, kept so onResume can show it again and getPageInfoJSON
     * can record it.
     */
    private ArrayList<OrderInfo> mListItem;
    private GARelativeLayout emptyView;
    private EditText keywordTV;
    private ListView resultListView;
    private OrderListAdapter mAdapter;
    private View editDelView;
    /**
     * Set when a result arrives while the page is not resumed or has no adapter yet; onResume then
     * shows mListItem again.
     */
    private boolean bToFresh;
    private View loadingView;
    private LoadingErrorView errorView;
    /**
     * Red-dot count last sent to the tab, so updateRedDot only sends when the count changes.
     */
    private int mLastRedDotNum = 0;

    /**
     * Created in onCreate before initView, so list and retry callbacks can use it; onDestroy calls
     * its onDestroy before the activity's own teardown.
     */
    private SearchOrderContract.SearchOrderView mPresenter;

    /**
     * Handles the take, print and take-and-print buttons in each list row.
     */
    private OrderListAdapter.OrderActionListener mOrderItemListener = new OrderListAdapter.OrderActionListener() {

        @Override
        public void onCheckPrint(String orderViewId) {
            // Takes and prints only when a printer is connected; otherwise only the connect dialog
            // is shown and neither action runs.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1746)) {
                PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1746);
                return;
            }

            if (BluetoothHelper.isDeviceConnected()) {
                onCheck(orderViewId);
                onPrint(orderViewId, false);
            } else {
                showConnectDialog();
            }
        }

        @Override
        public void onCheck(String orderViewId) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1747)) {
                PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1747);
                return;
            }
            // The tap is tracked before the request is built, so it is recorded even when
            // mPresenter is null.
            GAParams params = new GAParams();
            params.put("val_bid", EventNames.ORDERLIST_RECEIVEORDER_CLICK);
            GAHelper.trackEvent(EventNames.RECEIVEORDER, 0, params, GAType.TAP);
            if (mPresenter != null) {
                // The order id is carried in the request's dish-name field;
                // responseReportOrderTaking reads it back with getDishName to open that order's
                // detail page.
                OrderPrintRequest printRequest = new OrderPrintRequest();
                printRequest.setDishName(orderViewId);
                printRequest.setDishCount(2);
                // The saved Bluetooth device address goes into the unit field, read from the
                // application context rather than this activity.
                printRequest.setUnit(BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance().getBaseContext()));
                printRequest.setSkuCount(1);
                mPresenter.reportOrderTaking(printRequest);

                // The progress dialog stays up until responseReportOrderTaking calls
                // dismissDialog.
                showProgressDialog("");
            }
            // Runs even when mPresenter is null, recounting red dots over the items the adapter
            // currently holds.
            updateRedDot(mAdapter.getItems());
        }

        @Override
        public void onPrint(String orderViewId, boolean isAuto) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, new Boolean(isAuto)}, this, changeQuickRedirect, false, 1748)) {
                PatchProxy.accessDispatchVoid(new Object[]{orderViewId, new Boolean(isAuto)}, this, changeQuickRedirect, false, 1748);
                return;
            }
            // Reprints through the presenter and shows the send toast at once; the finish or
            // failure toast comes later through onOrderPrintFinish or onOrderPrintFailed.
            if (BluetoothHelper.isDeviceConnected()) {
                mPresenter.reprintOrder(orderViewId);
                Toast.makeText(getBaseContext(), R.string.send_order_print_succ, Toast.LENGTH_SHORT).show();
            } else {
                showConnectDialog();
            }
            // Tracked whether or not a printer is connected.
            GAHelper.trackEvent(EventNames.PRINT_BTN_ALT, GAType.TAP);
        }
    };

    private TextWatcher mTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 1707)) {
                PatchProxy.accessDispatchVoid(new Object[]{s}, this, changeQuickRedirect, false, 1707);
                return;
            }
            // Shows the clear button only while the search box holds text.
            if (TextUtils.isEmpty(s)) {
                editDelView.setVisibility(View.GONE);
            } else {
                editDelView.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1724)) {
                PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1724);
                return;
            }
            // The cancel button closes the page, the clear button empties the box, which in turn
            // hides itself through the text watcher, and tapping the box restores the cursor that
            // processKeyword hides.
            switch (view.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.edit_del:
                    keywordTV.setText("");
                    break;
                case R.id.search_keyword:
                    keywordTV.setCursorVisible(true);
                    keywordTV.requestFocus();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1681)) {
                PatchProxy.accessDispatchVoid(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 1681);
                return;
            }
            // If the lookup throws, for example for a position outside the adapter's items, the
            // empty id is kept and the detail page is still opened with it.
            String orderViewId = "";
            try {
                OrderInfo orderInfo = (OrderInfo) mAdapter.getItems().get(position);
                orderViewId = orderInfo.getOrderViewId();
            } catch (Exception e) {

            }

            gotoOrderDetailActivity(orderViewId, true);
            GAHelper.trackEvent(EventNames.ITEM, GAType.TAP);
        }
    };

    private LoadingErrorView.RetryListener mRetryCallBack = new LoadingErrorView.RetryListener() {
        @Override
        public void onRetry(View view) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1709)) {
                PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1709);
                return;
            }
            // The error view is hidden before the same keyword is searched again; processKeyword
            // shows the loading view.
            errorView.setVisibility(View.GONE);
            processKeyword();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1725)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1725);
            return;
        }
        super.onCreate(savedInstanceState);
        // The presenter must exist before initView, because the row and retry listeners created
        // there call into it.
        hideActionBar();

        mPresenter = new OrderSearchPresenterImpl(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1726)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1726);
            return;
        }
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1727)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1727);
            return;
        }
        super.onResume();

        // Replays a result that arrived while paused; showSearchResult then chooses the list or
        // empty state now that the page is resumed.
        if (bToFresh && mListItem != null) {
            showSearchResult(mListItem);
        }
    }

    @Override
    protected void onPause() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1728)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1728);
            return;
        }
        super.onPause();
    }

    private void initView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1729)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1729);
            return;
        }
        setContentView(R.layout.order_search_activity_layout);
        findViewById(R.id.cancel).setOnClickListener(mOnClickListener);
        editDelView = findViewById(R.id.edit_del);
        // Starts INVISIBLE so it keeps its layout space; afterTextChanged later switches between
        // GONE and VISIBLE.
        editDelView.setVisibility(View.INVISIBLE);
        keywordTV = (EditText) findViewById(R.id.search_keyword);
        // Focus is cleared and the keyboard hidden so the page opens without popping up the
        // keyboard; a tap on the box brings focus back.
        keywordTV.clearFocus();
        keywordTV.addTextChangedListener(mTextChangedListener);
        // With the Done action set, onEditorAction receives IME_ACTION_DONE when the keyboard's
        // action key is pressed.
        keywordTV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        keywordTV.setOnEditorActionListener(this);
        keywordTV.setOnClickListener(mOnClickListener);
        KeyboardUtils.hideKeyboardImplicit(keywordTV);

        resultListView = (ListView) findViewById(R.id.search_list);
        resultListView.setOnItemClickListener(mListItemListener);
        // The adapter gets the row listener above, so row buttons call mOrderItemListener while
        // row taps go to mListItemListener.
        mAdapter = new OrderListAdapter(getBaseContext(), mOrderItemListener);
        resultListView.setAdapter(mAdapter);
        emptyView = (GARelativeLayout) findViewById(R.id.enpty);
        emptyView.setVisibility(View.GONE);

        editDelView.setOnClickListener(mOnClickListener);

        loadingView = findViewById(R.id.loading);
        errorView = (LoadingErrorView) findViewById(R.id.error_layout);
        errorView.setVisibility(View.GONE);
        // Retrying from the error view reruns the search with the current text in the box.
        errorView.setCallBack(mRetryCallBack);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1730)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1730);
        }
        boolean retVal = false;
        // Since && binds tighter than ||, the key event is only read when the action id is
        // UNSPECIFIED; with DONE it is never touched, so a null event is fine there. Returning
        // true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            processKeyword();//执行搜索
            retVal = true;
        }
        return retVal;
    }

    private void processKeyword() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1731)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1731);
            return;
        }
        // An empty box only shows the hint as a toast; no request is sent and the loading view
        // stays hidden.
        if(TextUtils.isEmpty(keywordTV.getText())) {
            showShortToast(getString(R.string.search_hint));
        } else {
            showLoading();
            // The loading view stays until showList, listEmpty or showFailed hides it.
            mPresenter.printOrder(keywordTV.getText().toString());
            // The clear button and cursor are hidden while results load; typing or tapping the box
            // brings them back.
            editDelView.setVisibility(View.INVISIBLE);
            keywordTV.setCursorVisible(false);
            KeyboardUtils.requestFocusAndShowKeyboard(keywordTV);
        }
    }

    @Override
    public void showSearchResult(final ArrayList<OrderInfo> listRet) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{listRet}, this, changeQuickRedirect, false, 1732)) {
            PatchProxy.accessDispatchVoid(new Object[]{listRet}, this, changeQuickRedirect, false, 1732);
            return;
        }
        // Stored before the visibility check, so a result that arrives while paused is not lost. A
        // null or empty list leads to the empty view; any other list leads to the list view.
        mListItem = listRet;
        if (isResumed && mAdapter != null) {
            if (listRet == null || listRet.size() == 0) {
                listEmpty();
            } else {
                showList();
            }
        } else {
            bToFresh = true;
        }
    }

    private void showList() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1733)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1733);
            return;
        }
        // Posted to the search box's queue so the views change on the UI thread; mListItem is read
        // when the task runs, so the latest stored list is shown.
        keywordTV.post(new Runnable() {
            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1679)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1679);
                    return;
                }
                hideLoading();
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                mAdapter.setItems(mListItem);
                // Without this call the list view would not redraw with the new items.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showLoading() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1734)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1734);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1735)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1735);
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    private void listEmpty() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1736)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1736);
            return;
        }
        // Posted like showList, so the empty state also appears on the UI thread; the adapter's
        // items are left as they were.
        keywordTV.post(new Runnable() {
            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1714)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1714);
                    return;
                }
                hideLoading();
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showFailed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1737)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1737);
            return;
        }
        // The list and empty views are hidden so only the error view with its retry button shows,
        // along with a network error toast.
        emptyView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        hideLoading();
        errorView.setVisibility(View.VISIBLE);
        showShortToast(getResources().getString(R.string.net_error));
        CodeArgus.i(OrderSearchActivity.class.getSimpleName(), "showFailed");
    }

    @Override
    public void responseReportOrderTaking(OrderPrintRequest request, RequestStatus status) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, status}, this, changeQuickRedirect, false, 1738)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, status}, this, changeQuickRedirect, false, 1738);
            return;
        }
        // The progress dialog from onCheck is closed first, whatever the result.
        dismissDialog();
        if (status == RequestStatus.SUCCESS) {
            // On success the detail page opens for the id stored in the request, marked as a
            // manual open.
            gotoOrderDetailActivity(request.getDishName(), true);
        } else {
            CodeArgus.i(OrderSearchActivity.class.getSimpleName(), "responseReportOrderTaking failed");
            Toast.makeText(getBaseContext(), R.string.order_take_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void onOrderPrintFinish(String orderViewId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1739)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1739);
            return;
        }
        // Shows a toast only; the order id is not used.
        Toast.makeText(getBaseContext(), R.string.order_print_succ, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderPrintFailed(String orderViewId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1740)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, changeQuickRedirect, false, 1740);
            return;
        }
        Toast.makeText(getBaseContext(), R.string.order_print_failed, Toast.LENGTH_SHORT).show();
    }

    private void gotoOrderDetailActivity(String orderViewId, boolean isManual) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, new Boolean(isManual)}, this, changeQuickRedirect, false, 1741)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, new Boolean(isManual)}, this, changeQuickRedirect, false, 1741);
            return;
        }
        // Opens the order detail page by its URL name, passing the order id and whether it was
        // opened by hand.
        Intent intent = new AppUrl.IntentUrlBuilder("orderdetail").build();
        intent.putExtra("orderviewid", orderViewId);
        intent.putExtra("isManual", isManual);

        startActivity(intent);
    }

    private void updateRedDot(final ArrayList<OrderInfo> orderInfos) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderInfos}, this, changeQuickRedirect, false, 1742)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderInfos}, this, changeQuickRedirect, false, 1742);
            return;
        }
        int redDotNum = 0;
        // Counts orders whose red-dot flag is exactly 1: flags 1, 0, 1 give 2, and with
        // mLastRedDotNum at 0 the tab gets 2 and the field becomes 2; a later recount of 2 sends
        // nothing.
        for (OrderInfo orderInfo : orderInfos) {
            redDotNum += orderInfo.getRedDot() == 1 ? 1 : 0;
        }
        if (mLastRedDotNum != redDotNum) {
            TabRedDotSender.sendTabRedDot(getBaseContext(), "1", redDotNum);
            mLastRedDotNum = redDotNum;
        }
    }

    private void showConnectDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1743)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1743);
            return;
        }
        String title = "您尚未连接打印机";
        String positiveText = "立即连接";
        String negativeText = "取消";
        // Both buttons dismiss the dialog; only the positive one also opens the printer scan page.
        showMessageDialog(title, "", positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 1671)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 1671);
                    return;
                }
                dialog.dismiss();
                // 跳转扫描页
                startActivity(new AppUrl.IntentUrlBuilder("printerscan").build());
            }
        }, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 1634)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 1634);
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected JSONObject getPageInfoJSON() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1744)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1744);
        }
        // Builds a JSON snapshot of the page: the search text, red-dot count, refresh flag and,
        // when there is a result, each order's id, status text, status and button type.
        JSONObject pageInfo = new JSONObject();
        try {
            pageInfo.put("keyword", keywordTV.getText());
            pageInfo.put("mLastRedDotNum", mLastRedDotNum);
            pageInfo.put("bToFresh", bToFresh);
            if (mListItem != null) {
                JSONArray jsonArray = new JSONArray();
                for (OrderInfo orderInfo : mListItem) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("orderViewId", orderInfo.getOrderViewId());
                    jsonObject.put("statusMsg", orderInfo.getStatusMsg());
                    jsonObject.put("orderStatus", orderInfo.getOrderStatus());
                    jsonObject.put("buttonType", orderInfo.getButtonType());
                    jsonArray.put(jsonObject);
                }
                pageInfo.put("mListItem", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageInfo;
    }
}
