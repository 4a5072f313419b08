/*
 * Portrait-only intro in which a ViewPager pages through four full-screen images under a circle
 * indicator, and the last page shows a button. The intro can be left by that button, by back, or
 * by a left swipe on the last page seen through onTouch, and all three go through finishFlip.
 * finishFlip acts on the "flag" extra: first-run mode opens the login screen, and help mode
 * returns RESULT_CANCELED to its caller.
 */
package com.fendatro.guide.application;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.fendatro.guide.R;
import com.fendatro.guide.application.login.LoginHomeActivity;

public class AppGuideActivity extends FragmentActivity implements OnTouchListener {
    private CirclePageIndicator mIndicator;
    private ViewPager mPager;
    private int[] imgRes = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
    private int lastX = 0;
    /**
     * The mode comes from the intent's "flag" extra and defaults to the first-run value when the
     * extra is absent. Any other value makes finishFlip do nothing.
     */
    private int flag = flag_firs_trun;

    public static final int flag_firs_trun = 0;
    public static final int flag_help_guide = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.final_activity_introduce);
        flag = getIntent().getIntExtra("flag", flag_firs_trun);
        init();
    }

    public void init() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setFillColor(Color.rgb(181, 181, 181));
        // With four images the count is 4, so the indicator is shown. It is hidden only when there
        // is one page or none.
        if(mPagerAdapter.getCount()<=1){
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imgRes.length;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container by hand. The
            // returned view is the page key: isViewFromObject matches it by identity, and
            // destroyItem removes it again.
            View view = LayoutInflater.from(AppGuideActivity.this).inflate(R.layout.layout_item_guide, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            iv.setImageResource(imgRes[position]);
            // Only the final page shows and wires the finish button; with four images that is
            // position 3.
            if (position == getCount() - 1) {
                Button btn = (Button) view.findViewById(R.id.btn);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishFlip();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The swipe threshold is 120 pixels. For example, a down at x=500 and a move to
                // x=370 gives 130 > 120, so on the last page the intro ends and the event is
                // consumed. On earlier pages the method returns false and the event is not
                // consumed.
                if (lastX - event.getX() > 120) {
                    if (mPager.getCurrentItem() == mPagerAdapter.getCount() - 1) {
                        finishFlip();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    public void finishFlip() {
        switch (flag) {
            case flag_firs_trun:
                turn2Login();
                break;
            case flag_help_guide:
                // In help mode the caller receives RESULT_CANCELED when the guide closes.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    public void turn2Login(){
        startActivity(new Intent(this, LoginHomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen. It takes the same exit route as the finish
        // button, so a first-run user still lands on login.
        finishFlip();
    }
}
