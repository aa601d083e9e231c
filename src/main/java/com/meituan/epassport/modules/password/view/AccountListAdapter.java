/*
 * Feeds a list view with accounts from AccInfo, one TextView row each, labelled by the login and
 * any non-zero part_key.
 */
package com.meituan.epassport.modules.password.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.modules.password.model.AccInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts found for a phone number. A row shows the login, and the business number after it
 * when the account has one. getItem returns the AccInfo.Account.
 */
public class AccountListAdapter extends BaseAdapter {

    private List<AccInfo.Account> items = new ArrayList<>();

    public void updateItems(List<AccInfo.Account> accounts) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list so that getCount
        // never throws.
        items = accounts != null ? accounts : new ArrayList<AccInfo.Account>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to TextView, so the root of biz_find_account_item must
        // be a TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.biz_find_account_item, parent, false);
        }
        AccInfo.Account account = items.get(position);
        // For example, part_key "123" shows "shop01（123）", while "0" or null shows "shop01" alone.
        boolean hasPartKey = !TextUtils.isEmpty(account.part_key) && !"0".equals(account.part_key);
        view.setText(hasPartKey ? account.login + "（" + account.part_key + "）" : account.login);
        return view;
    }
}
