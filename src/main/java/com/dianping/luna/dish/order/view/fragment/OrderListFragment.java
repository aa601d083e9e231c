/*
 * Shows the current shop's order list with pull-to-refresh, load-more, a tab switch between all
 * and reserved orders, and per-order take and print actions. User gestures call private request
 * methods, which ask OrderListPresenter for data. The presenter answers through the
 * OrderListCallback methods, which post UI changes onto the list view. A result that arrives while
 * the fragment is not resumed is stored and replayed in onResume. The fields for the last list,
 * the end-of-list flag, the red-dot count and the tab choice are shared by these callbacks, so
 * they must be updated before any UI is touched.
 */
package com.dianping.luna.dish.order.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshBase;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshListView;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.mvp.model.RequestStatus;
import com.dianping.luna.app.utils.TabRedDotSender;
import com.dianping.luna.app.view.FragmentLifecycle;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.view.LunaFragment;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.dish.main.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.contract.OrderListContract;
import com.dianping.luna.dish.order.model.OrderManager;
import com.dianping.luna.dish.order.model.ShopConfigManager;
import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.dianping.luna.dish.order.model.entity.OrderPrintRequest;
import com.dianping.luna.dish.order.presenter.OrderListPresenter;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.printer.BluetoothHelper;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单主页
 */
public class OrderListFragment extends LunaFragment implements AdapterView.OnItemClickListener, FragmentLifecycle, OrderListContract.OrderListCallback {
    private TextView mShopNameView;
    private PullToRefreshListView mListView;
    private OrderListAdapter mAdapter;
    private View tvHistoryOrder;
    private TextView tvAllOrders;
    private TextView tvReserveOrders;
    private View orderTab;
    private View loadingView;
    private LoadingErrorView errorView;
    private View emptyView;

    /**
     * Created in onActivityCreated, so it is null between onCreateView and that call.
     */
    private OrderListPresenter mPresenter;

