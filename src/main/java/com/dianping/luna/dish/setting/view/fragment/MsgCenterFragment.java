/*
 * Shows a paged list of messages in a pull-to-refresh list and hands loading and deleting to a
 * presenter that reports back through showList, showErrorView and deleteMsg. Pulling down or
 * retrying sets a clear flag and requests page 0, while pulling up passes the time of the last
 * message shown. Each page is appended to one shared list, which deletion and read-marking also
 * edit in place. Tapping a row opens a detail screen whose result marks that row read, and
 * long-pressing stores the row and opens a delete dialog that is built once and reused.
 * onViewCreated creates the presenter, so every presenter call depends on it having run first.
 */
package com.dianping.luna.dish.setting.view.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshBase;
import com.dianping.holy.ui.pulltorefresh.PullToRefreshListView;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.constants.EventNames;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.BaseListFragment;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.dianping.luna.dish.order.bean.ODMsgList;
import com.dianping.luna.dish.setting.contract.MsgListContract;
import com.dianping.luna.dish.setting.presenter.MsgListPresenter;
import com.dianping.luna.dish.setting.view.adapter.OrderMessageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgCenterFragment extends BaseListFragment implements MsgListContract.View {

    private MsgListContract.Presenter presenter;
    private PullToRefreshListView mRefreshListView;
    private OrderMessageAdapter mListAdapter;
    /**
     * The one list every handler edits; the adapter is given this list, so a change here needs
     * only a notify or setMessages to show.
     */
    private List<ODMsgItem> mODMsgLists = new ArrayList<>();// 数据源

    /**
     * Null until the first showList; showMore reads its isLastItem and runs only after showList's
     * null check.
     */
    private ODMsgList odMsgList;// 分页数据

    // 分页
    private long lastMsgItemTime = 0; // 标示第后一条消息的时间，便于获取第二组消息列表
    /**
     * Cleared again after each page is shown, so later load-more pages append instead of
     * replacing.
     */
    private boolean isNeedClear = false; // 是否需要清空数据


    public static MsgCenterFragment newInstance() {
        return new MsgCenterFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //默认显示要得到数据，所以要显示进度条
        showProgressView();
        presenter = new MsgListPresenter(this);
        // Passing 0 asks for the first page, the same value a refresh uses.
        presenter.loadMsgList(0);

    }

    @Override
    protected View createListView() {
        mRefreshListView = (PullToRefreshListView) getActivity().getLayoutInflater().inflate(
                R.layout.layout_pulltorefresh, null);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mRefreshListView.setDivider(null);

        mRefreshListView.setOnLoadMoreListener(mOnLoadMoreListener);
        //设置下拉刷新和加载以往消息同时可用
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListAdapter = new OrderMessageAdapter(getActivity());
        setListAdapter(mListAdapter);

        return mRefreshListView;
    }

    @Override
    protected void refresh() {
        // a retry reloads from the first page, so the rows shown before are replaced
        isNeedClear = true;
        presenter.loadMsgList(0);
    }

    @Override
    protected View createDefaultEmptyView() {
        final TextView emptyView = (TextView) super.createDefaultEmptyView();
        emptyView.setText("暂无消息");

        Drawable img = getResources().getDrawable(R.drawable.icon_msg_empty);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        emptyView.setCompoundDrawables(null, img, null, null);
        return emptyView;
    }

    public void showMore() {
        // An isLastItem of 0 sets pull-load state 2 and restores BOTH mode; any other value sets
        // state 0.
        if (odMsgList.isLastItem == 0) {
            mRefreshListView.setPullLoadEnable(2);
            mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mRefreshListView.setPullLoadEnable(0);
        }
    }

    public void showToast(String toastStr) {
        ToastUtils.showToast(toastStr);
    }

    public void showProgressView() {
        showProgress();
    }

    @Override
    public void showList(ODMsgList odMsgList) {
        this.odMsgList = odMsgList;
        // A null page is ignored, so the list and the pagination time keep their previous values.
        if (odMsgList != null) {
            // 记录最后一条消息的时间，方便分页
            if (odMsgList.msgList != null && odMsgList.msgList.length > 0) {
                // For a page whose messages have times t1, t2, t3, the next load-more passes t3.
                lastMsgItemTime = odMsgList.msgList[odMsgList.msgList.length - 1].msgTime;
            } else {
                lastMsgItemTime = 0;
                // An empty page resets the time to 0 and gets an empty array, so the Arrays.asList
                // step below still works.
                odMsgList.msgList = new ODMsgItem[0];
            }

            if (isNeedClear) {
                mODMsgLists.clear();
            }
            isNeedClear = false;

            // Arrays.asList only wraps the array, and addAll then copies its elements into the
            // shared list.
            List<ODMsgItem> arrayList = Arrays.asList(odMsgList.msgList);
            mODMsgLists.addAll(arrayList);
            mListAdapter.setMessages(mODMsgLists);
            mRefreshListView.onRefreshComplete();// 关闭header动画
            mRefreshListView.onLoadMoreComplete();// 关闭footer动画
            showList();
            showMore();
        }
    }

    @Override
    public void showErrorView() {
        mRefreshListView.onRefreshComplete();// 关闭header动画
        mRefreshListView.onLoadMoreComplete();// 关闭footer动画
        showError();
    }

    @Override
    public void deleteMsg(String msgid) {
        // If no id matches, remove(null) is called, which leaves the list unchanged unless it
        // holds a null entry; each item's msgId must be non-null for equals.
        ODMsgItem deleteItem = null;
        for (int i = 0; i < mODMsgLists.size(); i++) {
            if (mODMsgLists.get(i).msgId.equals(msgid)) {
                deleteItem = mODMsgLists.get(i);
                break;
            }
        }
        mODMsgLists.remove(deleteItem);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (!CollectionUtils.isEmpty(mODMsgLists) && mODMsgLists.get(position) != null) {

            ODMsgItem messageItem = mODMsgLists.get(position);
            Intent intent = new AppUrl.IntentUrlBuilder("messagedetail").build();
            intent.putExtra("msgitem", messageItem);
            // Request code 111 must match the check in onActivityResult.
            startActivityForResult(intent, 111);
            GAParams params = new GAParams();
            params.put("msg_id", messageItem.msgId);
            GAHelper.trackEvent(EventNames.MSG, params, GAType.TAP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's result carries "msgid", and only the first matching row is set to
        // isNew 0 and redrawn.
        if (requestCode == 111 && data != null) {
            String msgid = data.getStringExtra("msgid");
            for (int i = 0; i < mODMsgLists.size(); i++) {
                if (mODMsgLists.get(i).msgId.equals(msgid)) {
                    // 标示消息的状态变为已读
                    mODMsgLists.get(i).isNew = 0;
                    mListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!CollectionUtils.isEmpty(mODMsgLists) && mODMsgLists.get(position) != null) {
            // Stored in a field because the reused dialog's click listener reads it when the click
            // happens.
            deleteMsg = mODMsgLists.get(position);
            showDeleteDialog();
        }
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }

    // 下拉刷新，从头重新获取并清空已有数据
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshListView refreshView) {

            // 从第一页开始获取
            isNeedClear = true;
            // The flag is set before the request, so the reply replaces the rows instead of adding
            // to them.
            presenter.loadMsgList(0);
        }
    };


    // 上拉加载更多，从最后一条消息的时间继续获取
    private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore(PullToRefreshListView refreshView) {
            // This is 0 after an empty page, which is the same value used to request the first
            // page.
            presenter.loadMsgList(lastMsgItemTime);
        }
    };

    /**
     * Placeholder until a long press replaces it.
     */
    private ODMsgItem deleteMsg = new ODMsgItem();
    private AlertDialog alertDialog = null;

    /**
     * 显示删除消息的dialog
     */
    protected void showDeleteDialog() {

        // The dialog and its listener are created once, and the listener reads deleteMsg at click
        // time, so it acts on the most recently long-pressed row.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_delete_msg_dialog, null);
            builder.setView(dialogView);
            dialogView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click anywhere on the dialog view asks the presenter to delete the row,
                    // with 10 passed as given; the row itself is not removed here.
                    presenter.requestDelete(10, deleteMsg.msgId);

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                }
            });
            alertDialog = builder.create();
            // Touching outside the dialog closes it without sending a delete request.
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.show();
    }
}
