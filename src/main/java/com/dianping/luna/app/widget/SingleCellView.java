/*
 * A one-row cell that inflates a content layout and a line layout into itself, then caches its
 * child views by id. Both constructors run initViews; the XML constructor then fills the title and
 * subtitle from attributes. Subclasses change the row by overriding getLayoutRes or onViewCreated.
 * Both overrides run inside this constructor, before any subclass field initializers.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SingleCellView extends LinearLayout {
    public static ChangeQuickRedirect quickRedirect;
    protected Context context;
    protected LayoutInflater inflater;
    protected TextView titleView;
    protected TextView subTitleView;
    protected View moreView;
    protected ImageView iconView;
    protected View bottomLine;
    protected View topLine;
    protected FrameLayout centerContainer;
    protected LinearLayout rightContainer;

    public SingleCellView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SingleCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // Indices 0 and 1 are positions in the SingleCellView styleable array. An attribute that
        // is absent yields null text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleCellView);
        titleView.setText(a.getText(0));
        subTitleView.setText(a.getText(1));
        // The TypedArray must be recycled once both values have been read.
        a.recycle();
    }

    private void initViews() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 266)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 266);
            return;
        }
        inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, each layout is added to this LinearLayout in call order:
        // the content first, then the lines.
        inflater.inflate(getLayoutRes(), this, true);
        inflater.inflate(R.layout.view_item_line, this,
                true);
        // A layout from getLayoutRes that lacks one of these ids leaves the matching field null.
        titleView = (TextView) findViewById(R.id.biz_title);
        subTitleView = (TextView) findViewById(R.id.biz_subtitle);
        moreView = findViewById(R.id.biz_more);
        iconView = (ImageView) findViewById(R.id.biz_icon);
        topLine = findViewById(R.id.line_top);
        bottomLine = findViewById(R.id.line_bottom);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        centerContainer = (FrameLayout) findViewById(R.id.center_container);
        // Runs after every lookup so that overrides can use rightContainer and the other fields.
        onViewCreated();
    }

    protected int getLayoutRes() {
        return R.layout.single_cell_item;
    }

    protected void onViewCreated() {
    }

    public TextView getTitleView() {
        return titleView;
    }

    public SingleCellView setTitle(String title) {
        // With a redirect active, whatever PatchProxy returns is passed back in place of this.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{title}, this, quickRedirect, false, 273)) {
            return (SingleCellView) PatchProxy.accessDispatch(new Object[]{title}, this, quickRedirect, false, 273);
        } else {
            titleView.setText(title);
            return this;
        }
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }
}
