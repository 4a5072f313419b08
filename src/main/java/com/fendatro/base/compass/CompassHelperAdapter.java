/*
 * Binds compass help items into the item_compass_help_list row layout. Each row shows a title, a
 * content text or a photo, chosen by the item's compass type.
 */
package com.fendatro.base.compass;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbAppUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.lib.R;

import java.util.List;

public class CompassHelperAdapter extends BaseListAdapter<CompassContentItemBean>{

	public CompassHelperAdapter(Context context,
			List<CompassContentItemBean> mDatas) {
		super(context, mDatas, R.layout.item_compass_help_list);
	}

	/**
	 * Each handled type sets the visibility of all three views, so a row never keeps a view left
	 * over from its previous binding; a type other than 1 to 4 changes no view at all.
	 */
	@Override
	public void convert(ViewHolder helper, CompassContentItemBean item) {
		
		TextView tv_title=helper.getView(R.id.compass_help_title_tv);
		TextView tv_content=helper.getView(R.id.compass_help_content_tv);
		ImageView iv_photo=helper.getView(R.id.compass_help_photo_iv);
		
		// 类型：1 正文，2 标题，3 问答，4 图片
		if(item.getCompass_type()==1){
			tv_title.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.GONE);
			
			// For compass ids 1 to 4, only emails and phone numbers become links and each tab is
			// replaced by two full-width spaces. Other content also links web URLs and gets two
			// full-width spaces in front as an indent.
			if(item.getCompass_id()==1 || item.getCompass_id()==2 || item.getCompass_id()==3 || item.getCompass_id()==4){
				tv_content.setAutoLinkMask(Linkify.EMAIL_ADDRESSES|Linkify.PHONE_NUMBERS);//文本显示成超链接
			
				tv_content.setText(item.getCompass_content().replace("\t", "　　"));
			}else{
				tv_content.setAutoLinkMask(Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES|Linkify.PHONE_NUMBERS);//文本显示成超链接
				tv_content.setText("　　"+item.getCompass_content());
			}
			/********setAutoLinkMask()对应关系表*********************************
			Linkify.ALL	       		|所有的
			Linkify.EMAIL_ADDRESSES	|把电子邮件地址转换成链接
			Linkify.MAP_ADDRESSES	|把地址转换成链接
			Linkify.PHONE_NUMBERS	|把电话号码转换成链接
			Linkify.WEB_URLS		|把URL转换成链接
			******************************************************************/
		}else if(item.getCompass_type()==2){
			tv_title.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.GONE);
			iv_photo.setVisibility(View.GONE);
			
			tv_title.setText(item.getCompass_content());
		}else if(item.getCompass_type()==3){
			tv_title.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			iv_photo.setVisibility(View.GONE);
			
			tv_content.setText(item.getCompass_content());
		}else if(item.getCompass_type()==4){
			tv_title.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			iv_photo.setVisibility(View.VISIBLE);
			
			// Type 4 content holds a drawable name; a lookup result of zero or less falls back to
			// the service_head_big03 drawable.
			int resId=AbAppUtil.getImageResIdByDrawableName(mContext, item.getCompass_content());
			if(resId> 0){
				iv_photo.setImageResource(resId);
			}else{
				iv_photo.setImageResource(R.drawable.service_head_big03);
			}
		}
		
	}

}
