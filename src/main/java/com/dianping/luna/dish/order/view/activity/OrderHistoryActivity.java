/*
 * Shows one day's order history (yesterday by default) in a paged list, filtered by an order
 * status picked from a dropdown panel. Date, status and paging cursor live in typeParam, timeParam
 * and lastOrdreTime, and every request goes through HistoryOrderPresenter.loadHistoryOrders, whose
 * results return through showList or showFailed. Changing the date or status, or pulling to
 * refresh, sets isNeedClear and asks again from cursor 0, so the next showList replaces the rows
 * instead of appending. The date and status panels open one at a time, and their header arrows
 * follow their visibility.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.atlas.judas.widget.GARelativeLayout;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshBase;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshListView;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.LoadingErrorView;
import com.dianping.luna.app.widget.calendar.CalendarView;
import com.dianping.luna.dish.order.contract.HistoryOrderContract;
import com.dianping.luna.dish.order.bean.ODMHistoryOrderList;
import com.dianping.luna.dish.order.bean.ODMOrderListItem;
import com.dianping.luna.dish.order.bean.ODMStatusFilter;
import com.dianping.luna.dish.order.presenter.HistoryOrderPresenter;
import com.dianping.luna.dish.order.view.adapter.OrderListAdapter;
import com.dianping.luna.dish.order.view.adapter.OrderStatusFilterAdapter;
import com.dianping.util.CollectionUtils;
import com.dianping.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OrderHistoryActivity extends LunaActivity implements View.OnClickListener, AdapterView.OnItemClickListener,HistoryOrderContract.HistoryListView{
    private CalendarView mCalendar;
    private View mListEmpty;
    private LoadingErrorView mErrorView;
    private PullToRefreshListView mRefreshListView;
    private OrderListAdapter mListAdapter;
    private OrderStatusFilterAdapter filterAdapter;
    private HistoryOrderPresenter presenter;
    private View mDatePanel, mFilterPanel;
    private GARelativeLayout mRlOrderDate, mRlOrderType;
    private TextView mTvOrderDate, mTvFilterType, mTvOrderSum;
    private ImageView mIvArrowDate, mIvArrowType;
    /**
     * Null until a status filter is tapped, so the first loads are sent with no type.
     */
    private String typeParam;
    private String timeParam;
    /**
     * Filled only by showList; the filter list's item clicks index into it, so it must hold at
     * least as many entries as that list shows.
     */
    private ODMStatusFilter[] statusFilters;
    /**
     * When true, the next showList drops the accumulated rows and scrolls to the top before adding
     * the new page, then resets this flag.
     */
    private boolean isNeedClear = false;

    //列表滚动的最后时间
    private long lastOrdreTime;

    /**
     * Pull-to-refresh restarts paging from cursor 0 and marks the list for replacement.
     */
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshListView refreshView) {
            isNeedClear = true;
            presenter.loadHistoryOrders(0, typeParam, timeParam);
        }
    };


    // 加载更多
    private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore(PullToRefreshListView refreshView) {
            // Continues from the sortTime of the last loaded row, which showList records only
            // while more pages remain. While a reset is still pending, it starts over at 0.
            presenter.loadHistoryOrders(isNeedClear ? 0 : lastOrdreTime, typeParam, timeParam);
        }
    };
    /**
     * Rows gathered across all loaded pages; the same list is handed to the order adapter after
     * each page.
     */
    private List<ODMOrderListItem> odmOrderListItems = new ArrayList<>();
    private LoadingErrorView.RetryListener mRetryCallBack = new LoadingErrorView.RetryListener() {
        @Override
        public void onRetry(View view) {
            // Retries with the current cursor, type and date, so a failed page is requested again.
            // A pending reset is retried from 0.
            presenter.loadHistoryOrders(isNeedClear ? 0 : lastOrdreTime, typeParam, timeParam);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("历史订单");
        setContentView(R.layout.activity_order_history);

        mRlOrderDate = (GARelativeLayout) findViewById(R.id.rl_order_date);
        mRlOrderType = (GARelativeLayout) findViewById(R.id.rl_order_type);
        mRlOrderType.setOnClickListener(this);
        mRlOrderDate.setOnClickListener(this);
        findViewById(R.id.view_sheet_type).setOnClickListener(this);
        findViewById(R.id.view_sheet_date).setOnClickListener(this);

        // Inflated without a parent and added as a list header, so the order count text lives in
        // the header rather than the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_head_history, null);
        mTvOrderSum = (TextView) headerView.findViewById(R.id.tv_order_sum);


        mDatePanel = findViewById(R.id.history_date_panel);
        mCalendar = (CalendarView) findViewById(R.id.calendar);

        mListEmpty = findViewById(R.id.list_empty);
        mErrorView = (LoadingErrorView) findViewById(R.id.error_layout);
        mErrorView.setCallBack(mRetryCallBack);
        mFilterPanel = findViewById(R.id.history_filter_panel);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_history_order);
        mRefreshListView.addHeaderView(headerView);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mRefreshListView.setOnLoadMoreListener(mOnLoadMoreListener);
        // BOTH lets the user pull down to refresh and pull up to load more; showList sets it again
        // while pages remain.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnItemClickListener(this);

        mListAdapter = new OrderListAdapter(this);
        mRefreshListView.setAdapter(mListAdapter);

        // The filter list and the order list share this activity as item listener, and onItemClick
        // tells them apart by adapter type.
        ListView filterListView = (ListView) findViewById(R.id.list_history_filter);
        filterListView.setOnItemClickListener(this);
        filterAdapter = new OrderStatusFilterAdapter(this);
        filterListView.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();


        mTvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mTvFilterType = (TextView) findViewById(R.id.tv_type);
        mIvArrowDate = (ImageView) findViewById(R.id.iv_arrow_date);
        mIvArrowType = (ImageView) findViewById(R.id.iv_arrow_type);

        initCalendarView();
        // Starts on yesterday, formatted as yyyy-MM-dd, matching the calendar's initial selection.
        timeParam = getDate(getYesterDayCalendar());
        presenter = new HistoryOrderPresenter(this);

        showProgressDialog();
        // lastOrdreTime is still 0 here, so this first request asks for the first page.
        presenter.loadHistoryOrders(lastOrdreTime, typeParam, timeParam);
    }

    /**
     * 得到昨天的时间
     */
    public Calendar getYesterDayCalendar() {
        Calendar instance = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the first of a month this
        // gives the last day of the previous month.
        instance.add(Calendar.DAY_OF_MONTH, -1);
        return instance;
    }

    /**
     * 初始化日历
     */
    private void initCalendarView() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(TimeUtils.currentTimeMillis());
        mCalendar.setDate(instance, getYesterDayCalendar(), getYesterDayCalendar(), 0, true);
        mCalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onDateChanged(Calendar calendar) {
                calendar.getTime().getTime();
                String date = getDate(calendar);
                // The date panel is open while a date is picked, so simulating a click on the date
                // row closes it and updates the arrows.
                mRlOrderDate.callOnClick();
                timeParam = date;
                // Yesterday is labelled "昨天"; any other day shows its yyyy-MM-dd text.
                mTvOrderDate.setText(isYesterday(calendar) ? "昨天" : date);
                isNeedClear = true;
                // A new date starts over from cursor 0 and marks the list for replacement.
                presenter.loadHistoryOrders(0, typeParam, timeParam);
            }
        });
    }

    /**
     * 判断是否是昨天
     */
    private boolean isYesterday(Calendar calendar) {
        Calendar yesterDayCalendar = getYesterDayCalendar();
        // True only when year, month and day all match yesterday; the time of day is ignored.
        return !(calendar.get(Calendar.YEAR) != yesterDayCalendar.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != yesterDayCalendar.get(Calendar.MONTH)
                || calendar.get(Calendar.DAY_OF_MONTH) != yesterDayCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private String getDate(Calendar calendar) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the status filter list change the filter; all other taps come from the order
        // list.
        if (parent.getAdapter() instanceof OrderStatusFilterAdapter) {
            // The position is used directly as an index into statusFilters, which assumes the
            // filter list has no header rows.
            ODMStatusFilter filter = statusFilters[position];
            // Simulating a click on the type row closes the open filter panel and flips its arrow
            // back.
            mRlOrderType.callOnClick();
            filterAdapter.setSelectedIndex(position);
            typeParam = filter.key;
            mTvFilterType.setText(filter.title);
            isNeedClear = true;
            presenter.loadHistoryOrders(0, typeParam,timeParam);
        } else {
            //订单点击，跳转到详情页
            Object item = parent.getAdapter().getItem(position);
            // Positions that do not map to an order row, such as the count header, give no
            // ODMOrderListItem, so the tap is ignored.
            if (null == item || !(item instanceof ODMOrderListItem)) {
                return;
            }
            gotoOrderDetailActivity(((ODMOrderListItem) item).orderViewId, ((ODMOrderListItem) item).orderType, false);
        }
    }

    private void gotoOrderDetailActivity(String orderViewId,int orderType, boolean isbottom) {
        // The detail screen is reached through the "orderdetail" app URL, with the view id and
        // order type passed as extras.
        Intent intent = new AppUrl.IntentUrlBuilder("orderdetail").build();
        intent.putExtra("orderviewid",orderViewId);
        intent.putExtra("ordertype",orderType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The date and type rows toggle their own panel and close the other one; the two sheet
        // views only close their panel.
        switch (v.getId()) {
            case R.id.rl_order_date:
                mFilterPanel.setVisibility(View.GONE);

                mDatePanel.setVisibility(mDatePanel.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);

                updateArrow();
                // Passes true when the panel is now closed, that is, when the next click on this
                // row will open it.
                mRlOrderDate.setTrackClicks(mDatePanel.getVisibility() == View.GONE);

                break;

            case R.id.rl_order_type:
                mDatePanel.setVisibility(View.GONE);
                mFilterPanel.setVisibility(mFilterPanel.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);

                updateArrow();
                mRlOrderType.setTrackClicks(mFilterPanel.getVisibility() == View.GONE);

                break;

            case R.id.view_sheet_type:
                mFilterPanel.setVisibility(View.GONE);
                updateArrow();
                break;

            case R.id.view_sheet_date:
                mDatePanel.setVisibility(View.GONE);
                updateArrow();
                break;
            default:
                break;
        }
    }

    /**
     * Each arrow points up while its panel is visible and down otherwise.
     */
    private void updateArrow() {
        mIvArrowDate.setImageDrawable(mDatePanel.getVisibility() == View.VISIBLE
                ? getResources().getDrawable(R.drawable.navibar_arrow_up)
                : getResources().getDrawable(R.drawable.navibar_arrow_down));
        mIvArrowType.setImageDrawable(mFilterPanel.getVisibility() == View.VISIBLE
                ? getResources().getDrawable(R.drawable.navibar_arrow_up)
                : getResources().getDrawable(R.drawable.navibar_arrow_down));

    }

    @Override
    public void showFailed() {
        dismissDialog();
        mRefreshListView.onRefreshComplete();
        mRefreshListView.onLoadMoreComplete();
        // The error view replaces the list only when no rows are loaded; a failed load-more keeps
        // the rows already shown.
        if (!CollectionUtils.isNotEmpty(odmOrderListItems)) {
            mListEmpty.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from showList when no rows remain after a page is merged.
     */
    public void showEmpty() {
        mRefreshListView.onLoadMoreComplete();
        mRefreshListView.onRefreshComplete();
        mErrorView.setVisibility(View.GONE);
        mListEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList(ODMHistoryOrderList odmHistoryOrderList) {
        dismissDialog();
        // The header shows the orderCount reported by the response, not the number of rows loaded
        // so far.
        mTvOrderSum.setText(String.valueOf(odmHistoryOrderList.orderCount));
        // Clearing before appending makes a refresh, date change or filter change replace the rows
        // instead of adding to them.
        if (isNeedClear) {
            odmOrderListItems.clear();
            mRefreshListView.setSelection(0);
            isNeedClear = false; 
        }
        // Expects a non-null orders array; its rows are added after any rows already loaded.
        List<ODMOrderListItem> odmOrderListItemList = Arrays.asList(odmHistoryOrderList.orders);
        odmOrderListItems.addAll(odmOrderListItemList);
        mListAdapter.setOrderItems(odmOrderListItems);
        // The status filters are replaced with the response's filters on every page, first page or
        // not.
        statusFilters = odmHistoryOrderList.statusFilters;
        filterAdapter.setStatusFilters(statusFilters);

        //切换成功（完成）
        mRefreshListView.onLoadMoreComplete();
        mRefreshListView.onRefreshComplete();

        mErrorView.setVisibility(View.GONE);
        mListEmpty.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.VISIBLE);

        // isLastOrder 0 means more pages remain; the cursor then becomes the last row's sortTime.
        // For example, if the last of 20 rows has sortTime 1500, the next load-more asks from
        // 1500.
        if (odmHistoryOrderList.isLastOrder == 0) {
            mRefreshListView.setPullLoadEnable(2);
            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (CollectionUtils.isNotEmpty(odmOrderListItems)) {
                lastOrdreTime = odmOrderListItems.get(odmOrderListItems.size() - 1).sortTime;
            }
        } else {
            // On the last page the cursor is left unchanged.
            mRefreshListView.setPullLoadEnable(0);
        }

        // Shows the empty state when, after merging this page, there are still no rows at all.
        if (!CollectionUtils.isNotEmpty(odmOrderListItems)) {
            showEmpty();
        }

    }
}
