/*
 * Displays one month as a fixed grid of 42 DayCell views and tracks one selected day. Each setDate
 * overload picks a selection mode and seeds the shared Calendars. moveToMonthStart then records
 * the shown month and rewinds displayCalendar to the first grid cell. refreshCells walks that date
 * forward one day per cell and decides for each whether it is today, yesterday, selected or
 * selectable before painting its views. The month arrows and day clicks re-enter the same
 * moveToMonthStart and refreshCells sequence, and a chosen day is reported through
 * OnDateChangeListener.
 */
package com.dianping.luna.app.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener {
  /**
   * When this is set and PatchProxy accepts a call, the method's body below is skipped and the
   * dispatched result is used.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private OnDateChangeListener dateChangeListener;
  protected ImageButton preMonthButton;
  protected ImageButton nextMonthButton;
  /**
   * Boundary for the limit modes. refreshCells reads it only when neither useRange nor useList is
   * set, and a null value there makes every day selectable.
   */
  protected Calendar limitDate;

  protected LinearLayout tipLayout;
  protected TextView tipText;

  protected Context context;

  /**
   * The constructor sets 2, which is Calendar.MONDAY; moveToMonthStart computes a grid offset only
   * for MONDAY and SUNDAY.
   */
  protected int firstDayOfWeek;
  /**
   * Month (0 to 11) and year being shown. They are set before displayCalendar is rewound, so they
   * never take the values of the grid's leading days from the previous month.
   */
  protected int displayMonth;
  protected int displayYear;

  /**
   * After moveToMonthStart this holds the date of the top-left cell, which can fall in the
   * previous month.
   */
  protected Calendar displayCalendar;
  protected Calendar today;
  /**
   * Scratch date moved forward one day per cell during refreshCells, so no Calendar is created per
   * cell.
   */
  protected Calendar cellDate;
  /**
   * A time of 0 millis means nothing is selected; refreshCells then highlights no cell.
   */
  protected Calendar selectedDate;
  protected ArrayList<DayCell> dayCells;

  protected TextView monthTitle;
  /**
   * In list mode this is true after a forward step; updateTitle then shows only the back arrow,
   * and when it is false only the forward arrow.
   */
  protected boolean navigatedForward;

  /**
   * refreshCells checks useRange first, then useList, then the limit rules; useList limits
   * selection to the days in selectableDates.
   */
  protected boolean useList;
  private Calendar startDate;
  private Calendar endDate;
  private List<Calendar> disabledDates;
  private Long[] holidays;

  LinearLayout contentLayout;
  private List<Calendar> selectableDates;

  private boolean useRange;
  /**
   * Used with limitDate: 0 allows days on or before the limit, and any other value allows days on
   * or after it.
   */
  private int direction;
  /**
   * When this is false and limitDate is set, no day passes the limit check.
   */
  private boolean limitEnabled;

  public CalendarView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.useList = false;
    this.useRange = false;
    this.contentLayout = null;
    this.firstDayOfWeek = 2;
    this.displayMonth = 0;
    this.displayYear = 0;
    this.selectedDate = Calendar.getInstance();
    this.displayCalendar = Calendar.getInstance();
    this.today = Calendar.getInstance();
    this.cellDate = Calendar.getInstance();
    this.selectableDates = new ArrayList();
    this.dayCells = new ArrayList();
    this.monthTitle = null;
    this.navigatedForward = false;

    this.direction = 1;
    this.limitEnabled = false;

    this.context = context;
    // initView must come after the context field is assigned, because createRow builds every row
    // from it.
    initView();
  }

  public CalendarView(Context context) {
    this(context, null);
  }

  public void setOnDateChangeListener(OnDateChangeListener listener) {
    this.dateChangeListener = listener;
  }

  protected void initView() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 46)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 46);
    } else {
      // Attaching the inflated layout to this view lets the findViewById calls below resolve its
      // children.
      LayoutInflater.from(getContext()).inflate(R.layout.calendar_layout, this, true);
      preMonthButton = (ImageButton) findViewById(R.id.btn_pre_month);
      nextMonthButton = (ImageButton) findViewById(R.id.btn_next_month);
      monthTitle = (TextView) findViewById(R.id.month_title);
      // 屏蔽点击事件
      findViewById(R.id.rl_date_arrow).setOnClickListener(null);
      preMonthButton.setOnClickListener(this);
      nextMonthButton.setOnClickListener(this);
      contentLayout = (LinearLayout) findViewById(R.id.layout_content);

      tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
      tipText = (TextView) findViewById(R.id.tip);
      // The cells are built only once here; later month changes only repaint them.
      createCells();
    }
  }

  public void setDate(Calendar calendar) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar}, this, changeQuickRedirect, false, 47)) {
      PatchProxy.accessDispatchVoid(new Object[]{calendar}, this, changeQuickRedirect, false, 47);
    } else {
      // Marks the given date as today and shows its month, with the limit rules applied unless
      // range mode was set earlier.
      this.useList = false;
      today.setTimeInMillis(calendar.getTimeInMillis());
      displayCalendar.setTimeInMillis(calendar.getTimeInMillis());
      moveToMonthStart();
      refreshCells();
    }
  }

  public void setDate(Calendar calendar, Calendar selected, List<Calendar> list) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar, selected, list}, this, changeQuickRedirect, false, 48)) {
      PatchProxy.accessDispatchVoid(new Object[]{calendar, selected, list}, this, changeQuickRedirect, false, 48);
    } else {
      this.useList = true;
      this.navigatedForward = false;
      selectableDates = list;
      today.setTimeInMillis(calendar.getTimeInMillis());
      displayCalendar.setTimeInMillis(calendar.getTimeInMillis());
      selectedDate.setTimeInMillis(selected.getTimeInMillis());
      // get(2) is the MONTH field. If selected falls in the same month as the given date, that
      // month is shown. Otherwise the view opens on the following month with navigatedForward set,
      // which swaps the arrows so the user can step back.
      if (displayCalendar.get(2) == selectedDate.get(2)) {
        moveToMonthStart();
        refreshCells();
      } else {
        // showNextMonth increments these, so they must first hold the given date's month and year;
        // for example, month 11 of 2023 becomes month 0 of 2024.
        displayMonth = displayCalendar.get(2);
        displayYear = displayCalendar.get(1);
        showNextMonth();
      }
    }

  }

  public void setDate(Calendar mStartDate, Calendar mEndDate, Calendar defaultDate, List<Calendar> mDisabledDates) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mStartDate, mEndDate, defaultDate, mDisabledDates}, this, changeQuickRedirect, false, 49)) {
      PatchProxy.accessDispatchVoid(new Object[]{mStartDate, mEndDate, defaultDate, mDisabledDates}, this, changeQuickRedirect, false, 49);
    } else {
      useList = false;
      // Range mode opens on the month that holds endDate and preselects defaultDate. A day is
      // selectable from startDate through endDate unless it matches one of disabledDates.
      useRange = true;
      startDate = mStartDate;
      endDate = mEndDate;
      disabledDates = mDisabledDates;
      displayCalendar.setTimeInMillis(endDate.getTimeInMillis());
      selectedDate.setTimeInMillis(defaultDate.getTimeInMillis());
      moveToMonthStart();
      refreshCells();
    }
  }

  /**
   * 设置限制日期，日期之前（默认）或之后（反之）不可选
   *
   * @param calendar 当天日期
   * @param limit    限制日期
   * @param enabled  true:可选；false：不可选；
   */
  public void setDate(Calendar calendar, Calendar limit, boolean enabled) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar, limit, new Boolean(enabled)}, this, changeQuickRedirect, false, 50)) {
      PatchProxy.accessDispatchVoid(new Object[]{calendar, limit, new Boolean(enabled)}, this, changeQuickRedirect, false, 50);
    } else {
      limitEnabled = enabled;

      today.setTimeInMillis(calendar.getTimeInMillis());
      displayCalendar.setTimeInMillis(calendar.getTimeInMillis());

      limitDate = limit;
      // Zero millis clears the selection. direction keeps its earlier value, which is 1 unless it
      // was set before.
      selectedDate.setTimeInMillis(0);
      moveToMonthStart();
      refreshCells();
    }

  }

  /**
   * @param selectedDate 默认选择日期
   */
  public void setDate(Calendar calendar, Calendar limit, Calendar selectedDate, int direction, boolean enabled) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar, limit, selectedDate, new Integer(direction), new Boolean(enabled)}, this, changeQuickRedirect, false, 51)) {
      PatchProxy.accessDispatchVoid(new Object[]{calendar, limit, selectedDate, new Integer(direction), new Boolean(enabled)}, this, changeQuickRedirect, false, 51);
    } else {
      limitEnabled = enabled;

      today.setTimeInMillis(calendar.getTimeInMillis());
      displayCalendar.setTimeInMillis(calendar.getTimeInMillis());

      limitDate = limit;
      this.direction = direction;
      this.selectedDate.setTimeInMillis(selectedDate.getTimeInMillis());
      moveToMonthStart();
      refreshCells();
    }

  }

  /**
   * @param calendar  当天日期
   * @param limit     限制日期
   * @param direction 限制方向：0:往过去；1:往未来；
   * @param enabled   true:可选；false：不可选；
   */
  public void setDate(Calendar calendar, Calendar limit, int direction, boolean enabled) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar, limit, new Integer(direction), new Boolean(enabled)}, this, changeQuickRedirect, false, 52)) {
      PatchProxy.accessDispatchVoid(new Object[]{calendar, limit, new Integer(direction), new Boolean(enabled)}, this, changeQuickRedirect, false, 52);
    } else {
      limitEnabled = enabled;

      today.setTimeInMillis(calendar.getTimeInMillis());
      displayCalendar.setTimeInMillis(calendar.getTimeInMillis());

      limitDate = limit;
      this.direction = direction;
      // The limit day itself starts out selected.
      selectedDate.setTimeInMillis(limit.getTimeInMillis());
      moveToMonthStart();
      refreshCells();
    }

  }

  public void setHoliday(Long[] holidays) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holidays}, this, changeQuickRedirect, false, 53)) {
      PatchProxy.accessDispatchVoid(new Object[]{holidays}, this, changeQuickRedirect, false, 53);
    } else {
      this.holidays = holidays;
      // Only a non-empty array causes a repaint; null or empty still replaces the stored value but
      // leaves the grid as drawn.
      if (holidays != null && holidays.length != 0) {
        refreshCells();
      }
    }
  }

  /**
   * Takes effect on the next refreshCells; nothing is repainted here.
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }

  @Override
  public void onClick(View view) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 54)) {
      PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 54);
    } else {
      // Only the two arrow buttons register this listener, so any other id does nothing.
      int id = view.getId();
      if (id == R.id.btn_pre_month) {
        showPreviousMonth();
      } else if (id == R.id.btn_next_month) {
        showNextMonth();
      }
    }

  }

  private void createCells() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 55)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 55);
    } else {
      dayCells.clear();
      // Six rows of seven cover any month: at most 6 leading days plus 31 days fill 37 of the 42
      // cells.
      for (int i = 0; i < 6; i++) {
        LinearLayout row = createRow(0);
        row.setGravity(Gravity.CENTER);

        for (int j = 0; j < 7; j++) {
          View item = createItemView();
          LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          params.weight = 1.0f;
          row.addView(item, params);

          DayCell dayCell = createDayCell(item);
          // Columns 5 and 6 are Saturday and Sunday when the week starts on Monday, as the
          // constructor sets it.
          if (j == 5 || j == 6) {
            dayCell.setWeekend(true);
          }
          // All 42 cells share this one listener, which works on the view's shared selection
          // state.
          dayCell.setOnDayClickListener(dayClickListener);
          dayCells.add(dayCell);
        }

        // Each row is followed by a one-pixel divider, so contentLayout holds rows and dividers in
        // turn.
        contentLayout.addView(row);
        View divider = new View(getContext(), null);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        divider.setLayoutParams(dividerParams);
        contentLayout.addView(divider);
      }
    }

  }

  /**
   * Protected, so a subclass can return its own DayCell type for each item view.
   */
  protected DayCell createDayCell(View item) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 56)) {
      return (DayCell) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 56);
    } else {
      return new DayCell(item);
    }

  }

  protected View createItemView() {
    View view;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 57)) {
      view = (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 57);
    } else {

      view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_item, null, false);
      view.setPadding(8, 8, 8, 8);
    }

    return view;
  }

  private DayCell.OnDayClickListener dayClickListener = new DayCell.OnDayClickListener() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDayClick(DayCell dayCell) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dayCell}, this, changeQuickRedirect, false, 45)) {
        PatchProxy.accessDispatchVoid(new Object[]{dayCell}, this, changeQuickRedirect, false, 45);
      } else {
        // Days from the neighbouring months are drawn blank and ignore clicks.
        if (!dayCell.isCurrentMonth()) {
          return;
        }
        if (dayCell.isSelectable()) {
          // selectedDate is updated before the listener is told, because the listener receives
          // that same Calendar. refreshCells afterwards moves the highlight from the old cell to
          // this one.
          selectedDate.setTimeInMillis(dayCell.getDate().getTimeInMillis());
          dayCell.setSelected(true);
          notifyDateChanged(dayCell);
          refreshCells();
        }
      }
    }
  };


  protected void notifyDateChanged(DayCell dayCell) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dayCell}, this, changeQuickRedirect, false, 58)) {
      PatchProxy.accessDispatchVoid(new Object[]{dayCell}, this, changeQuickRedirect, false, 58);
    } else {
      if (this.dateChangeListener != null) {
        // Passes the view's own selectedDate object, so a listener that keeps or changes it shares
        // state with the view.
        this.dateChangeListener.onDateChanged(selectedDate);
      }
    }
  }

  private LinearLayout createRow(int orientation) {
    LinearLayout layout;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(orientation)}, this, changeQuickRedirect, false, 61)) {
      layout = (LinearLayout) PatchProxy.accessDispatch(new Object[]{new Integer(orientation)}, this, changeQuickRedirect, false, 61);
    } else {

      layout = new LinearLayout(context);
      layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
      LayoutParams layoutParams = new LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      layout.setLayoutParams(layoutParams);
      layout.setOrientation(orientation);
    }

    return layout;
  }


  /**
   * Compares by calendar day only, so the time of day is ignored: first the year, then get(6), the
   * day of year. It returns -1, 0 or 1 for before, same day or after. For example, 5 March against
   * 7 March of the same year skips both branches and keeps the initial -1.
   */
  protected int compareDate(Calendar calendar, Calendar limitDate) {
    int result = -1;
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{calendar, limitDate}, this, changeQuickRedirect, false, 62)) {
      result = (int) PatchProxy.accessDispatch(new Object[]{calendar, limitDate}, this, changeQuickRedirect, false, 62);
    } else {
      if (calendar.get(1) < limitDate.get(1)) {
        result = -1;
      } else if (calendar.get(1) > limitDate.get(1)) {
        result = 1;
      } else if (calendar.get(6) >= limitDate.get(6)) {
        result = calendar.get(6) > limitDate.get(6) ? 1 : 0;
      }
    }
    return result;
  }

  protected void refreshCells() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 63)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 63);
    } else {
      // get(1), get(2) and get(5) are the YEAR, MONTH and DAY_OF_MONTH of the selection.
      boolean hasSeleted = selectedDate.getTimeInMillis() != 0L;
      int sYear = selectedDate.get(1);
      int sMonth = selectedDate.get(2);
      int sDay = selectedDate.get(5);

      // Starts from the grid's first cell as left by moveToMonthStart, so every path that changes
      // the month calls that first.
      this.cellDate.setTimeInMillis(displayCalendar.getTimeInMillis());
      this.cellDate.setFirstDayOfWeek(this.firstDayOfWeek);

      // Yesterday is taken from the device clock, while isToday below compares against the today
      // field.
      Calendar yesterday = CalendarUtils.getYesterday();

      for (int i = 0; i < dayCells.size(); i++) {
        int nYear = cellDate.get(Calendar.YEAR);
        int nMonth = cellDate.get(Calendar.MONTH);
        int nDay = cellDate.get(Calendar.DAY_OF_MONTH);
        int nWeek = cellDate.get(Calendar.DAY_OF_WEEK);

        DayCell cell = dayCells.get(i);
        boolean isToday = today.get(Calendar.YEAR) == nYear && today.get(Calendar.MONTH) == nMonth && today.get(Calendar.DATE) == nDay;
        boolean isYesterday = yesterday != null && yesterday.get(Calendar.YEAR) == nYear && yesterday.get(Calendar.MONTH) == nMonth && yesterday.get(Calendar.DATE) == nDay;

        boolean isSelectable = false;
        if (useRange) {
          if (compareDate(cellDate, startDate) >= 0 && compareDate(cellDate, endDate) <= 0) {
            isSelectable = true;
          }

          if (isSelectable && disabledDates != null) {
            for (int k = 0; k < disabledDates.size(); k++) {
              if (compareDate(cellDate, disabledDates.get(k)) == 0) {
                isSelectable = false;
                break;
              }
              isSelectable = true;
            }
          }
        } else if (useList) {
          // A day is selectable only when it falls on the same calendar day as some entry; an
          // empty list leaves every day unselectable.
          for (int j = 0; j < selectableDates.size(); j++) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(selectableDates.get(j).getTimeInMillis());
            if (compareDate(cellDate, mCalendar) == 0) {
              isSelectable = true;
              break;
            }
          }
        } else {
          if (limitDate != null) {
            //0:往过去；1:往未来；
            if (direction == 0) {
              // compareDate(limitDate, cellDate) >= 0 means the limit is on or after the cell.
              // With a limit of 10 May, for example, 9 and 10 May pass and 11 May does not.
              if (limitEnabled && compareDate(limitDate, cellDate) >= 0) {
                isSelectable = true;
              }
            } else {
              // <= 0 means the limit is on or before the cell, so the limit day and every later
              // day pass.
              if (limitEnabled && compareDate(limitDate, cellDate) <= 0) {
                isSelectable = true;
              }
            }
          } else {
            isSelectable = true;
          }
        }

        // update compares only the month with displayMonth, and that decides whether the cell is
        // drawn and clickable.
        cell.update(nYear, nMonth, nDay, isToday, displayMonth, isSelectable);
        // Year, month and day must all match, so the same day in another year is not highlighted.
        boolean isSelectedDate = (hasSeleted && sDay == nDay && sMonth == nMonth && sYear == nYear);
        cell.setSelected(isSelectedDate);
        cell.setSubInfo("");

        if (holidays != null && holidays.length != 0) {
          for (int k = 0; k < holidays.length; k++) {
            Long timeInMillis = holidays[k];
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            if (compareDate(calendar, cell.getDate()) == 0) {
            }
          }

        }

        // The date fields for this cell were read at the top of the loop, so advancing here gives
        // the next cell the following day.
        cellDate.add(Calendar.DATE, 1);

        View itemView = dayCells.get(i).getView();
        TextView dateInfoView = dayCells.get(i).getDateInfoView();
        // The day number is written first, then replaced below by the today or yesterday label, or
        // blanked for days outside the month.
        dateInfoView.setText(String.valueOf(cell.getDay()));

        final View itemInnerView = itemView.findViewById(R.id.item_inner);

        if (cell.isCurrentMonth()) {
          if (isToday) {
            // When a day would match both labels, the today label wins.
            dateInfoView.setText("今天");
          } else if (isYesterday) {
            dateInfoView.setText("昨天");
          }
          if (isSelectedDate) {
            itemView.setSelected(true);
            itemInnerView.setBackgroundResource(R.drawable.bg_calendar_selected);
            dateInfoView.setTextColor(Color.WHITE);
          } else {
            itemInnerView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            itemInnerView.setBackgroundResource(0);
            itemView.setSelected(false);
            if (cell.isSelectable() == true) {
              dateInfoView.setTextColor(Color.parseColor("#FF333333"));
            } else {
              dateInfoView.setTextColor(Color.parseColor("#FF999999"));
            }
          }
        } else {
          dateInfoView.setText("");
          itemInnerView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        TextView subInfoView = dayCells.get(i).getSubInfoView();
        if (subInfoView != null) {
          if (cell.getSubInfo() != null) {
            subInfoView.setText(cell.getSubInfo());
          } else {
            subInfoView.setText("");
          }
          if (cell.isCurrentMonth()) {
            if (isSelectedDate) {
              subInfoView.setTextColor(Color.WHITE);
            } else if (cell.isSelectable() == true) {
              // Today's sub-label keeps its own color whether the day is selectable or not.
              if (isToday) {
                subInfoView.setTextColor(Color.parseColor("#FFFF8000"));
              } else {
                subInfoView.setTextColor(Color.BLACK);
              }
            } else {
              if (isToday) {
                subInfoView.setTextColor(Color.parseColor("#FFFF8000"));
              } else {
                subInfoView.setTextColor(Color.parseColor("#FF999999"));
              }
            }
          } else {
            subInfoView.setText("");
          }
        }

      }
    }

  }

  protected void moveToMonthStart() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 64)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 64);
    } else {
      // Month and year are read before the rewind below, because the grid's first cell may belong
      // to the previous month.
      this.displayMonth = this.displayCalendar.get(Calendar.MONTH);
      this.displayYear = this.displayCalendar.get(Calendar.YEAR);
      this.displayCalendar.set(Calendar.DAY_OF_MONTH, 1);

      // Called while displayCalendar sits on day 1, so the title names the shown month, for
      // example 2024年03月, and not the first cell's month.
      updateTitle();

      int dayOffset = 0;
      // The offset is the number of leading days from the previous month. With a Monday start, a
      // month beginning on Wednesday (DAY_OF_WEEK 4) gives 2; one beginning on Sunday (1) gives
      // -1, which wraps to 6.
      if (this.firstDayOfWeek == Calendar.MONDAY) {
        dayOffset = this.displayCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (dayOffset < 0) {
          dayOffset = 6;
        }
      }

      // SUNDAY is 1, so with a Sunday start the offset is never negative; a month beginning on
      // Wednesday gives 3.
      if (this.firstDayOfWeek == Calendar.SUNDAY) {
        dayOffset = this.displayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOffset < 0) {
          dayOffset = 6;
        }
      }

      // Adding to DAY_OF_WEEK moves across month boundaries like adding days, which leaves
      // displayCalendar on the first grid cell.
      this.displayCalendar.add(Calendar.DAY_OF_WEEK, -dayOffset);
    }

  }

  protected void updateTitle() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 65)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 65);
    } else {
      monthTitle.setText(DateFormat.format("yyyy年MM月", this.displayCalendar));
      if (useList) {
        if (navigatedForward) {
          preMonthButton.setVisibility(View.VISIBLE);
          nextMonthButton.setVisibility(View.GONE);
        } else {
          preMonthButton.setVisibility(View.GONE);
          nextMonthButton.setVisibility(View.VISIBLE);
        }
      } else {
        preMonthButton.setVisibility(View.VISIBLE);
        nextMonthButton.setVisibility(View.VISIBLE);
      }
    }

  }

  private void showPreviousMonth() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 67)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 67);
    } else {
      // Works from displayMonth and displayYear and not from displayCalendar, which may point into
      // the previous month after moveToMonthStart. January (0) wraps to December (11) of the year
      // before.
      this.displayMonth--;
      if (this.displayMonth == -1) {
        this.displayMonth = 11;
        this.displayYear--;
      }

      this.displayCalendar.set(Calendar.MONTH, displayMonth);
      this.displayCalendar.set(Calendar.YEAR, displayYear);
      this.displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
      // Stepping back brings back the forward-only arrow in list mode.
      this.navigatedForward = false;
      moveToMonthStart();
      refreshCells();
    }
  }

  private void showNextMonth() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 69)) {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 69);
    } else {
      this.displayMonth++;
      // December (11) wraps to January (0) of the next year.
      if (this.displayMonth == 12) {
        this.displayMonth = 0;
        this.displayYear++;
      }

      this.displayCalendar.set(Calendar.MONTH, displayMonth);
      this.displayCalendar.set(Calendar.YEAR, displayYear);
      this.displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
      // Stepping forward leaves only the back arrow in list mode.
      this.navigatedForward = true;
      moveToMonthStart();
      refreshCells();
    }
  }

  /**
   * Receives the view's selectedDate after a selectable day of the shown month is clicked.
   */
  public interface OnDateChangeListener {
    void onDateChanged(Calendar calendar);
  }

}
