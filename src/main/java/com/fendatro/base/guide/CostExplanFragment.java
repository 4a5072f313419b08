/*
 * Shows a fee explanation page of card views whose titles and texts come from CostExplainManager,
 * each looked up by a fixed key. initView binds the views and then calls initData, which reads the
 * display mode from the fragment arguments and asks CostExplainManager to load its explanation
 * map, with a loading dialog open while the request runs. resetViewData fills the cards. It runs
 * from setViewData and again when the load succeeds, so each time the cards show whatever the
 * manager holds at that moment. In the reduced mode the service cards and both section labels are
 * hidden, and only the extra-fee cards remain.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.common.CostExplainManager;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.lib.R;

public class CostExplanFragment extends FendatroBaseFragment{

	/**
	 * Argument key for a boolean. True, or no value at all, shows every card. False hides the four
	 * service cards and the two section labels.
	 */
	public static final String INTENT_KEY_COST_TYPE = "CostExplanFragment.INTENT_KEY_COST_TYPE";
	
	private TextView areaTextView, notIncludeTextView;
	
	private CustomCardView walkSerCardView, carSerCardView, pickSerCardView,
		childCardView, longWayCardView, oilCardView, eatCardView, timeCardView,
		hotelCardView, parkCardView, ticketCardView, tipsCardView;
	
	/**
	 * Defaults to true, so a fragment created without arguments shows the full page. initData sets
	 * it before starting the request, so the success callback always sees the final value.
	 */
	private boolean isAllCostExplan = true;
	
	public static CostExplanFragment newInstance(Bundle args) {
		CostExplanFragment costExplanFragment = new CostExplanFragment();
		costExplanFragment.setArguments(args);
		return costExplanFragment;
	}
	
	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_cost_explan;
	}

	@Override
	protected void initView(View rootView) {
		this.areaTextView = (TextView)findView(R.id.cost_explan_activity_area_tv);
		this.notIncludeTextView = (TextView)findView(R.id.cost_explan_activity_not_include_tv);
		this.walkSerCardView = (CustomCardView)findView(R.id.cost_explan_activity_walk_card_view);
		this.carSerCardView = (CustomCardView)findView(R.id.cost_explan_activity_car_card_view);
		this.pickSerCardView = (CustomCardView)findView(R.id.cost_explan_activity_receive_card_view);
		this.childCardView = (CustomCardView)findView(R.id.cost_explan_activity_child_card_view);
		this.longWayCardView = (CustomCardView)findView(R.id.cost_explan_activity_long_way_card_view);
		this.oilCardView = (CustomCardView)findView(R.id.cost_explan_activity_oil_card_view);
		this.eatCardView = (CustomCardView)findView(R.id.cost_explan_activity_eat_card_view);
		this.timeCardView = (CustomCardView)findView(R.id.cost_explan_activity_time_card_view);
		this.hotelCardView = (CustomCardView)findView(R.id.cost_explan_activity_hotel_card_view);
		this.parkCardView = (CustomCardView)findView(R.id.cost_explan_activity_park_card_view);
		this.ticketCardView = (CustomCardView)findView(R.id.cost_explan_activity_ticket_card_view);
		this.tipsCardView = (CustomCardView)findView(R.id.cost_explan_activity_tips_card_view);
		// Runs only after every field above is bound, because the success callback calls
		// resetViewData, which writes to all of these views.
		initData();
	}

	private void initData() {
		if(getArguments() != null) {
			isAllCostExplan = getArguments().getBoolean(INTENT_KEY_COST_TYPE, true);
		}
		// The loading dialog opens in onStart and closes in onFinish. Only onSuccess refills the
		// cards, so without it the cards keep what setViewData last put in them.
		CostExplainManager.initExplainMap(getActivity(), new IDataCallback() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadDialog();
				}

				@Override
				public void onSuccess(Object... objects) {
					resetViewData();
				}

				@Override
				public void onFinish(NetErrorBean errorBean) {
					super.onFinish(errorBean);
					hideLoadDialog();
				}
			});
	}
	
	@Override
	protected void setViewData(Bundle savedInstanceState) {
		this.areaTextView.setText("费用包含");
		this.notIncludeTextView.setText("费用不含");
		resetViewData();
	}

	private void resetViewData() {
		// The service cards use the three-argument form: icon, title and description. The fee
		// cards below also pass a short content string between the title and the description.
		// Every lookup pair in a call uses the same key, so each card's texts come from a single
		// entry.
		if(isAllCostExplan) {
			this.walkSerCardView.setCardViewData(R.drawable.ser_type_walk,
					CostExplainManager.getCostExplainTitle("571ee400e23b5"),
					CostExplainManager.getCostExplainDescription("571ee400e23b5"));
			this.carSerCardView.setCardViewData(R.drawable.ser_type_car,
					CostExplainManager.getCostExplainTitle("571ee40a6fa09"),
					CostExplainManager.getCostExplainDescription("571ee40a6fa09"));
			this.pickSerCardView.setCardViewData(R.drawable.ser_type_pick,
					CostExplainManager.getCostExplainTitle("571ee41721c24"),
					CostExplainManager.getCostExplainDescription("571ee41721c24"));
			this.childCardView.setCardViewData(R.drawable.children,
					CostExplainManager.getCostExplainTitle("571ee421cd30f"),
					CostExplainManager.getCostExplainDescription("571ee421cd30f"));
		}else {
			// Example: with the argument set to false, these six views become GONE while the eight
			// fee cards below are still filled, so the page lists only extra fees.
			goneViews(walkSerCardView, carSerCardView, pickSerCardView,
					childCardView, areaTextView, notIncludeTextView);
		}
		this.longWayCardView.setCardViewData(R.drawable.other_fee_car_supply,
				CostExplainManager.getCostExplainTitle("571ee42d6ff76"),
				CostExplainManager.getCostExplainShortContent("571ee42d6ff76"),
				CostExplainManager.getCostExplainDescription("571ee42d6ff76"));
		this.oilCardView.setCardViewData(R.drawable.other_fee_oil_supply,
				CostExplainManager.getCostExplainTitle("571ee438cc1d6"),
				CostExplainManager.getCostExplainShortContent("571ee438cc1d6"),
				CostExplainManager.getCostExplainDescription("571ee438cc1d6"));
		this.eatCardView.setCardViewData(R.drawable.other_fee_meal_supplement,
				CostExplainManager.getCostExplainTitle("571ee44346ce0"),
				CostExplainManager.getCostExplainShortContent("571ee44346ce0"),
				CostExplainManager.getCostExplainDescription("571ee44346ce0"));
		this.timeCardView.setCardViewData(R.drawable.other_fee_timeout,
				CostExplainManager.getCostExplainTitle("571ee44e01d8d"),
				CostExplainManager.getCostExplainShortContent("571ee44e01d8d"),
				CostExplainManager.getCostExplainDescription("571ee44e01d8d"));
		this.hotelCardView.setCardViewData(R.drawable.other_fee_accommodation_subsidies,
				CostExplainManager.getCostExplainTitle("571ee459dfd60"),
				CostExplainManager.getCostExplainShortContent("571ee459dfd60"),
				CostExplainManager.getCostExplainDescription("571ee459dfd60"));
		this.parkCardView.setCardViewData(R.drawable.other_fee_parking,
				CostExplainManager.getCostExplainTitle("571ee4665ffa3"),
				CostExplainManager.getCostExplainShortContent("571ee4665ffa3"),
				CostExplainManager.getCostExplainDescription("571ee4665ffa3"));
		this.ticketCardView.setCardViewData(R.drawable.other_fee_ticket,
				CostExplainManager.getCostExplainTitle("571ee4736e16c"),
				CostExplainManager.getCostExplainShortContent("571ee4736e16c"),
				CostExplainManager.getCostExplainDescription("571ee4736e16c"));
		this.tipsCardView.setCardViewData(R.drawable.other_fee_tip,
				CostExplainManager.getCostExplainTitle("571ee47b67288"),
				CostExplainManager.getCostExplainShortContent("571ee47b67288"),
				CostExplainManager.getCostExplainDescription("571ee47b67288"));
	}
	
	/**
	 * Sets each given view to GONE. An empty call does nothing, and a null element throws
	 * NullPointerException before the remaining views are hidden.
	 */
	private void goneViews(View... view) {
		for(int i=0; i<view.length; i++) {
			view[i].setVisibility(View.GONE);
		}
	}

}
