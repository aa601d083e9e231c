/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator): a pager over the pages it
 * is given, each built by the configured page factory, with a circle indicator along the bottom.
 * Pages turn by themselves every few seconds when the configuration asks for it.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lightsky.infiniteindicator.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, whose looping carousel also lets the user swipe on from the last page to the
 * first, this stub's adapter holds exactly as many items as there are pages, so looping happens
 * only in the automatic page turn.
 */
public class InfiniteIndicator extends FrameLayout {
    private static final long SCROLL_INTERVAL = 3000;
    private final ViewPager pager;
    private final CircleIndicator indicator;
    private IndicatorConfiguration configuration = new IndicatorConfiguration.a().a();
    private final List<d> pages = new ArrayList<d>();

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            if (next < pages.size() || configuration.loop) {
                pager.setCurrentItem(next % pages.size(), true);
            }
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new CircleIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setPages(pages.size(), position);
            }
        });
    }

    public void a(IndicatorConfiguration configuration) {
        this.configuration = configuration;
        if (configuration.pageListener != null) {
            pager.addOnPageChangeListener(configuration.pageListener);
        }
    }

    public void a(List<d> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        pager.setAdapter(new PageAdapter());
        indicator.setPages(this.pages.size(), pager.getCurrentItem());
        removeCallbacks(turnPage);
        if (configuration.autoScroll && this.pages.size() > 1) {
            postDelayed(turnPage, SCROLL_INTERVAL);
        }
    }

    /** Shows the page at position at once, telling the page listeners. */
    public void setCurrentItem(int position) {
        pager.setCurrentItem(position, false);
    }

    public View getPagerIndicator() {
        return indicator;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {
        private final List<View> recycled = new ArrayList<View>();

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View view = configuration.viewFactory.a(getContext(), position, pages.get(position),
                    configuration.imageLoader, configuration, convertView, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycled.add((View) object);
        }
    }
}
