/*
 * Wraps one inflated calendar item view and keeps the year, month and day it shows, plus flags
 * that CalendarView sets on each repaint through update. A click on the item view is passed to the
 * registered OnDayClickListener together with this cell. getDate rebuilds a Calendar at midnight
 * from the stored fields, and the two TextView getters look up the item's labels.
 */
package com.dianping.luna.app.widget.calendar;

import android.view.View;
import android.widget.TextView;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Calendar;

public class DayCell implements View.OnClickListener {
  /**
   * When this is set and PatchProxy accepts a call, the dispatched result replaces the method's
   * own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private String subInfo;
  private int year = 0;
  /**
   * Uses Calendar.MONTH numbering, so 0 is January.
   */
  private int month = 0;
  private int day = 0;
  private boolean selected = false;
  private boolean currentMonth = false;
  private boolean today = false;
  private boolean weekend = false;
  private boolean selectable = false;


  private OnDayClickListener listener;
  protected View itemView;

  public DayCell(View itemView) {
    this.itemView = itemView;
    // The cell registers itself as the item's click listener, so each item view needs its own
    // DayCell.
    itemView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 41)) {
      PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 41);
    } else {
      // The view check ignores clicks from any view other than this cell's item; with no listener
      // set, a click does nothing.
      if (v == this.itemView && listener != null) {
        listener.onDayClick(this);
      }
    }

  }

  public void setOnDayClickListener(OnDayClickListener listener) {
    this.listener = listener;
  }

  public View getView() {
    return itemView;
  }

  public TextView getDateInfoView() {
    // Looked up with findViewById on each call rather than cached.
    return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 42) ? (TextView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 42) : (TextView) itemView.findViewById(R.id.date_info);
  }

  public TextView getSubInfoView() {
    return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 43) ? (TextView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 43) : (TextView) itemView.findViewById(R.id.date_subinfo);
  }

  public int getDay() {
    return day;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isCurrentMonth() {
    return currentMonth;
  }

  public void setWeekend(boolean weekend) {
    this.weekend = weekend;
  }

  public String getSubInfo() {
    return subInfo;
  }

  public void setSubInfo(String subInfo) {
    this.subInfo = subInfo;
  }

  public boolean isSelectable() {
    return selectable;
  }

  /**
   * Called for every cell on each refresh. currentMonth compares only the month, so it is true for
   * the grid's days in the shown month.
   */
  public void update(int year, int month, int day, boolean isToday, int displayMonth, boolean selectable) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.currentMonth = this.month == displayMonth;
    this.today = isToday;
    this.selectable = selectable;
  }

  public Calendar getDate() {
    Calendar cellDate;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 44)) {
      cellDate = (Calendar) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 44);
    } else {
      cellDate = Calendar.getInstance();
      // clear() resets every field, so the result is midnight of the stored day in the default
      // time zone.
      cellDate.clear();
      cellDate.set(Calendar.YEAR, this.year);
      cellDate.set(Calendar.MONTH, this.month);
      cellDate.set(Calendar.DAY_OF_MONTH, this.day);
    }

    return cellDate;
  }


  public interface OnDayClickListener {
    void onDayClick(DayCell cell);
  }
}
