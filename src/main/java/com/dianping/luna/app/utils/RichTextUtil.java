/*
 * Turns a string into styled text on a TextView. A JSON object or array is read as segments, each
 * with its own text and styles, and any other string is shown as it is. A wrapping object with a
 * richtextlist key also styles the view's background (fill, rounded corners, border) before
 * setting the segments. buildSpannable joins segments by calling buildSpan for each, and buildSpan
 * uses getTextSizePx to pick a size resource. Malformed input never throws to the caller: a bad
 * style is skipped, and a parse failure falls back to the raw string.
 */
package com.dianping.luna.app.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.app.LunaApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichTextUtil {
    public static ChangeQuickRedirect quickRedirect;
    private static final String tag = RichTextUtil.class.getSimpleName();

    /**
     * Maps the exact textstyle values that buildSpan accepts to Typeface constants. Matching is
     * case-sensitive, so "bold" adds no style.
     */
    public static HashMap<String,Integer> textStyles = new HashMap<String, Integer>();

    static{
        textStyles.put("Bold", Typeface.BOLD);
        textStyles.put("Italic", Typeface.ITALIC);
        textStyles.put("Bold_Italic", Typeface.BOLD_ITALIC);
    }

    public static void setRichText(String text, TextView view){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{text, view}, null, quickRedirect, true, 402)) {
            PatchProxy.accessDispatchVoid(new Object[]{text, view}, null, quickRedirect, true, 402);
            return;
        }
        // Null or empty text, or a null view, leaves the view unchanged.
        if(TextUtils.isEmpty(text) || view == null){
            return;
        }

        try {
            // Only text wrapped in braces or brackets is parsed. Anything else, and any exception
            // thrown below (including malformed JSON), ends in showing the raw string.
            if (text.startsWith("{") && text.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(text);
                // A richtextlist key marks the labelled form, whose other keys style the
                // background. Without that key, the object itself is one segment.
                if(jsonObject.has("richtextlist")) {
                    GradientDrawable background = new GradientDrawable();
                    String labelColor = jsonObject.optString("labelcolor");
                    // An empty labelcolor and an unparseable one both give a transparent fill.
                    if(!TextUtils.isEmpty(labelColor)) {
                        try {
                            background.setColor(Color.parseColor(labelColor));
                        } catch (Exception e) {
                            background.setColor(Color.TRANSPARENT);
                        }
                    }else{
                        background.setColor(Color.TRANSPARENT);
                    }

                    float radius = (float) jsonObject.optDouble("cornerradius");
                    // A nonzero radius, in dp, rounds the corners and also sets the left and right
                    // padding. Top and bottom padding are kept.
                    if(radius != 0){
                        background.setCornerRadius(DisplayUtil.dpToPx(view.getContext(), radius));
                        view.setPadding(DisplayUtil.dpToPx(view.getContext(), radius), view.getPaddingTop(), DisplayUtil.dpToPx(view.getContext(), radius), view.getPaddingBottom());
                    }

                    String borderColor = jsonObject.optString("bordercolor");
                    float borderWidth = (float) jsonObject.optDouble("borderwidth");
                    // The border needs both a color and a nonzero width in dp. An unparseable
                    // color leaves the background without a stroke.
                    if(!TextUtils.isEmpty(borderColor) && borderWidth != 0){
                        try {
                            background.setStroke(DisplayUtil.dpToPx(view.getContext(), borderWidth), Color.parseColor(borderColor));
                        } catch (Exception e) {
                        }
                    }

                    view.setBackgroundDrawable(background);

                    // If richtextlist is neither an object nor an array, the background is set but
                    // the text is left as it was.
                    Object obj = jsonObject.opt("richtextlist");
                    if(obj instanceof JSONObject){
                        view.setText(buildSpan((JSONObject)obj));
                    } else if(obj instanceof JSONArray){
                        view.setText(buildSpannable((JSONArray)obj));
                    }

                }else {
                    view.setText(buildSpan(jsonObject));
                }
                return;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                view.setText(buildSpannable(new JSONArray(text)));
                return;
            }
        }catch (Exception e){

        }
        view.setText(text);
    }

    /**
     * Joins one segment per array element, in order, and keeps each segment's spans. Elements that
     * are not JSON objects are skipped, and an empty array gives empty text.
     */
    public static SpannableStringBuilder buildSpannable(JSONArray jsonArray) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{jsonArray}, null, quickRedirect, true, 407)) {
            return (SpannableStringBuilder) PatchProxy.accessDispatch(new Object[]{jsonArray}, null, quickRedirect, true, 407);
        }
        SpannableStringBuilder spb = new SpannableStringBuilder();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject objectAt = jsonArray.optJSONObject(i);
            if (objectAt != null) {
                spb.append(buildSpan(objectAt));
            }
        }
        return spb;
    }

    /**
     * Every span covers the whole segment text. A style whose value is missing or invalid is left
     * out instead of failing the segment.
     */
    public static SpannableString buildSpan(JSONObject jObj) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{jObj}, null, quickRedirect, true, 408)) {
            return (SpannableString) PatchProxy.accessDispatch(new Object[]{jObj}, null, quickRedirect, true, 408);
        }
        String urlText = jObj.optString("text");
        // A missing text key yields an empty string, so every span added below has zero length.
        SpannableString url = new SpannableString(isEmptyText(urlText) ? "" : urlText.toString());

        int textsizeDp = jObj.optInt("textsize");

        // Zero adds no size span. Sizes that have a dimension resource use its pixel value, and
        // other sizes are taken as dp. Example: 14 uses text_size_14 in pixels, while 21 gets 0
        // from getTextSizePx and becomes AbsoluteSizeSpan(21, true), that is 21 dp.
        if(textsizeDp != 0) {
            if (getTextSizePx(textsizeDp) == 0)
                url.setSpan(new AbsoluteSizeSpan(textsizeDp,true), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            else
                url.setSpan(new AbsoluteSizeSpan(getTextSizePx(textsizeDp),false), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String textColor = jObj.optString("textcolor");
        if(!TextUtils.isEmpty(textColor)) {
            try {
                url.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }

        String backgroundColor = jObj.optString("backgroundcolor");
        if(!TextUtils.isEmpty(backgroundColor)) {
            try {
                url.setSpan(new BackgroundColorSpan(Color.parseColor(backgroundColor)), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }

        String textStyle = jObj.optString("textstyle");
        if(textStyles.containsKey(textStyle))
            url.setSpan(new StyleSpan(textStyles.get(textStyle)), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // optBoolean is true for a boolean true or the string "true". Anything else, including a
        // missing key, adds no span.
        if(jObj.optBoolean("strikethrough"))
            url.setSpan(new StrikethroughSpan(), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if(jObj.optBoolean("underline"))
            url.setSpan(new UnderlineSpan(), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        String hyperlink = jObj.optString("hyperlink");
        // A nonempty hyperlink turns the whole segment into a link drawn by
        // UrlSpanWithoutUnderLine.
        if (!isEmptyText(hyperlink))
            url.setSpan(new UrlSpanWithoutUnderLine(hyperlink), 0, url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return url;
    }

    /**
     * Supported sizes (12 to 20, 22 and 24) map to their dimension resources, truncated to whole
     * pixels. Any other size returns 0, which buildSpan treats as having no resource. Resources
     * come from the LunaApplication instance.
     */
    private static int getTextSizePx(int textSize) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(textSize)}, null, quickRedirect, true, 409)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(textSize)}, null, quickRedirect, true, 409)).intValue();
        }
        Resources resources = LunaApplication.instance().getApplicationContext().getResources();
        float sizePx = 0;
        switch (textSize) {
            case 12:
                sizePx = resources.getDimension(R.dimen.text_size_12);
                break;
            case 13:
                sizePx = resources.getDimension(R.dimen.text_size_13);
                break;
            case 14:
                sizePx = resources.getDimension(R.dimen.text_size_14);
                break;
            case 15:
                sizePx = resources.getDimension(R.dimen.text_size_15);
                break;
            case 16:
                sizePx = resources.getDimension(R.dimen.text_size_16);
                break;
            case 17:
                sizePx = resources.getDimension(R.dimen.text_size_17);
                break;
            case 18:
                sizePx = resources.getDimension(R.dimen.text_size_18);
                break;
            case 19:
                sizePx = resources.getDimension(R.dimen.text_size_19);
                break;
            case 20:
                sizePx = resources.getDimension(R.dimen.text_size_20);
                break;
            case 22:
                sizePx = resources.getDimension(R.dimen.text_size_22);
                break;
            case 24:
                sizePx = resources.getDimension(R.dimen.text_size_24);
                break;
        }
        return (int)sizePx;
    }


    /**
     * True only for null or zero length. Whitespace counts as text.
     */
    public static boolean isEmptyText(CharSequence text) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{text}, null, quickRedirect, true, 413)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{text}, null, quickRedirect, true, 413)).booleanValue();
        }
        if (text == null || text.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Keeps URLSpan's click handling but draws the link in one fixed opaque color with no
     * underline.
     */
    @SuppressLint("ParcelCreator")
    static class UrlSpanWithoutUnderLine extends URLSpan{
        public static ChangeQuickRedirect quickRedirect;
        public UrlSpanWithoutUnderLine(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{ds}, this, quickRedirect, false, 451)) {
                PatchProxy.accessDispatchVoid(new Object[]{ds}, this, quickRedirect, false, 451);
                return;
            }
            // super is not called, so URLSpan's own link color and underline are not applied.
            ds.setColor(Color.argb(0xFF, 0x33, 0x88, 0xBB));
            ds.setUnderlineText(false);
        }
    }
}
