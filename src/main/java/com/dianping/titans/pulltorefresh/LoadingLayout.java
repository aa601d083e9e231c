/*
 * Header for pull-to-refresh that inflates its layout into itself and positions the inner frame by
 * mode. Only these calls have any effect: pull label, text colour, background and size. Every
 * other callback is empty, so the header stays the same through pull, release and refresh.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.titans.R;

/**
 * Header loading layout of the pull-to-refresh view; only the pull label is shown.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected final PullToRefreshBase.Mode mode;

	private FrameLayout innerLayout;
	private final TextView textView;

	/**
	 * PULL_FROM_END pins the inner frame to the top; every other mode pins it to the bottom.
	 */
	public LoadingLayout(Context context, final PullToRefreshBase.Mode mode) {
		super(context);
		this.mode = mode;
		LayoutInflater.from(context).inflate(getDefaultVerticalLayout(),this);
		innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		textView = (TextView) findViewById(R.id.tv_text);
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();

		switch (mode) {
			case PULL_FROM_END:
				lp.gravity = Gravity.TOP;
				break;
			default:
				lp.gravity = Gravity.BOTTOM;
				break;
		}
	}

	public void onPullStart(){
	}

	public void onPull(float scaleOfLayout){
	}

	public void onReleaseStart(){
	}

	public void onRefreshStart(){
	}

	public void onReset() {
	}

	public void setLoadingLayoutBackground(Drawable drawable) {
	}

	public void setLoadingVisible(boolean isVisible) {
	}

	/**
	 * Both background setters go to the inner frame, leaving this outer frame's own background
	 * untouched.
	 */
	@Override
	public void setBackground(Drawable drawable){
		innerLayout.setBackgroundDrawable(drawable);
	}

	@Override
	public void setBackgroundColor(int color){
		innerLayout.setBackgroundColor(color);
	}

	/**
	 * Requires layout params to be set already, for example by adding the view to a parent.
	 * Otherwise getLayoutParams returns null and this throws.
	 */
	public final void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	public final void setWidth(int width) {
		getLayoutParams().width = width;
		requestLayout();
	}

	/**
	 * Uses the inner frame's laid-out height whatever the mode, so it is 0 until a layout pass has
	 * run.
	 */
	public final int getContentSize() {
		return innerLayout.getHeight();
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
	}

	public void setPullLabel(CharSequence pullLabel) {
		textView.setText(pullLabel);
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
	}

	public void setTextTypeface(Typeface tf) {
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		//do nothing
	}

	public void setLoadingDrawable(Drawable drawable) {
		//do nothing
	}

	public void setPullTextColor(int color){
		textView.setTextColor(color);
	}

	/**
	 * Runs from the constructor before any subclass fields are set. An override must return a
	 * layout holding FrameLayout fl_inner and TextView tv_text, or construction fails.
	 */
	protected int getDefaultVerticalLayout(){
		return R.layout.titans_pull_to_refresh_header;
	}

}
