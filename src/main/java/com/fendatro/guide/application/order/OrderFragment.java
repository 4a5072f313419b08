/*
 * Hosts the order screen as a tab fragment. Four OrderListFragment pages, created for statuses 3,
 * 4, 5 and 8, are paged through a ViewPager and labelled by a tab strip. The pages and the adapter
 * are built once in onCreate, and initView attaches the adapter and the indicator to the inflated
 * views. switchOrderTab lets other code jump to the page that covers a given order status.
 * onResume clears three app notifications each time the screen becomes visible.
 */
package com.fendatro.guide.application.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.PagerSlidingTabStrip;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.common.adapter.CommonTitleViewPagerAdapter;
import com.fendatro.base.order.OrderListFragment;
import com.fendatro.guide.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends FendatroTabFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip indicator;

    private String[] TITLE;
    private CommonTitleViewPagerAdapter adapter;
    private List<Fragment> orderListFragments;

    public static final OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles come from the array_order_type resource in index order, so that array must list
        // the tabs in the same order as the fragments added below.
        TITLE = getResources().getStringArray(R.array.array_order_type);
        OrderListFragment orderListFragment1 = OrderListFragment.newInstance(3);
        OrderListFragment orderListFragment2 = OrderListFragment.newInstance(4);
        OrderListFragment orderListFragment3 = OrderListFragment.newInstance(5);
        OrderListFragment orderListFragment4 = OrderListFragment.newInstance(8);
        orderListFragments = new ArrayList<>();
        orderListFragments.add(orderListFragment1);
        orderListFragments.add(orderListFragment2);
        orderListFragments.add(orderListFragment3);
        orderListFragments.add(orderListFragment4);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new CommonTitleViewPagerAdapter(getChildFragmentManager(), orderListFragments, TITLE);
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.order_fragment_viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.viewpager_indicator);
        indicator.setTabsValue();
        indicator.setViewPager(viewPager);

        ((TextView) findView(R.id.tv_title_middle)).setText("订单");

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        FendatroBaseApp.getInstance().getNotificationHelper().cancel(2);
        FendatroBaseApp.getInstance().getNotificationHelper().cancel(3);
        FendatroBaseApp.getInstance().getNotificationHelper().cancel(4);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Maps an order status to a page index, and statuses that share a page fall through together.
     * For example, status 7 selects page 1, the same page as status 4, and an unlisted status such
     * as 2 falls back to page 0. It needs initView to have run first, because viewPager is
     * assigned there.
     */
    public void switchOrderTab(int status) {
        switch (status) {
            case 3:
                viewPager.setCurrentItem(0);
                break;
            case 4:
            case 6:
            case 7:
                viewPager.setCurrentItem(1);
                break;
            case 5:
                viewPager.setCurrentItem(2);
                break;
            case 8:
            case 9:
                viewPager.setCurrentItem(3);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }
    }

}
