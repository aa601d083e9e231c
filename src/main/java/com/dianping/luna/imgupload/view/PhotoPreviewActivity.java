package com.dianping.luna.imgupload.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.d;

import com.dianping.archive.DPObject;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.R;
import com.dianping.luna.app.view.IndicatorImageLoader;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.ActionBar;
import com.dianping.luna.imgupload.model.ShopImageData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览页面
 */
public class PhotoPreviewActivity extends LunaActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    /**
     * When set, the methods that test it hand their call to PatchProxy under their own method id
     * instead of running the body that follows.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private int shopId;
    private int albumId;
    private int albumType;
    private ProgressDialog progressDialog;
    private String dlgProgressTitle;

    private ShopImageData photo;
    /**
     * Photos behind the pager, in page order; the checkbox reads and writes the selected flag of
     * the entry at currentPage.
     */
    public ArrayList<ShopImageData> pageList;
    /**
     * Starts as an empty list; initData replaces it from the intent on a fresh start or from the
     * saved "photos" entry after re-creation.
     */
    private ArrayList<ShopImageData> uploadPhotos = new ArrayList<ShopImageData>();
    /**
     * Zero-based index of the shown page; the title adds one, so index 2 of 5 photos reads "3/5".
     */
    private int currentPage = 0;
    private CheckBox select;
    private DPObject shop;
    private ViewPager flipperView;
    private InfiniteIndicator mAnimCircleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2695))
        {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2695);
        }
        else
        {
            super.onCreate(savedInstanceState);
            // The layout must contain R.id.select and R.id.layout_gallery, which are looked up
            // here and in initData.
            setContentView(R.layout.layout_gallery_preview);
            select = (CheckBox) findViewById(R.id.select);
            select.setOnClickListener(this);
            // initData returns true only after it has already called finish(), so the first-run
            // hint is not shown then.
            boolean finishImEdiately = initData(savedInstanceState);
            if (!finishImEdiately)
            {
                // The flag defaults to true and is cleared before the toast is shown, so the swipe
                // hint appears only on the first launch that reaches this point.
                if (preferences().getBoolean("isFirstTime", true))
                {
                    preferences().edit().putBoolean("isFirstTime", false).apply();
                    Toast.makeText(this, "左右滑动可以切换照片哦", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns true when it has already finished the activity because there is nothing to show, and
     * false otherwise. The pager is built from the intent's list, while the upload list comes from
     * the intent on a fresh start and from saved state after re-creation.
     */
    private boolean initData(Bundle savedInstanceState)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2696))
        {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2696);
        }
        else
        {
            if (getIntent() != null)
            {
                pageList = getIntent().getParcelableArrayListExtra("pageList");
                // A list with no photos ends the screen at once and tells onCreate to skip the
                // rest of its setup.
                if (CollectionUtils.isEmpty(pageList))
                {
                    finish();
                    return true;
                }

                // A missing "position" extra opens the first photo.
                currentPage = getIntent().getIntExtra("position", 0);

                List<d> list = new ArrayList<d>();
                for (int i = 0; i < pageList.size(); i++)
                {
                    ShopImageData shopImageData = pageList.get(i);
                    // Entries are added in pageList order, so pager position i and pageList index
                    // i always refer to the same photo, which onPageSelected and onClick rely on.
                    list.add(new d("", "file://" + shopImageData.localPath, null));
                }
                mAnimCircleIndicator = (InfiniteIndicator) findViewById(R.id.layout_gallery);
                // The pager fills its parent FrameLayout in both directions.
                mAnimCircleIndicator.setLayoutParams(
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // The pager gets an IndicatorImageLoader for images and a SliderPageFactory that
                // builds each page view.
                IndicatorConfiguration configuration = new IndicatorConfiguration.a()
                        .a(new IndicatorImageLoader())
                        .a(false)
                        .a(new SliderPageFactory())
                        .b(false)
                        .a(this)
                        .a();
                mAnimCircleIndicator.a(configuration);
                mAnimCircleIndicator.a(list);
                mAnimCircleIndicator.setCurrentItem(currentPage);
            }
            // On a fresh start the upload list is read from the same "pageList" extra; after
            // re-creation it comes from the "photos" entry written by onSaveInstanceState.
            if (savedInstanceState == null)
            {
                String type = getIntent().getStringExtra("type");
                // Only "upload" previews show the counter title and the checkbox.
                if ("upload".equals(type))
                {
                    uploadPhotos = getIntent().getParcelableArrayListExtra("pageList");
                    if (uploadPhotos == null)
                    {
                        finish();
                        return true;
                    }
                    // Opened at position 0 with 4 photos, the title reads "1/4".
                    actionBar().setTitle((currentPage + 1) + "/" + uploadPhotos.size());
                    select.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                uploadPhotos = savedInstanceState.getParcelableArrayList("photos");
                if ("upload".equals(getIntent().getStringExtra("type")))
                {
                    // After re-creation pageList is pointed at the restored list, so checkbox
                    // changes and the returned result act on the same objects.
                    pageList = uploadPhotos;
                    actionBar().setTitle((currentPage + 1) + "/" + uploadPhotos.size());
                    select.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{actionBar}, this, changeQuickRedirect, false, 2697))
        {
            PatchProxy.accessDispatchVoid(new Object[]{actionBar}, this, changeQuickRedirect, false, 2697);
        }
        else
        {
            super.onCreateActionBar(actionBar);
            // Replaces the up arrow with a "取消" text that closes the screen without setting a
            // result, so the caller sees the default cancelled result.
            actionBar.setDisplayHomeAsUpEnabled(true);

            TextView cancel = new TextView(this);
            cancel.setText("取消");
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 10 dp left margin, converted to pixels for the current screen density.
            linearParams.setMargins(DisplayUtil.dpToPx(this, 10), 0, 0, 0);
            cancel.setLayoutParams(linearParams);
            cancel.setTextSize(16);
            actionBar.setCustomHomeAsUpView(cancel, new View.OnClickListener()
            {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view)
                {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2722))
                    {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2722);
                    }
                    else
                    {
                        finish();
                    }
                }
            });

            actionBar.a("完成", "next", new View.OnClickListener()
            {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v)
                {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2716))
                    {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2716);
                    }
                    else
                    {
                        // The launching intent is reused as the result, so the caller gets its own
                        // extras back along with "photopageList".
                        Intent intent = getIntent();
                        intent.putExtra("photopageList", uploadPhotos);

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2698))
        {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2698);
        }
        else
        {
            super.onSaveInstanceState(savedInstanceState);
            // Only uploadPhotos is kept here; initData reads it back under the same "photos" key.
            savedInstanceState.putParcelableArrayList("photos", uploadPhotos);
        }
    }

    @Override
    public void finish()
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2699))
        {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2699);
        }
        else
        {
            super.finish();
            // Every close, including those from initData and both action-bar buttons, plays
            // R.anim.activity_exit with no enter animation.
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {
    }

    @Override
    public void onPageSelected(int currentP)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{currentP}, this, changeQuickRedirect, false, 2700))
        {
            PatchProxy.accessDispatchVoid(new Object[]{currentP}, this, changeQuickRedirect, false, 2700);
        }
        else
        {
            // The counter title (upload previews only) and the checkbox follow the newly shown
            // page; the box is checked only when selected == 1.
            currentPage = currentP;
            if (uploadPhotos != null) {
                actionBar().setTitle((currentPage + 1) + "/" + uploadPhotos.size());
            }
            // currentP indexes pageList directly, matching the pager order built in initData.
            ShopImageData photo = pageList.get(currentPage);
            select.setChecked(photo.selected == 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    protected TextView titleText;

    @Override
    public void onClick(View v)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2701))
        {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2701);
        }
        else
        {
            // Only the checkbox is handled: 0 becomes 1 and any other value becomes 0, matching
            // the checked-only-when-1 rule in onPageSelected.
            if (v.getId() == R.id.select)
            {
                ShopImageData photo = pageList.get(currentPage);
                photo.selected = photo.selected == 0 ? 1 : 0;
            }
        }
    }

    /**
     * Builds or reuses the view for one pager position: a recycled view carries its
     * SliderViewHolder in its tag, and a new view is inflated from layout_preview_page and tagged
     * so it can be reused later.
     */
    private static class SliderPageFactory implements cn.lightsky.infiniteindicator.recycle.c
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public View a(Context context, int position, d entity, cn.lightsky.infiniteindicator.b loader, cn.lightsky.infiniteindicator.c indicatorConfiguration,
                      View recycledView,
                      ViewGroup container)
        {
            if (changeQuickRedirect != null && PatchProxy
                    .isSupport(new Object[]{context, new Integer(position), entity, loader, indicatorConfiguration, recycledView, container}, this,
                            changeQuickRedirect, false, 2694))
            {
                return (View) PatchProxy.accessDispatch(
                        new Object[]{context, new Integer(position), entity, loader, indicatorConfiguration, recycledView, container}, this,
                        changeQuickRedirect, false, 2694);
            }
            else
            {
                View view = recycledView;
                SliderViewHolder holder;
                if (view != null)
                {
                    holder = (SliderViewHolder) recycledView.getTag();
                }
                else
                {
                    // Inflated without a parent; the holder is stored as the tag so the next reuse
                    // can skip the lookup.
                    view = LayoutInflater.from(context).inflate(R.layout.layout_preview_page, null);
                    holder = new SliderViewHolder(view);
                    view.setTag(holder);
                }
                // With no loader the view is returned as it is, still showing whatever a recycled
                // view held before.
                if (loader != null)
                {
                    loader.a(context, holder.sliderImage, entity.b);
                }
                return view;
            }
        }
    }

    /**
     * Keeps the page's ImageView so a recycled view does not need findViewById again.
     */
    private static class SliderViewHolder
    {
        final ImageView sliderImage;

        public SliderViewHolder(
                View view)
        {
            sliderImage = (ImageView) view.findViewById(R.id.slider_image);
        }
    }
}
