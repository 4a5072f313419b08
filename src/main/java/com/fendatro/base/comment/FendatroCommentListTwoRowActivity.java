/*
 * Abstract two-tab screen whose subclasses supply the activity title, the two tab labels and one
 * fragment per page index. A ViewPager with exactly two pages and a two-button RadioGroup are kept
 * in step in both directions: selecting a page checks the matching button, and checking a button
 * scrolls the pager. initData builds the adapter and initView finds the views, and setViewData
 * uses both, so it must run after them.
 */
package com.fendatro.base.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.lib.R;

/**
 * @function 我的评论 ，公用界面，两页标签切换
 */
public abstract class FendatroCommentListTwoRowActivity extends BaseCommentListActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg = null;
	private RadioButton rb_01, rb_02;
	private ViewPager viewPager = null;
	private FragmentPagerAdapter adapter = null;

	public abstract String requestActivityTitle();

	/**
	 * Must return at least two labels. Index 0 labels the first button and index 1 the second; a
	 * shorter array throws ArrayIndexOutOfBoundsException in initView.
	 */
	public abstract String[] requestPageTitle();
	
	/**
	 * The adapter calls this only with index 0 or 1, because its page count is fixed at two.
	 */
	public abstract Fragment getItem(int index);

	@Override
	public void loadXml() {
		this.setAbContentView(R.layout.activity_my_comment_list);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		initTitle(requestActivityTitle());

		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int index) {
				return FendatroCommentListTwoRowActivity.this.getItem(index);
			}

			@Override
			public int getCount() {
				// The count is hard-wired to two and ignores the length of requestPageTitle.
				return 2;
			}
		};

	}

	@Override
	public void initView() {
		rg = (RadioGroup)ViewFinder.findViewById(this, R.id.comment_my_list_rg);
		rb_01 = (RadioButton)ViewFinder.findViewById(this, R.id.comment_my_list_rb01);	
		rb_02 = (RadioButton)ViewFinder.findViewById(this, R.id.comment_my_list_rb02);	
		
		String[] pageTitles = requestPageTitle() ;
		rb_01.setText(pageTitles[0]) ;
		rb_02.setText(pageTitles[1]) ;
		
		viewPager = (ViewPager)ViewFinder.findViewById(this, R.id.comment_my_list_viewpager);

		// This keeps one page on each side alive, so with two pages both fragments stay created.
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void setViewData() {
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 map to buttons; any other position leaves the checked
				// button unchanged.
				if (position == 0) {
					rg.check(R.id.comment_my_list_rb01);
				} else if (position == 1) {
					rg.check(R.id.comment_my_list_rb02);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The listener is attached before the initial check, so checking rb01 also runs
		// onCheckedChanged and shows page 0.
		rg.setOnCheckedChangeListener(this);
		rg.check(R.id.comment_my_list_rb01);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkId) {
		// Ids other than the two buttons leave the pager where it is.
		if (checkId == R.id.comment_my_list_rb01) {
			viewPager.setCurrentItem(0, true);

		} else if (checkId == R.id.comment_my_list_rb02) {
			viewPager.setCurrentItem(1, true);
		}
	}
	
	

}