    /**
     * Last list delivered by the presenter; onResume replays it when bToFresh is set.
     */
    private ArrayList<OrderInfo> mListItems;
    /**
     * Starts at -1 so the first updateRedDot call always sends, even when the count is 0.
     */
    private int mLastRedDotNum = -1;
    /**
     * Set when a result arrived while the fragment was not resumed.
     */
    private boolean bToFresh;
    private boolean bIsEnd;
    /**
     * Guards startSyncService so OrderSyncService.runSync runs at most once per fragment instance.
     */
    private boolean bSyncOrder;
    /**
     * Passed to every refresh and load-more call; the tab listener flips it.
     */
    private boolean bAllOrders=true;
    private LoadingErrorView.RetryListener mRetryCallBack = new LoadingErrorView.RetryListener() {
        @Override
        public void onRetry(View v) {
            requestRefreshOrderList(true);
        }
    };
    /**
     * Both callbacks are empty; the list only needs a listener object set.
     */
    private AbsListView.OnScrollListener mSrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshListView view) {
            // Passes false so the full-screen loading view stays hidden during a pull.
            requestRefreshOrderList(false);
        }
    };
    private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore(PullToRefreshListView view) {
            requestLoadMoreOrders();
        }
    };
    private OrderListAdapter.OrderActionListener mAdapterListener = new OrderListAdapter.OrderActionListener() {

        @Override
        public void onCheck(String orderId) {
            GAParams params = new GAParams();
            params.put("val_bid", EventNames.ORDER_TAKE_BID);
            GAHelper.trackEvent(EventNames.ORDER_TAKE_CLICK, 0, params, GAType.TAP);
            if (mPresenter != null) {
                // The order id goes into the dish-name field; responseReportOrderTaking reads it
                // back through getDishName to open the detail screen. The unit field carries the
                // saved Bluetooth device address.
                OrderPrintRequest orderPrint = new OrderPrintRequest();
                orderPrint.setDishName(orderId);
                orderPrint.setDishCount(2);
                orderPrint.setUnit(BluetoothHelper.getSavedDeviceAddress(getContext()));
                orderPrint.setSkuCount(1);
                mPresenter.reportOrderTaking(orderPrint);
            }
            // Recounts red dots from the adapter's current items; the count is sent only if it
            // differs from the last one sent.
            updateRedDot(mAdapter.getItems());
            // The progress dialog stays up until responseReportOrderTaking dismisses it.
            showDialog("");
        }

        @Override
        public void onCheckPrint(String orderId) {
            // Take and print happen only with a connected printer; otherwise neither runs and the
            // connect prompt appears. Printing passes bFirst as true.
            if (BluetoothHelper.isDeviceConnected()) {
                onCheck(orderId);
                onPrint(orderId, true);
            } else {
                showConnectDialog();
            }
        }

        @Override
        public void onPrint(String orderId, boolean bFirst) {
            if (BluetoothHelper.isDeviceConnected()) {
                mPresenter.printOrder(orderId, bFirst);
                // This toast only confirms that the request was sent; onOrderPrintFinish or
                // onOrderPrintFailed reports the outcome later.
                Toast.makeText(getContext(), R.string.send_order_print_succ, Toast.LENGTH_SHORT).show();
            } else {
                showConnectDialog();
            }
            // The click is tracked whether or not a printer is connected.
            GAHelper.trackEvent(EventNames.ORDER_PRINT_CLICK, GAType.TAP);

        }
    };
    private View.OnClickListener mSearchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new AppUrl.IntentUrlBuilder("ordersearch").build();
            startActivity(intent);
        }
    };

    private View.OnClickListener mHistoryOrderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new AppUrl.IntentUrlBuilder("orderhistory").build();
            startActivity(intent);
        }
    };

    private View.OnClickListener orderListTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than the all-orders tab counts as the reserve tab. The OrderManager
            // singleton gets source index 0 for all orders and 1 for reserved ones.
            if(v.getId() == R.id.tv_all_orders){
                bAllOrders = true;
                tvAllOrders.setBackgroundResource(R.drawable.list_column_left_active);
                tvAllOrders.setTextColor(getResources().getColor(R.color.white));
                tvReserveOrders.setBackgroundResource(R.drawable.list_column_right_inactive);
                tvReserveOrders.setTextColor(getResources().getColor(R.color.text_007AFF));
                OrderManager.getInstance().setSourceIndex(0);
                GAHelper.trackEvent(EventNames.ALL_ORDERS_TAB_CLICK,GAType.TAP);
            }else{
                bAllOrders = false;
                tvReserveOrders.setBackgroundResource(R.drawable.list_column_right_active);
                tvReserveOrders.setTextColor(getResources().getColor(R.color.white));
                tvAllOrders.setBackgroundResource(R.drawable.list_column_left_inactive);
                tvAllOrders.setTextColor(getResources().getColor(R.color.text_007AFF));
                OrderManager.getInstance().setSourceIndex(1);
                GAHelper.trackEvent(EventNames.RESERVE_ORDERS_TAB_CLICK,GAType.TAP);
            }
            // The list is hidden until the new tab's first result arrives, and the loading view is
            // shown meanwhile.
            mListView.setVisibility(View.GONE);
            requestRefreshOrderList(true);
        }

    };

    private void requestLoadMoreOrders() {
        mPresenter.loadMoreOrders(bAllOrders);
    }

    /**
     * Clears the empty and error views so the outcome of this request alone decides which one
     * shows. It also drops the end-of-list footer, so updateOrderListItems can add it again if the
     * new result is still the end.
     */
    private void requestRefreshOrderList(boolean bShowLoading) {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        mPresenter.refreshOrders(bAllOrders);
        if (mAdapter.getHasFooter()) {
            mAdapter.setHasFooter(false);
        }
        if (bShowLoading) {
            showLoading();
        }
    }

    private void showConnectDialog() {
        // The positive button opens the printer scan screen; the negative one only closes the
        // dialog.
        showMessageDialog("您尚未连接打印机", "", "立即连接", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new AppUrl.IntentUrlBuilder("printerscan").build());
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showDialog(String message) {
        FragmentActivity activity = this.getActivity();
        // Only a LunaActivity host gets a progress dialog; other hosts show nothing.
        if (activity instanceof LunaActivity) {
            ((LunaActivity) activity).showProgressDialog(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.odm_layout_order_list, container, false);
        mShopNameView = (TextView) view.findViewById(R.id.orderlist_title);
        view.findViewById(R.id.oderlist_search).setOnClickListener(mSearchListener);
        mListView = (PullToRefreshListView) view.findViewById(R.id.ls_order);
        mAdapter = new OrderListAdapter(getActivity(),mAdapterListener,true);
        mListView.setAdapter(mAdapter);
        tvHistoryOrder = view.findViewById(R.id.tv_history_order);
        tvHistoryOrder.setOnClickListener(mHistoryOrderListener);
        orderTab = view.findViewById(R.id.orderTab);
        tvAllOrders = (TextView) view.findViewById(R.id.tv_all_orders);
        tvReserveOrders = (TextView) view.findViewById(R.id.tv_reserve_orders);
        // The tab bar is shown only for shops with reservations enabled. fragmentResume checks
        // this again later and can also hide the bar.
        if(ShopConfigManager.getInstance().getReserved()) {
            tvAllOrders.setOnClickListener(orderListTabListener);
            tvReserveOrders.setOnClickListener(orderListTabListener);
            orderTab.setVisibility(View.VISIBLE);
        }
        mListView.setOnScrollListener(mSrollListener);
        // Pull-load mode 2 with Mode.BOTH is the same state updateOrderListItems restores when
        // more pages remain.
        mListView.setPullLoadEnable(2);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setOnItemClickListener(this);
        // The list stays hidden until the first result or the tab switch makes it visible.
        mListView.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.loading);
        errorView = (LoadingErrorView) view.findViewById(R.id.error_layout);
        errorView.setVisibility(View.GONE);
        errorView.setCallBack(mRetryCallBack);
        emptyView = view.findViewById(R.id.list_empty_layout);
        // Turns on the inner empty-list content; the outer emptyView is switched per result.
        emptyView.findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is built after the views exist, because resetView needs them to start the
        // first refresh.
        mPresenter = new OrderListPresenter(this);
        resetView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a result that arrived while paused. For example, data arriving in the background
        // sets bToFresh, and returning to the screen renders it and clears the flag.
        if (bToFresh && mListItems != null) {
            updateOrderListItems(mListItems, bIsEnd);
            bToFresh = false;
        }
        // Tracks the footer view event again on each resume while the footer is present.
        staticMoreView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only logs; the service is not restarted here.
        if (!OrderSyncService.isRunning()) {
            CodeArgus.i("OrderListFragment", "OrderSyncService is not running");
        }
    }

    private void staticMoreView() {
        if (mListView != null && mAdapter.getHasFooter()) {
            GAParams params = new GAParams();
            params.put("val_bid", EventNames.LOAD_MORE_BID);
            GAHelper.trackEvent(EventNames.LOAD_MORE_VIEW, 0, params, GAType.VIEW);
        }
    }

    private void updateShopNameView() {
        FragmentActivity activity = this.getActivity();
        // The title keeps its previous text when the shop name is null or empty.
        if (activity != null && activity instanceof LunaActivity) {
            String accountName = ((LunaActivity) activity).getAccount().curShopName;
            if (accountName != null && !accountName.isEmpty())
                mShopNameView.setText(accountName);
        }
    }

    @Override
    public void updateOrderListItems(ArrayList<OrderInfo> listItems, boolean bIsEnd) {
        // State and the red dot are updated even when not resumed, so the tab badge stays current
        // in the background.
        mListItems = listItems;
        this.bIsEnd = bIsEnd;
        updateRedDot(mListItems);
        if (getActivity() != null && isResumed() && mListView != null) {
            // Posted so the UI changes run on the list view's UI thread, after the presenter's
            // call returns.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    startSyncService();
                    hideLoading();

                    mListView.setVisibility(View.VISIBLE);
                    if (mListItems == null || mListItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        GAHelper.trackEvent(EventNames.EMPTY_ORDER_LIST_VIEW, GAType.VIEW);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Reads the field, not the parameter, so the value stored last is used. When
                    // the end is reached, the footer is added once and pull-load mode becomes 0;
                    // otherwise the footer is removed and mode 2 with Mode.BOTH is restored.
                    if (OrderListFragment.this.bIsEnd) {
                        if (!mAdapter.getHasFooter()) {
                            staticMoreView();
                            mAdapter.setHasFooter(true);
                            mListView.setPullLoadEnable(0);
                        }
                    } else {
                        mAdapter.setHasFooter(false);
                        mListView.setPullLoadEnable(2);
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.setItems(mListItems);
                    // Ends both the pull-to-refresh and the load-more indicators, since either
                    // gesture may have caused this result.
                    mListView.onRefreshComplete();
                    loadMoreComplete();
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            bToFresh = true;
        }

    }


    /**
     * Takes effect only once per fragment instance. The first refresh result, success or failure,
     * calls OrderSyncService.runSync(); later calls do nothing.
     */
    private void startSyncService() {
        // Both the success and the failure callback call this, so the first refresh outcome of
        // either kind starts syncing.
        if (!bSyncOrder) {

            OrderSyncService.runSync();
            bSyncOrder = true;
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Calling this repeatedly only changes visibility once.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Counts orders whose getRedDot() is 1 and sends the total for tab "1" only when it changes.
     * Example: red-dot values 1, 0, 1 give 2, which is sent once; the same list delivered again
     * sends nothing.
     */
    private void updateRedDot(ArrayList<OrderInfo> listItems) {
        int iRedDotNum = 0;
        for (OrderInfo info : listItems) {
            iRedDotNum += (info.getRedDot() == 1 ? 1 : 0);
        }
        if (mLastRedDotNum != iRedDotNum) {
            TabRedDotSender.sendTabRedDot(getContext(), "1", iRedDotNum);
            mLastRedDotNum = iRedDotNum;
        }
    }

    @Override
    public void refreshFailed() {
        // Unlike updateOrderListItems, this sets no pending flag, so a failure while not resumed
        // is dropped.
        if (getActivity() != null && isResumed() && mListView != null) {
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    CodeArgus.i("OrderListFragment", "refreshFailed");
                    startSyncService();
                    // The error view replaces the list; its retry button calls
                    // requestRefreshOrderList(true).
                    errorView.setVisibility(View.VISIBLE);
                    hideLoading();
                    mListView.onRefreshComplete();
                    mListView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void loadMoreFailed() {
        if (getActivity() != null && isResumed() && mListView != null) {
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    CodeArgus.i("OrderListFragment", "loadMoreFailed");
                    // The current list stays as it is; only the load-more indicator is ended.
                    Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    loadMoreComplete();
                }
            });
        }
    }

    private void loadMoreComplete() {
        mListView.onLoadMoreComplete();
    }

    @Override
    public void responseReportOrderTaking(OrderPrintRequest request, RequestStatus status) {
        FragmentActivity activity = this.getActivity();
        // Closes the progress dialog that onCheck opened, whatever the status.
        if (activity != null && activity instanceof LunaActivity) {
            ((LunaActivity) activity).dismissDialog();
        }
        if (status == RequestStatus.SUCCESS) {
            // The order id stored in the dish-name field is opened in the detail screen with type
            // 10 and isManual set to true.
            gotoOrderDetailActivity(request.getDishName(), 10, true);
        } else {
            Toast.makeText(getContext(), R.string.order_take_failed, Toast.LENGTH_SHORT).show();
            CodeArgus.i("OrderListFragment", "responseReportOrderTaking fail");
        }

    }

    @Override
    public void onOrderPrintFinish(String orderviewId) {
        Toast.makeText(getContext(), R.string.order_print_succ, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderPrintFailed(String orderviewId) {
        Toast.makeText(getContext(), R.string.order_print_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first row is not an order, so rows map to adapter items shifted by one: position 1
        // is item 0.
        if (position == 0) {
            return;
        }
        String orderViewId = "";
        int orderType = 0;
        try {
            orderViewId = mAdapter.getItems().get(position - 1).getOrderViewId();
            orderType = mAdapter.getItems().get(position - 1).getOrderType();
        } catch (Exception e) {
            CodeArgus.i("OrderListFragment", "onItemClick e=" + e.getMessage());
        }
        gotoOrderDetailActivity(orderViewId, orderType, false);
    }

    private void gotoOrderDetailActivity(String orderViewId, int type, boolean isManual) {
        Intent intent = new AppUrl.IntentUrlBuilder("orderdetail").build();
        intent.putExtra("orderviewid", orderViewId);
        intent.putExtra("ordertype", type);
        intent.putExtra("isManual", isManual);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the parent teardown runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onShopChange() {
        super.onShopChange();
        resetView();
    }

    /**
     * Does nothing before the view and activity exist; onActivityCreated calls it again once they
     * do.
     */
    private void resetView() {
        if (getActivity() == null || mListView == null) {
            return;
        }
        requestRefreshOrderList(true);
        updateShopNameView();
    }

    public String pageName() {
        return "luna_ordermanage";
    }

    @Override
    public void fragmentResume() {
        // The reserved flag is checked again on every tab resume, so the tab bar can appear or
        // disappear after a shop config change.
        if (orderTab != null && tvAllOrders != null && tvReserveOrders != null) {
            if (ShopConfigManager.getInstance().getReserved()) {
                tvAllOrders.setOnClickListener(orderListTabListener);
                tvReserveOrders.setOnClickListener(orderListTabListener);
                orderTab.setVisibility(View.VISIBLE);
            } else {
                orderTab.setVisibility(View.GONE);
            }
        }
        // Each resume is tracked as a new page view with a fresh random id.
        GAHelper.trackPage(UUID.randomUUID().toString(), this.pageName(), null, true);
    }

    @Override
    public void fragmentPause() {
    }

    @Override
    public JSONObject getPageInfoJSON() {
        // Adds the adapter items and internal flags to the parent's page info. A JSON error in one
        // block is printed, and the rest is still returned.
        JSONObject o = super.getPageInfoJSON();
        if (mAdapter != null) {
            JSONArray arr = new JSONArray();
            for (OrderInfo orderInfo : mAdapter.getItems()) {
                JSONObject j = new JSONObject();
                arr.put(orderInfo.toJson(j));
            }
            try {
                o.put("ListItems", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            o.put("mLastRedDotNum", mLastRedDotNum);
            o.put("bToFresh", bToFresh);
            o.put("OrderSyncServiceIsRunning", OrderSyncService.isRunning());
            o.put("bSyncOrder", bSyncOrder);
            // Falls back to an empty string when the presenter is not yet created.
            o.put("loadmoreurl", mPresenter != null ? mPresenter.getFilterKey() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
