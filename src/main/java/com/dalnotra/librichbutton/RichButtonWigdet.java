/*
 * Shows a list of RichButtonBaseItem rows as a ListView. Callers add items and then call commit,
 * which attaches the inner adapter the first time and afterwards only tells it the data changed.
 * For each RichButtonCustomItem the adapter inflates item_richbutton and shows, hides and sizes
 * its icon, title, summary, tips, count badge, spacer and divider from the item's fields. Each
 * RichButtonViewItem's own view is placed inside a plain LinearLayout. Rows of both kinds pass
 * clicks to the single registered listener only while their item is clickable.
 */
package com.dalnotra.librichbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RichButtonWigdet extends ListView {
	
	/******************************内部接口************************************/
	
	public interface OnRichButtonItemClickListener{
	
		/**
		 * Called for rows whose item is clickable; view is the clicked view (the row body for
		 * custom rows, the item's own view for view items) and position is the row index at bind
		 * time.
		 */
		public void OnItemClick(View view, RichButtonBaseItem itemData, int position);
	}
	
	/****************************Adapter************************************/
	
	private class RichButtonAdapter extends BaseAdapter{
		
		/**
		 * Cached child views for one recycled row, stored as the row's tag. Rows for view items
		 * fill only ll_parent. The three sizes hold the layout's default text sizes in px, read
		 * once at inflate so later binds can restore them.
		 */
		class ViewHandler{
			ViewGroup ll_parent;
			ViewGroup ll_child;
			ViewGroup ll_content;
			
			public View view_top;
			public View view_line;
	
			public ImageView iv_icon;
			
			public TextView  tv_title;
			public TextView  tv_summary;
			public TextView  tv_right_tips;
			public TextView  tv_right_num;
			
			public float titleSize;
			public float summarySize;
			public float tipsSize;
		}
		@Override
		public int getCount() {
			return mItemList.size();
		}
		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			//0：RichButtonCustomItem，1：RichButtonViewItem
			return 2;
		}
		
		/**
		 * Items must be RichButtonCustomItem or RichButtonViewItem: anything that is not a custom
		 * item takes type 1, and setupViewItem casts it to RichButtonViewItem.
		 */
		@Override
		public int getItemViewType(int position) {
			if(mItemList.get(position) instanceof  RichButtonCustomItem){
				return 0;
			}else{
				return 1;
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandler viewHandler = null;
			// ListView hands back a convertView only of the same view type, since getViewTypeCount
			// reports two types, so its tag holds the right kind of holder.
			if(convertView == null){
				viewHandler = new ViewHandler();
				if(getItemViewType(position) == 0){
					convertView = mInflater.inflate(R.layout.item_richbutton, null);
					viewHandler.ll_parent	= (ViewGroup)convertView.findViewById(R.id.richbutton_container_parent);
					viewHandler.ll_child 	= (ViewGroup)convertView.findViewById(R.id.richbutton_container_child);
					viewHandler.ll_content 	= (ViewGroup)viewHandler.ll_child.findViewById(R.id.richbutton_container_maincontent);
					
					viewHandler.view_top   = (View)convertView.findViewById(R.id.richbutton_top_view);
					viewHandler.view_line  = (View)convertView.findViewById(R.id.richbutton_line);
					
					viewHandler.iv_icon = (ImageView)convertView.findViewById(R.id.richbutton_icon_iv);
					viewHandler.tv_title = (TextView)convertView.findViewById(R.id.richbutton_title_tv);
					viewHandler.tv_summary = (TextView)convertView.findViewById(R.id.richbutton_summary_tv);
					viewHandler.tv_right_tips = (TextView)convertView.findViewById(R.id.richbutton_right_tips_tv);
					viewHandler.tv_right_num = (TextView)convertView.findViewById(R.id.richbutton_right_msg_count_tv);
					viewHandler.titleSize = viewHandler.tv_title.getTextSize();
					viewHandler.summarySize = viewHandler.tv_summary.getTextSize();
					viewHandler.tipsSize = viewHandler.tv_right_tips.getTextSize();
					
				}else{
					// View item rows get an empty LinearLayout as their container; the item's view
					// is added into it on each bind.
					viewHandler.ll_parent	= new LinearLayout(RichButtonWigdet.this.getContext());
					viewHandler.ll_parent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
					convertView = viewHandler.ll_parent;
				}
				convertView.setTag(viewHandler);
			}else{
				viewHandler = (ViewHandler) convertView.getTag();
			}
			setupItem(viewHandler,position);
			return convertView;
		}
		
		private void setupItem(ViewHandler holder, int position){
			if(getItemViewType(position)==0){
				setupBasicItem(holder,position);
			}else{
				setupViewItem(holder, position);
			}
		}
		
		private void setupBasicItem(ViewHandler holder, final int position){
			final RichButtonCustomItem item = (RichButtonCustomItem) getItem(position);
			// Every field is set on both branches on every bind, because the recycled row may
			// still show the previous item's values.
			ViewGroup.LayoutParams params_top = holder.view_top.getLayoutParams();
			params_top.height = item.getPadingTop();
			holder.view_top.setLayoutParams(params_top);
			ViewGroup.LayoutParams params = null;
			if(item.getHeight() > 0){
				params = holder.ll_content.getLayoutParams();
				// Example: height 50 at density 2.0 gives 100.5, truncated to 100 px.
				params.height = dip2px((float) item.getHeight());
				holder.ll_content.setLayoutParams(params);
			}else{
				params = holder.ll_content.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.ll_content.setLayoutParams(params);
			}
			if(item.getIconResId() > 0){
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(item.getIconResId());
				if(item.getIconSize() > 0){
					params = holder.iv_icon.getLayoutParams();
					params.width = dip2px((float) item.getIconSize());
					params.height = dip2px((float) item.getIconSize());
					holder.iv_icon.setLayoutParams(params);
				}else{
					// Resets the size to wrap content, keeping the params from the layout.
					params = holder.iv_icon.getLayoutParams();
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					holder.iv_icon.setLayoutParams(params);
				}
			}else{
				holder.iv_icon.setVisibility(View.GONE);
				holder.iv_icon.setVisibility(View.GONE);
			}
			
			//标题
			if(!TextUtils.isEmpty(item.getTitle())){
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.tv_title.setText(item.getTitle());
				// A positive size is applied in sp; otherwise the px size saved at inflate is
				// restored, so a custom size from an earlier item does not linger.
				if(item.getTitleSize() > 0)
					holder.tv_title.setTextSize(item.getTitleSize());
				else
					holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleSize);
				// Color and background ids are resource ids; a background id of 0 removes any
				// background.
				holder.tv_title.setTextColor(getResources().getColor(item.getTitleColorId()));
				holder.tv_title.setBackgroundResource(item.getTitleBackgroundId());
			}else{
				holder.tv_title.setVisibility(View.GONE);
			}

			//介绍
			if(!TextUtils.isEmpty(item.getSummary())){
				holder.tv_summary.setVisibility(View.VISIBLE);
				holder.tv_summary.setText(item.getSummary());		
				if(item.getSummarySize() > 0)
					holder.tv_summary.setTextSize(item.getSummarySize());
				else
					holder.tv_summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.summarySize);
				holder.tv_summary.setTextColor(getResources().getColor(item.getSummaryColorId()));
				holder.tv_summary.setBackgroundResource(item.getSummaryBackgroundId());
			}else{
				holder.tv_summary.setVisibility(View.GONE);
			}

			//文本提示
			if(!TextUtils.isEmpty(item.getTips())){
				holder.tv_right_tips.setVisibility(View.VISIBLE);
				holder.tv_right_tips.setText(item.getTips());		
				if(item.getTipsTextSize() > 0)
					holder.tv_right_tips.setTextSize(item.getTipsTextSize());
				else
					holder.tv_right_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tipsSize);

				holder.tv_right_tips.setTextColor(getResources().getColor(item.getTipsTextColorId()));
				holder.tv_right_tips.setBackgroundResource(item.getTipsBackgroundId());
			}else{
				holder.tv_right_tips.setVisibility(View.GONE);
			}
	
			
			//数字提示
			if(item.getNum() > 0){
				int num = item.getNum();
				// Caps the badge at two digits, so 150 shows 99.
				if(num > 99){
					num = 99;
				}
				holder.tv_right_num.setVisibility(View.VISIBLE);
				holder.tv_right_num.setText(String.valueOf(num));
			}else{
				holder.tv_right_num.setVisibility(View.GONE);
			}
			
			//分割线
			if(item.isShowLine()){
				holder.view_line.setVisibility(View.VISIBLE);
			}else{
				holder.view_line.setVisibility(View.GONE);
			}
			
			//Item的点击事件
			holder.ll_child.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.isClickable()){
						if(itemClickListener != null)
							itemClickListener.OnItemClick(v, item, position);
					}
				}
			});


		}
		
		private void setupViewItem(ViewHandler holder, final int position){
			final RichButtonViewItem itemView = (RichButtonViewItem) getItem(position);
			if(itemView.getView() != null){
				// Drops the view that the previous item bound to this recycled row left here.
				holder.ll_parent.removeAllViews();
				// A view can have only one parent and addView throws if it already has one, so
				// when another row still holds this view, that row's container is emptied first.
				if(itemView.getView().getParent()!=null){
					((ViewGroup)itemView.getView().getParent()).removeAllViews();//清空原父布局，避免cell复用时，已经添加过有父类
				}
				holder.ll_parent.addView(itemView.getView());
				// Clicks are listened for on the item's own view, not on the container.
				itemView.getView().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(itemView.isClickable()){
								if(itemClickListener!=null)
									itemClickListener.OnItemClick(itemView.getView(), itemView, position);
							}
						}
					});
			}
		}
		
		
	}
	/****************************Adapter************************************/
	
	private LayoutInflater mInflater = null;//填充器
	
	/**
	 * The rows in display order, read by the adapter on every getCount, getItem and bind; changes
	 * show only after commit.
	 */
	private ArrayList<RichButtonBaseItem> mItemList = null;
	
	private RichButtonAdapter mAdapter = null;
	
	private OnRichButtonItemClickListener itemClickListener = null;
    
	public RichButtonWigdet(Context context) {
		super(context);
		init(context);
	}
	
	public RichButtonWigdet(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		//加载界面
		mInflater = LayoutInflater.from(context);
		//初始化item数据
		mItemList = new ArrayList<RichButtonBaseItem>();
	}
	
	/**
	 * Returns the number of added items, including those added since the last commit.
	 */
	@Override
	public int getCount(){
		return mItemList.size();
	}
	
	public void clear(){
		mItemList.clear();
		commit();
	}	
	
	/**
	 * Adds without refreshing, so commit is needed to show the new row. Returns this so adds
	 * chain.
	 */
	public RichButtonWigdet addItem(RichButtonBaseItem item){
		mItemList.add(item);
		return this;
	}	
	
	/**
	 * A null list is ignored; items are appended in order, and commit is still needed.
	 */
	public RichButtonWigdet addItems(List<RichButtonBaseItem> itemList){
		if(itemList != null){
			for(int i=0; i<itemList.size(); i++){
				mItemList.add(itemList.get(i));
			}
		}
		return this;
	}
	
	/**
	 * Returns null when position is at or past the end of the list.
	 */
	public RichButtonBaseItem  childAtPostion(int position){
		if(mItemList != null && mItemList.size() > position)
			return mItemList.get(position);
		return null;
	}
	
	public void setOnRichButtonItemClickListener(OnRichButtonItemClickListener listener){
		itemClickListener = listener;
	}
	
	/**
	 * The first call creates and attaches the adapter and later calls only notify it, so rows
	 * added before the first commit appear then.
	 */
	public void commit(){
		
		if(mAdapter == null){
			mAdapter = new RichButtonAdapter();
			setAdapter(mAdapter);
		}else
			mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param dipValue
	 * @return
	 */
	 public int dip2px(float dipValue) {  
	        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3.0 is
	        // 4.5, plus 0.5 is 5.0, giving 5.
	        final float scale = getResources().getDisplayMetrics().density;  
	        return (int) (dipValue * scale + 0.5f);  
	 }
	 
	
}
