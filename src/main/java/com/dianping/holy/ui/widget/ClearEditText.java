/*
 * EditText with a clear icon in its right compound-drawable slot. The icon is shown while the text
 * is non-empty, hidden when focus is lost, and a touch released over it empties the field. The
 * view registers itself as its own focus and text listener, so both events keep the icon in step
 * with the content. It also offers a horizontal shake animation.
 */
package com.dianping.holy.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.dianping.holy.ui.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

  private Drawable clearDrawable;

  public ClearEditText(Context context) {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    // Index 2 of getCompoundDrawables is the right drawable. One set in layout is reused;
    // otherwise the bundled search_clear resource is loaded.
    clearDrawable = getCompoundDrawables()[2];
    if (clearDrawable == null) {
      clearDrawable = getResources().getDrawable(R.drawable.search_clear);
    }
    // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set to
    // intrinsic size here before the icon is first shown.
    clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
    setClearIconVisible(false);
    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 抬起时落在右侧清除图标范围内则清空文字
    if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
      // Hit band is x strictly between width - paddingRight - iconWidth and width - paddingRight.
      // For example, width 300, padding 10 and icon 40 give 250 < x < 290; the vertical position
      // is not checked.
      boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
          && (event.getX() < ((getWidth() - getPaddingRight())));
      if (touchable) {
        this.setText("");
      }
    }
    // The event still reaches EditText, so cursor placement and focus work as usual.
    return super.onTouchEvent(event);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // On focus the icon follows the text; on blur it hides even if text remains.
      setClearIconVisible(getText().length() > 0);
    } else {
      setClearIconVisible(false);
    }
  }

  protected void setClearIconVisible(boolean visible) {
    Drawable right = visible ? clearDrawable : null;
    // Left, top and bottom drawables are passed back unchanged; only the right slot toggles.
    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after) {
    // Runs on every edit whether or not the field has focus, so setText on an unfocused field can
    // still show the icon.
    setClearIconVisible(s.length() > 0);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  public void setShakeAnimation() {
    this.setAnimation(createShakeAnimation(5));
  }

  public static Animation createShakeAnimation(int counts) {
    // The 10-pixel x offset is scaled by CycleInterpolator's sine, so the view swings between -10
    // and +10. It does this counts times within 1000 ms, for example 5 times from
    // setShakeAnimation.
    TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
    translateAnimation.setInterpolator(new CycleInterpolator(counts));
    translateAnimation.setDuration(1000);
    return translateAnimation;
  }
}
