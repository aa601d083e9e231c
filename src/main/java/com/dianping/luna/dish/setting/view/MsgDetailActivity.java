/*
 * Shows one message's title, content, time and optional link, and reports the message as read. It
 * opens in one of two modes. Given a full ODMsgItem as the parcelable "msgitem" extra, it draws
 * the message at once. Given only a "msgid" parameter, it asks MsgDetailPresenter to load the
 * message, and the screen is filled through fillView or showError. The read report also goes
 * through the presenter, and on leaving, a caller that passed a full item gets RESULT_OK with the
 * message id only once that report has returned.
 */
package com.dianping.luna.dish.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.DateUtils;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.ToastUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.order.bean.ODMsgItem;
import com.dianping.luna.dish.setting.contract.MsgDetailContract;
import com.dianping.luna.dish.setting.presenter.MsgDetailPresenter;

public class MsgDetailActivity extends LunaActivity implements MsgDetailContract.View {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvTime;

    private MsgDetailPresenter msgDetailPresenter;

    private String msgId = "";
    private ODMsgItem msgItem;
    /**
     * Set when the read report's listener fires. It gates the RESULT_OK sent back on exit.
     */
    private boolean isMarkReadSuccess = false;
    private boolean isNeedReport = false;// 是否需要上报已读

    private int source = 0;// 0：带消息对象打开 1：仅带消息id打开

    private View layoutMsgContainer;
    private View layoutFail;
    private Button mBtnMsgDetail; //消息跳转按钮
    private TextView mTvMsgContent; //消息内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("消息详情");
        super.setContentView(R.layout.activity_msg_detail);
        msgDetailPresenter = new MsgDetailPresenter(this);
        ivIcon = (ImageView) findViewById(R.id.iv_msg_icon);
        tvTitle = (TextView) findViewById(R.id.tv_msg_title);
        tvTime = (TextView) findViewById(R.id.tv_msg_time);
        layoutFail = findViewById(R.id.layout_fail);
        layoutMsgContainer = findViewById(R.id.ll_msg_container);
        layoutFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        mBtnMsgDetail = (Button) findViewById(R.id.btn_msg_detail);
        mTvMsgContent = (TextView) findViewById(R.id.tv_content);
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra("msgitem") != null) {
            msgItem = intent.getParcelableExtra("msgitem");
            msgId = msgItem.msgId;
            // With a full item, the read report is sent only for items still marked new (isNew ==
            // 1).
            isNeedReport = msgItem.isNew == 1;
            fillView(msgItem);
        } else {
            // With only an id the item's new flag is not at hand, so the read report is always
            // sent.
            source = 1;
            isNeedReport = true;
            msgId = getStringParam("msgid");
            // Nothing is drawn in this branch until the presenter responds. Clicking the failure
            // layout calls retry with the same id.
            msgDetailPresenter.loadMsgDetail(msgId);
        }

        if (isNeedReport) {
            // The listener ignores the contents of requestResult and sets the flag whenever it is
            // called.
            msgDetailPresenter.requestMsgDetail(msgId, new ResultListener() {
                @Override
                public void onResult(RequestResult requestResult) {
                    isMarkReadSuccess = true;
                }
            });
        }
    }


    private void retry() {
        msgDetailPresenter.loadMsgDetail(msgId);
    }

    @Override
    public void fillView(final ODMsgItem msgItem) {
        layoutFail.setVisibility(View.GONE);
        layoutMsgContainer.setVisibility(View.VISIBLE);
        DisplayUtil.setTextOrHide(tvTitle, msgItem.title);
        DisplayUtil.setTextOrHide(mTvMsgContent, msgItem.content);
        // A msgTime of 0 means there is no time, so the time view is hidden instead of showing a
        // formatted zero date.
        if (msgItem.msgTime != 0) {
            tvTime.setText(DateUtils.formatDate(getResources().getString(R.string.date_format), msgItem.msgTime));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // The link button appears only when url is non-empty. It opens the URL with ACTION_VIEW in
        // whatever app handles that URI.
        if (!TextUtils.isEmpty((CharSequence) msgItem.url)) {
            mBtnMsgDetail.setVisibility(View.VISIBLE);
            mBtnMsgDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(msgItem != null && !TextUtils.isEmpty((CharSequence) msgItem.url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgItem.url));
                        startActivity(intent);
                    }
                }
            });
        } else {
            mBtnMsgDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showError() {
        layoutFail.setVisibility(View.VISIBLE);
        layoutMsgContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both exit paths set the result the same way: RESULT_OK with msgid only in full-item mode
        // after the read report has returned; otherwise they finish with no result set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (source == 0 && isMarkReadSuccess) {
                Intent intent = new Intent();
                intent.putExtra("msgid", msgId);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as onKeyDown, for back events that reach this handler.
        if (source == 0 && isMarkReadSuccess) {
            Intent intent = new Intent();
            intent.putExtra("msgid", msgId);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


}
