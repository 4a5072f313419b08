/*
 * Shows a swipeable, zoomable gallery: initData collects the pictures and the starting position,
 * setViewData attaches a pager adapter that builds one PhotoView per page, and a page listener
 * keeps currentIndex and the counter in step with swipes. currentIndex is saved so a recreated
 * screen reopens on the same picture.
 */
package com.fendatro.base.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 多图浏览
 * <p>
 * Extras: "img", a serializable List of ImageItemBean, and "index", the picture to open on
 * (default 0). Pictures can be swiped and zoomed; the counter shows "n/total"; a tap closes the
 * screen. Each picture shows its big url, falling back to the middle and then the small one.
 */
public class MultiPicViewActivity extends FendatroBaseActivity {

    /**
     * Holds only the ImageItemBean entries taken from the extra; it is filled once in initData and
     * then read by the adapter and the counter.
     */
    private List<ImageItemBean> images = new ArrayList<ImageItemBean>();
    /**
     * Zero-based position of the picture on screen; the counter shows it plus one.
     */
    private int currentIndex = 0;

    private ViewPager viewPager;
    private TextView indexTextView;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_multi_pic_view);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Object imgExtra = getIntent().getSerializableExtra("img");
            // Each element is checked, so other objects in the list are dropped, and a missing or
            // non-list extra leaves the list empty.
            if (imgExtra instanceof List) {
                for (Object item : (List<Object>) imgExtra) {
                    if (item instanceof ImageItemBean) {
                        images.add((ImageItemBean) item);
                    }
                }
            }
            currentIndex = getIntent().getIntExtra("index", 0);
        }
        // A saved position takes precedence over the intent's, so after rotation the viewer
        // returns to the picture being viewed.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("index", currentIndex);
        }
        // An out-of-range position falls back to the first picture: index 5 with 3 pictures opens
        // picture 1. With no pictures the index becomes 0, and setViewData then closes the screen.
        if (currentIndex < 0 || currentIndex >= images.size()) {
            currentIndex = 0;
        }
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.multi_pic_view_activity_viewpager);
        indexTextView = (TextView) findViewById(R.id.multi_pic_view_activity_index_tv);
    }

    @Override
    public void setViewData() {
        if (images.isEmpty()) {
            showToast("没有可以浏览的图片");
            finish();
            return;
        }
        viewPager.setAdapter(new PicPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshIndex();
            }
        });
        // The counter is drawn here directly, because jumping to the page that is already current
        // fires no page-selected callback.
        viewPager.setCurrentItem(currentIndex, false);
        refreshIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", currentIndex);
    }

    private void refreshIndex() {
        // A single picture needs no counter.
        if (images.size() > 1) {
            indexTextView.setVisibility(View.VISIBLE);
            // For example, the third of five pictures shows "3/5".
            indexTextView.setText((currentIndex + 1) + "/" + images.size());
        } else {
            indexTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Tries big, then middle, then small; the small url is returned even when it is empty.
     */
    private static String getShowUrl(ImageItemBean item) {
        if (!AbStrUtil.isEmpty(item.getBigImageUrl())) {
            return item.getBigImageUrl();
        }
        if (!AbStrUtil.isEmpty(item.getMiddleImageUrl())) {
            return item.getMiddleImageUrl();
        }
        return item.getSmallImageUrl();
    }

    private class PicPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView that instantiateItem returned.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The image is requested after the view is attached, using the url chosen by
            // getShowUrl.
            BitmapHelper.getInstance().displayImage(getShowUrl(images.get(position)), photoView, BitmapHelper.picBigOptions);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager has dropped, so its view and image can be freed.
            container.removeView((View) object);
        }
    }
}
