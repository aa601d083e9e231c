/*
 * Shows a list of ShopImageData as full-screen pages in a ViewPager, with subclasses supplying the
 * page-change callbacks. onCreate fills pageList and currentPage from saved state or, on a fresh
 * start, from the intent, where it may also decode a passed bitmap. It then builds the pager in
 * code, and onPostCreate attaches the adapter from pagerAdapter() and jumps to the start page.
 * pageList is shared with the inner adapter, whose page count reads its size, so after changing
 * the list callers use notifyDataSetChanged(). Each guarded method first checks the static
 * redirect and, when PatchProxy supports the call, forwards it there instead of running its own
 * body.
 */
package com.dianping.luna.imgupload.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.luna.R;
import com.dianping.luna.app.utils.ImageUtils;
import com.dianping.luna.app.utils.ScreenMetrics;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.imgupload.model.ShopImageData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public abstract class ScreenSlidePagerActivity extends LunaActivity implements ViewPager.OnPageChangeListener {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Never null after onCreate, and the inner adapter's count reads its size directly.
	 */
	public ArrayList<ShopImageData> pageList;
	/**
	 * Start or saved page index, clamped to the list in onCreate; the live pager position is read
	 * with currentPage() instead.
	 */
	public int currentPage;
	protected ViewPager viewPager;
	protected PagerAdapter mPagerAdapter;
    /**
     * Decoded only on a fresh start from the intent, not on restore from saved state, so it stays
     * null after the activity is recreated.
     */
    public Bitmap currentBitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2687)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2687);
        } else {
            super.onCreate(savedInstanceState);
            // Saved state is checked before the intent, so a recreated activity keeps the list it
            // had even though its intent still carries the original extras.
            if (savedInstanceState != null) {
                currentPage = savedInstanceState.getInt("currentPage");
                pageList = savedInstanceState.getParcelableArrayList("pageList");
            } else if (getIntent() != null) {
                pageList = getIntent().getParcelableArrayListExtra("pageList");
                currentPage = getIntent().getIntExtra("position", 0);
                byte[] bitmapByte=getIntent().getByteArrayExtra("currentbitmap");
                if(bitmapByte!=null){
                    ByteArrayInputStream stream = new ByteArrayInputStream(bitmapByte);
                    // RGB_565 uses two bytes per pixel instead of four, and the screen width and
                    // height are passed as the target bounds for the decode.
                    currentBitmap = ImageUtils.decodeSampledBitmap(Bitmap.Config.RGB_565,stream,ScreenMetrics.getScreenWidth(this), ScreenMetrics.getScreenHeight(this));
                }
            }
            if (pageList == null) {
                pageList = new ArrayList<ShopImageData>();
            }
            // Clamps an index past the end to the last page, e.g. position 5 with three images
            // becomes 2; an empty list yields -1, which onPostCreate never applies.
            currentPage = (currentPage > (pageList.size() - 1) ? pageList.size() -1 : currentPage);

            viewPager = new ViewPager(this);
            // Keeps up to nine pages on each side of the current one alive, so swiping back does
            // not rebuild them.
            viewPager.setOffscreenPageLimit(9);
            // The pager only saves and restores its own state when it has a view id.
            viewPager.setId(R.id.pager);
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            super.setContentView(viewPager);

            // This abstract class declares the listener interface without its methods, so each
            // concrete subclass must implement them.
            viewPager.setOnPageChangeListener(this);
        }
	}

	@Override
	public void finish() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2688)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2688);
        } else {
            super.finish();
            // Must follow finish(): 0 gives the activity underneath no enter animation while this
            // one plays activity_exit.
            overridePendingTransition(0, R.anim.activity_exit);
        }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2689)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2689);
        } else {
            super.onPostCreate(savedInstanceState);
            // Attached only after onCreate has fully run, including any subclass onCreate, so an
            // overridden pagerAdapter() can use state set there.
            viewPager.setAdapter(pagerAdapter());
            // Skipped for an empty list, where currentPage is -1; true animates the scroll to the
            // start page.
            if (pageList.size() > 0) {
                viewPager.setCurrentItem(currentPage, true);
            }
        }
	}
	/**
	 * Needs the pager to already have an adapter, so call it after onPostCreate; falls back to the
	 * pager's adapter when an override of pagerAdapter() left the field null.
	 */
	public void notifyDataSetChanged(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2692)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2692);
        } else {
            if (mPagerAdapter == null) {
                mPagerAdapter = viewPager.getAdapter();
            }
            mPagerAdapter.notifyDataSetChanged();
        }
	}

	protected PagerAdapter pagerAdapter() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2693)) {
            return (PagerAdapter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2693);
        } else {
            // The base version caches the adapter in mPagerAdapter so notifyDataSetChanged() can
            // reach it.
            mPagerAdapter = new LargePhotoAdapter(currentBitmap, currentPage);
            return mPagerAdapter;
        }
	}
	public ArrayList<ShopImageData> pageList() {
		return pageList;
	}
	public int currentPageIndex() {
		return currentPage;
	}

	/**
	 * Reads the pager's live position, unlike currentPageIndex(), which returns the start or saved
	 * field.
	 */
	public int currentPage() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2691)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2691)).intValue();
        } else {
            return viewPager.getCurrentItem();
        }
	}
    public ViewPager viewPager() {
        return viewPager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false, 2690)) {
            PatchProxy.accessDispatchVoid(new Object[]{outState}, this, changeQuickRedirect, false, 2690);
        } else {
            super.onSaveInstanceState(outState);
            // Saves the field rather than viewPager.getCurrentItem(), so a restore reopens at
            // whatever value currentPage holds.
            outState.putInt("currentPage", currentPage);
            outState.putParcelableArrayList("pageList", pageList);
        }
    }

    private class LargePhotoAdapter extends PagerAdapter {
        // Robust hot-patch hook
        public static ChangeQuickRedirect changeQuickRedirect;
        private Bitmap bitmap;
        private int position;
        public LargePhotoAdapter(Bitmap bitmap, int position) {
            this.bitmap = bitmap;
            this.position = position;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on each
            // notifyDataSetChanged(), so removed or changed images never keep old page views.
            return POSITION_NONE;
        }
        @Override
        public int getCount() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2683)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2683)).intValue();
            } else {
                return ScreenSlidePagerActivity.this.pageList.size();
            }
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 2684)) {
                PatchProxy.accessDispatchVoid(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 2684);
            } else {
                ((ViewPager) container).removeView((View)object);
            }
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return container;
        }
    }
}
