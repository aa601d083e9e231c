/*
 * A plus/minus counter: it inflates a layout holding a minus button, a plus button and a text
 * view, and keeps the shown number between minCount and maxCount. Each click reads the number back
 * from the text view and steps it by one if the bound allows. It then writes the new value to the
 * text and to the public count field, tells the CountChangeListener, and lets updateButtons enable
 * or disable the two buttons. The callback must be set through setOperationCallback before any
 * click that changes the number. setTouchListenerForEditText adds a separate finger-lift callback
 * on both buttons.
 */
package com.dianping.luna.dish.order.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 数量选择器
 */
public class OperatorWidget extends LinearLayout {
    /**
     * Shared by every instance. When it is set and PatchProxy reports support for a method, that
     * method hands its arguments to PatchProxy and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private ImageButton subButton, addButton;
    private TextView refundCountView;

    /**
     * Upper bound for the count, 5 until setMaxCount replaces it; every listener call receives
     * this value.
     */
    private int maxCount = 5;
    private int minCount = 0;
    /**
     * Starts at 0 and changes only when a click actually steps the number; updateButtons reads it.
     */
    public int count = 0;

    private CountChangeListener countListener;

    private ActionUpListener actionUpListener;

    public OperatorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public OperatorWidget(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor, so the buttons and text view exist before any setter below is
     * called.
     */
    private void initView(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 1586)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 1586);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_operator, this, true);

            subButton = (ImageButton) findViewById(R.id.sub_btn);
            addButton = (ImageButton) findViewById(R.id.add_btn);
            refundCountView = (TextView) findViewById(R.id.tv_refund_count);

            // minCount is still its default 0 at this point, so the minus button always starts
            // disabled; updateButtons enables it after the first step up.
            if (minCount == 0) {
                subButton.setEnabled(false);
            }

            subButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1603)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1603);
                    } else {
                        // The text view is the source of the current number; if its text does not
                        // parse as an integer, refundCount stays 0.
                        int refundCount = 0;
                        try {
                            refundCount = Integer.parseInt(refundCountView.getText().toString());
                        } catch (Exception e) {
                        }
                        // At or below the floor only the minus button is disabled; count and the
                        // listener are left alone. Example: min 0 and text "3" gives text "2",
                        // count 2, then onDecrease(maxCount).
                        if (refundCount <= minCount) {
                            subButton.setEnabled(false);
                        } else {
                            refundCountView.setText((refundCount - 1) + "");
                            count = refundCount - 1;
                            countListener.onDecrease(maxCount);
                        }
                        // Runs in both branches; in the floor branch count keeps its old value, so
                        // button states follow count rather than the text.
                        updateButtons(count);
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1607)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1607);
                    } else {
                        int refundCount = 0;
                        try {
                            refundCount = Integer.parseInt(refundCountView.getText().toString());
                        } catch (Exception e) {
                        }
                        // Example: max 5 and text "5" only disables plus with no callback; text
                        // "4" becomes "5", count 5, then onIncrease(5).
                        if (refundCount >= maxCount) {
                            addButton.setEnabled(false);
                        } else {
                            refundCountView.setText((refundCount + 1) + "");
                            count = refundCount + 1;
                            countListener.onIncrease(maxCount);
                        }
                        updateButtons(count);
                    }
                }
            });
        }
    }

    /**
     * Stores the bound without refreshing the buttons, except when both max and min are 0, which
     * disables both buttons. With the default min of 0, setMaxCount(0) therefore locks the
     * counter.
     */
    public void setMaxCount(int maxCount) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(maxCount)}, this, patchRedirect, false, 1588)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(maxCount)}, this, patchRedirect, false, 1588);
        } else {
            this.maxCount = maxCount;
            if (this.maxCount == 0 && minCount == 0) {
                subButton.setEnabled(false);
                addButton.setEnabled(false);
            }
        }
    }

    /**
     * Only stores the floor; the button states change on the next click.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    /**
     * The max check comes first, so a count that is both at max and at min (max 0, min 0, count 0)
     * leaves minus enabled and plus disabled.
     */
    private void updateButtons(int currentCount) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(currentCount)}, this, patchRedirect, false, 1590)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(currentCount)}, this, patchRedirect, false, 1590);
        } else {
            if (currentCount >= maxCount) {
                subButton.setEnabled(true);
                addButton.setEnabled(false);
            } else if (currentCount <= minCount) {
                addButton.setEnabled(true);
                subButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
                subButton.setEnabled(true);
            }
        }

    }

    /**
     * Replaces any earlier listener; the click handlers call it directly whenever the number
     * changes.
     */
    public void setOperationCallback(CountChangeListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Shared by both buttons. It returns false so the touch is not consumed, and the button's
     * normal click handling still runs after onActionUp.
     */
    View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{view, motionEvent}, this, patchRedirect, false, 1604)) {
                return (boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this, patchRedirect, false, 1604);
            }
            boolean result = false;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (actionUpListener != null) {
                        actionUpListener.onActionUp();
                    }
                    break;
            }
            return result;
        }
    };

    /**
     * Stores the callback and puts editTouchListener on the plus and minus buttons; calling again
     * only replaces the callback.
     */
    public void setTouchListenerForEditText(ActionUpListener actionUpListener) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{actionUpListener}, this, patchRedirect, false, 1592)) {
            PatchProxy.accessDispatchVoid(new Object[]{actionUpListener}, this, patchRedirect, false, 1592);
        } else {
            this.actionUpListener = actionUpListener;
            addButton.setOnTouchListener(editTouchListener);
            subButton.setOnTouchListener(editTouchListener);
        }
    }


    /**
     * Both methods receive maxCount, not the new value; the new value is in the public count
     * field.
     */
    public interface CountChangeListener {
        void onIncrease(int max);

        void onDecrease(int max);
    }

    /**
     * Called when a finger lifts off either counter button.
     */
    public interface ActionUpListener {
        void onActionUp();
    }
}
