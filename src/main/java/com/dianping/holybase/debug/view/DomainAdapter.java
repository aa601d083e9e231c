/*
 * Shows each DomainEntry as a row with a button labelled with the entry's bizName and a text field
 * holding its effective URL. Tapping the button opens a single-choice dialog listing the values of
 * the entry's domains map. Choosing a value puts it in the field, stores it on the entry through
 * setOverrideUrl and records its index in selectedIndex, which sets the preselected item of the
 * next dialog opened from any row.
 */
package com.dianping.holybase.debug.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.dianping.holybase.R;
import com.dianping.holybase.debug.domain.DomainEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DomainAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The list is kept as given, not copied; a null list counts as zero rows.
	 */
	private final List<DomainEntry> domains;

	public DomainAdapter(Context ctxt, List<DomainEntry> values) {
		this.context = ctxt;
		this.domains = values;
	}

	public int getCount() {
		return domains == null ? 0 : domains.size();
	}

	public Object getItem(int position) {
		return domains == null ? null : domains.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * One index for the whole adapter, not one per entry: it starts at 0 and each pick from any
	 * row's dialog replaces it.
	 */
	private int selectedIndex = 0;

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so the field is always
		// refilled from the entry; typed text is not written back.
		View row = LayoutInflater.from(context).inflate(R.layout.debug_domain_item, null);

		Button domainSelector = (Button) row.findViewById(R.id.domain_selector);
		final EditText urlText = (EditText) row.findViewById(R.id.debug_domain);

		final DomainEntry entry = domains.get(position);
		domainSelector.setText(entry.bizName);
		urlText.setText(entry.getEffectiveUrl());

		// Names follow the map's iteration order, so the dialog's index which points at the same
		// value in names.
		final String[] names = new String[entry.domains.size()];
		List list = new ArrayList();
		for (Map.Entry<String, String> item : entry.domains.entrySet()) {
			list.add(item.getValue());
		}
		for (int i = 0; i < list.size(); i++) {
			names[i] = (String) list.get(i);
		}
		domainSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (names != null && names.length > 0) {
					new AlertDialog.Builder(context).setTitle("域名选择").setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setSelectedIndex(which);
							urlText.setText(names[which]);
							entry.setOverrideUrl(names[which]);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
			}
		});

		return row;
	}

	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
	}
}
