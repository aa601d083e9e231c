/*
 * Hosts the message list screen: it sets the title and a list layout, then places a
 * MsgCenterFragment in the content frame.
 */
package com.dianping.luna.dish.setting.view;

import android.os.Bundle;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.FragmentHelper;
import com.dianping.luna.app.view.BaseListFragment;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.setting.view.fragment.MsgCenterFragment;

public class MessageCenterActivity extends LunaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setContentView(R.layout.layout_list_activity);
        BaseListFragment baseListFragment = new BaseListFragment();
        // Looking the fragment up first means that when the activity is recreated and the fragment
        // manager restores the old fragment, no second one is added on top of it.
        MsgCenterFragment msgCenterFragment = (MsgCenterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        if (msgCenterFragment == null) {
            msgCenterFragment = MsgCenterFragment.newInstance();
            FragmentHelper.addFragment(getSupportFragmentManager(), msgCenterFragment, R.id.contentFrame);
        }
    }
}
