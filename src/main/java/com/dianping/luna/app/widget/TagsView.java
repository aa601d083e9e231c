/*
 * Renders a list of HintLabel entries as a horizontal row of single-line TextView tags inside this
 * LinearLayout. Every public setter ends in renderTags, which clears the old children and rebuilds
 * them from the list. The margin variants first store tagMargin, which then applies to that render
 * and to every later one. Each tag takes its color from its label, or a fixed default. Its
 * background is the label's icon, or else a stroked copy of the bordered drawable resource.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.dish.order.model.entity.HintLabel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class TagsView extends LinearLayout {

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsView(Context context) {
        super(context);
    }

    /**
     * Field initializers run before this body, so these labels render with the default 6dp margin.
     */
    public TagsView(Context context, ArrayList<HintLabel> label) {
        super(context);
        setTagArray(label);
    }

    public TagsView(Context context, ArrayList<HintLabel> label,float margin) {
        super(context);
        setTagArray(label,margin);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The left margin in dp before each tag. It persists between calls, so setTagArray(list)
     * reuses the last margin set, or 6 if none was set.
     */
    private float tagMargin = 6.0f;
    public void setTagArray(ArrayList<HintLabel> label,float margin){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { label ,new Float(margin)}, this, changeQuickRedirect, false, 243)){
            PatchProxy.accessDispatchVoid(new Object[] { label,new Float(margin)}, this, changeQuickRedirect, false, 243);
        }else{
            tagMargin = margin;
            setTagArray(label);
        }

    }
    /**
     * Wraps the single label in a new list so it goes through the same rendering as an array.
     */
    public void setTag(HintLabel label,float margin){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { label ,new Float(margin)}, this, changeQuickRedirect, false, 244)){
            PatchProxy.accessDispatchVoid(new Object[] { label,new Float(margin)}, this, changeQuickRedirect, false, 244);
        }else{
            ArrayList<HintLabel> list = new ArrayList<HintLabel>();
            tagMargin = margin;
            list.add(label);
            renderTags(list);
        }

    }

    public void setTagArray(ArrayList<HintLabel> label){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { label }, this, changeQuickRedirect, false, 245)){
            PatchProxy.accessDispatchVoid(new Object[] { label }, this, changeQuickRedirect, false, 245);
        }else{
            renderTags(label);
        }
    }

    private void renderTags(ArrayList<HintLabel> label) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { label }, this, changeQuickRedirect, false, 246)){
            PatchProxy.accessDispatchVoid(new Object[] { label }, this, changeQuickRedirect, false, 246);
        }else{
            // A null list leaves the current tags in place, while an empty list clears them all.
            if (label != null) {
                this.removeAllViews();

                // One LayoutParams object is shared by every tag, so all tags get the same
                // spacing. With tagMargin 6, each tag, including the first, sits 6dp (converted to
                // pixels) to the right of what precedes it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DisplayUtil.dpToPx(getContext(), tagMargin);
                lp.gravity = Gravity.CENTER_VERTICAL;
                for (int i = 0; i < label.size(); i++) {
                    //do not display the invalid tags
                    if(!label.get(i).isInvalid()) {
                        TextView view = new TextView(getContext());
                        view.setLayoutParams(lp);
                        // This default stays in effect whenever the label's color string cannot be
                        // parsed, because the exception below is swallowed.
                        int color = Color.parseColor("#ffff8400");
                        try{
                            color = Color.parseColor(label.get(i).getColor());
                        }catch (Exception e){

                        }
                        // A label's own icon is used as is and gets no colored stroke; only the
                        // fallback border drawable is tinted.
                        Drawable background = label.get(i).getIcon();
                        if (background == null) {
                            background = this.getResources().getDrawable(R.drawable.tags_background_border);
                            if (background == null || !(background instanceof GradientDrawable)) {
                                // Returning here ends the whole render. Tags already added stay in
                                // place, and the remaining labels are not drawn.
                                return;
                            }
                            // own copy of the state, so each tag keeps its own stroke color
                            background = background.mutate();
                            ((GradientDrawable) background).setStroke(2, color);
                        }
                        view.setBackgroundDrawable(background);
                        view.setTextColor(color);
                        // setTextSize reads getSize as scaled pixels.
                        view.setTextSize(label.get(i).getSize());
                        view.setSingleLine(true);
                        view.setEllipsize(TextUtils.TruncateAt.END);
                        view.setText(label.get(i).getText());
                        this.addView(view);
                    }

                }
            }
        }

    }
}
