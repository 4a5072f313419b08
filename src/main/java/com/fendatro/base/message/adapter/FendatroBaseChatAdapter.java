/*
 * Abstract list adapter that shows a conversation's YWMessage list as chat rows. Each message's
 * sub type picks a text, picture, voice or tip layout. Messages from any author other than the
 * logged-in user go on the left, and the user's own messages go on the right. getView inflates or
 * reuses a row and hands it to a fill method, which shows the time divider, avatar and content and
 * then calls dealMsgStatus. dealMsgStatus queues unread messages into two sets that
 * doMsgReallyReadedJob sends to the conversation in batches. One shared ChatVoicePlayUtil plays
 * voice clips across all rows, and subclasses supply the two homepage methods.
 */
package com.fendatro.base.message.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType.DownloadState;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.download.FendatroFileManager;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.message.ChatVoicePlayUtil;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroTimeUtil;
import com.fendatro.lib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class FendatroBaseChatAdapter extends BaseMessageAdapter {
	/**
	 * Backing list, held by reference from the caller. getCount and getView read it directly, so
	 * it must be non-null once the adapter is attached.
	 */
	private List<YWMessage> list = null;

	/**
	 * Avatar source for left rows, which hold messages from other authors. A drawable URI is shown
	 * as it is; any other value is treated as an image name under a fixed host.
	 */
	private String headImg_l = null;
	/**
	 * Avatar source for right rows, which hold the logged-in user's own messages. It is resolved
	 * the same way as the left avatar.
	 */
	private String headImg_r = null;
    /**
     * Conversation used to save download state and to push or fetch read status.
     * doMsgReallyReadedJob calls it without a null check, so it must be set before unread messages
     * are bound.
     */
    private YWConversation mConversation = null;
    /**
     * Id passed to the keyword-shielding check, and to startOppositeHomepageScreen when the left
     * avatar is tapped.
     */
    protected String userId = null;
    /**
     * Received unread non-voice messages waiting to be reported as read in the next batch. As a
     * set it keeps one entry per equal message, however often a row is rebound.
     */
    private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();	//需要更新已读状态的msg列表
    /**
     * Own unread messages whose read state on the other side will be fetched in the next batch.
     */
    private HashSet<YWMessage> msgGetReallyReaded = new HashSet<YWMessage>();	//需要获取其他人已读状态的msg列表
	
	protected Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * userHead fills left (received) rows and computerHead fills right (own) rows. The message
	 * list is kept by reference, not copied.
	 */
	public FendatroBaseChatAdapter(Context context, List<YWMessage> messageList, String userHead, String computerHead, YWConversation ywConversation, String userId){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = messageList;
		this.headImg_l = userHead;
		this.headImg_r = computerHead;
		this.mConversation = ywConversation;
		this.userId = userId;
	}
	
	/**
	 * Swaps the list reference and redraws. Later changes the caller makes to that list appear
	 * only after another notifyDataSetChanged.
	 */
	public void setList(List<YWMessage> messageList){
		this.list = messageList;
		notifyDataSetChanged();
	}
	
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
	
	/**
	 * True only for a non-null message with a non-empty author id that differs from the logged-in
	 * user's. Messages with no author count as own and go on the right.
	 */
	private boolean isComMsg(YWMessage item) {
		return item != null && !AbStrUtil.isEmpty(item.getAuthorUserId()) && !item.getAuthorUserId().equals(ConversationHelper.getLoginUserId()) ;
	}
	
	/**
	 * Removes by equality and redraws only if the message was present. A null or empty list is
	 * left alone.
	 */
	public void remove(YWMessage message) {
		if (list != null && list.size() > 0) {
			if (list.contains(message)) {
				list.remove(message);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// The sub type doubles as the view type, so rows are recycled only between messages of the
		// same kind. Types 0, 1 and 2 get their own layouts, and any other value gets the tips
		// layout.
		return list.get(position).getSubType();		//消息子类型(文本、图片、语音等)
	}
	
	@Override
	public int getViewTypeCount() {
		// Tells the ListView how many separate recycle pools to keep for view types.
		return 255;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when messages are inserted or removed above a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches this row's type is assigned; the other three stay null.
		ViewHolderText holderText = null;
		ViewHolderPic holderPic = null;
		ViewHolderVoice holderVoice = null;
		ViewHolderTips holderTips = null;
		int type = getItemViewType(position);
		// A fresh row inflates the layout for its type and caches its child views in a holder
		// stored as the view tag.
		if (convertView == null) {
			switch (type) {
			case 0: // 文本消息
				convertView = mInflater.inflate(R.layout.item_message_chat_list_text, null);
				holderText = new ViewHolderText();
				holderText.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
				holderText.tv_tips = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_tips);
				holderText.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holderText.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holderText.tv_content_l = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_content_tv_l);
				holderText.tv_content_r = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_content_tv_r);
				
				holderText.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
				holderText.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
				holderText.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
				holderText.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holderText);
				break;
			case 1: // 图片消息
				convertView = mInflater.inflate(R.layout.item_message_chat_list_pic, null);
				holderPic = new ViewHolderPic();
				holderPic.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
				holderPic.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holderPic.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holderPic.iv_content_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_pic_content_iv_l);
				holderPic.iv_content_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_pic_content_iv_r);
				
				holderPic.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
				holderPic.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
				holderPic.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
				holderPic.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holderPic);
				break;
			case 2: // 语音消息
				convertView = mInflater.inflate(R.layout.item_message_chat_list_voice, null);
				holderVoice = new ViewHolderVoice();
				holderVoice.tv_time = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_time_tv);
				holderVoice.iv_headImg_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holderVoice.iv_headImg_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holderVoice.iv_send_status = (ImageView) convertView.findViewById(R.id.message_chat_list_item_send_status_iv);
				
				holderVoice.unread_status_l = convertView.findViewById(R.id.message_chat_list_item_voice_unread_status_l);
				holderVoice.tv_unread = (TextView) convertView.findViewById(R.id.message_chat_list_item_text_status_tv);
				holderVoice.ll_voice_l = (LinearLayout) convertView.findViewById(R.id.message_chat_list_item_voice_layout_l);
				holderVoice.ll_voice_r = (LinearLayout) convertView.findViewById(R.id.message_chat_list_item_voice_layout_r);
				
				holderVoice.iv_animal_l = (ImageView) convertView.findViewById(R.id.message_chat_list_item_voice_iv_l);
				holderVoice.iv_animal_r = (ImageView) convertView.findViewById(R.id.message_chat_list_item_voice_iv_r);
				holderVoice.view_length_l = convertView.findViewById(R.id.view_voice_length_l);
				holderVoice.view_length_r = convertView.findViewById(R.id.view_voice_length_r);
				holderVoice.tv_timetext_l = (TextView) convertView.findViewById(R.id.message_chat_list_item_voice_timetext_l);
				holderVoice.tv_timetext_r = (TextView) convertView.findViewById(R.id.message_chat_list_item_voice_timetext_r);
				holderVoice.view_l = convertView.findViewById(R.id.message_chat_list_item_layout_l);
				holderVoice.view_r = convertView.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holderVoice);
				break;
			default:
				convertView = mInflater.inflate(R.layout.item_message_chat_list_tips, null);
				holderTips = new ViewHolderTips();
				holderTips.tv_tips = (TextView) convertView.findViewById(R.id.message_chat_list_item_tips_tv);
				convertView.setTag(holderTips);
				break;
			}
		}else{
			// A recycled view came from a row of the same type, so its tag can be cast to that
			// type's holder.
			switch (type) {
			case 0: // 文本消息
				holderText = (ViewHolderText) convertView.getTag();
				break;
			case 1: // 图片消息
				holderPic = (ViewHolderPic) convertView.getTag();
				break;
			case 2: // 语音消息
				holderVoice = (ViewHolderVoice) convertView.getTag();
				break;
			default:
				holderTips = (ViewHolderTips) convertView.getTag();
				break;
			}
		}
		
		// The message above decides whether the time divider shows. The first row has none, and
		// dealTime treats that as time zero.
		YWMessage previousItem = null;
		if(position != 0){
			previousItem = list.get(position - 1);
		}
		
		YWMessage item = list.get(position);
		// A null entry still gets a row, but nothing is bound to it.
		if(item != null){
			switch (type) {
			// Type -3 arrives here with a tips holder, because the switches above send every type
			// except 0, 1 and 2 to the tips layout.
			case -3:	//聊天界面提示消息
				holderTips.tv_tips.setText(item.getMessageBody().getContent());
				break;
			case 0:	// 文本消息
				fillTextData(holderText, previousItem, item);
				break;
			case 1:	// 图片消息
				fillPicData(holderPic, previousItem, item);
				break;
			case 2:	// 语音消息
				fillVoiceData(holderVoice, previousItem, item);
				break;
			// Other unknown types reuse the tips layout with its text hidden, which leaves an
			// empty row.
			default:	//隐藏不支持的消息类型
				holderTips.tv_tips.setVisibility(View.GONE);
				break;
			}
		}
		
		return convertView;
	}
	
	/** 设置时间显示
	 */
	private void dealTime(TextView tv_time, YWMessage previousItem, YWMessage item){
		// Shows the formatted time only when this message is at least two whole minutes after the
		// one above. A null previous item counts as 0, so the first row shows its time for any
		// timestamp of two minutes or more.
		long previousItemTime = previousItem == null ? 0 : previousItem.getTimeInMillisecond();
		long itemTime = item.getTimeInMillisecond();
		
		if (isInSameTime(previousItemTime, itemTime)) {
			tv_time.setVisibility(View.GONE);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(FendatroTimeUtil.getTime2(itemTime));
		}
	}
	
	/** 填充文本消息
	 */
	private void fillTextData(ViewHolderText holder, YWMessage previousItem, final YWMessage item){
		//设置时间
		dealTime(holder.tv_time, previousItem, item);
		
		// The shielding check runs on the raw content before the side is known. So the warning tip
		// also shows on own messages, while keyword replacement below applies only to received
		// text.
		String content = item.getMessageBody().getContent();
		boolean shielding = ShieldingKeywordUtil.isWillShielding(content, userId);
		if(shielding){	//屏蔽显示警告tips并替换关键词
			holder.tv_tips.setVisibility(View.VISIBLE);
			holder.tv_tips.setText(mContext.getString(R.string.chat_tips_for_warnning_keyword));
		}else{
			holder.tv_tips.setVisibility(View.GONE);
		}
		
		boolean isCome = isComMsg(item);
		if(isCome){
			holder.view_l.setVisibility(View.VISIBLE);
			holder.view_r.setVisibility(View.GONE);
			// 设置头像
			if(ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE){
				// A drawable URI is loaded as it is. Any other value is treated as an image name
				// and wrapped in the fixed host prefix and size suffix in the else branch.
				BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
			}else{
				BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
			}
				
			if(shielding){
				content = ShieldingKeywordUtil.shieldingKeyword(content, userId);
			}
			// Received text becomes a SpannableString with emoji images at the large icon size.
			// Own text on the right is set as plain content, without emoji parsing or shielding.
			SpannableString spanString = ParseEmojiMsgUtil.getExpressionString(mContext, content, mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
			holder.tv_content_l.setText(spanString);
			// The long-press menu copies this TextView's displayed text, so copying a received
			// message gives its shielded form.
			dealMessageLongClick(holder.tv_content_l, item);
		}else{
			holder.view_l.setVisibility(View.GONE);
			holder.view_r.setVisibility(View.VISIBLE);
			// 设置头像
			if(ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE){
				BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
			}else{
				BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
			}
				
			holder.tv_content_r.setText(item.getMessageBody().getContent());
			dealMessageLongClick(holder.tv_content_r, item);
		}
		
		// Status handling runs after the content, so the unread label and send icon match the
		// message's current state on either side.
		dealMsgStatus(item, isCome, holder.tv_unread, holder.iv_send_status);
		setHeaderClickListener(isCome, holder.iv_headImg_l, holder.iv_headImg_r);
	}
	
	/** 填充图片消息
	 */
	private void fillPicData(ViewHolderPic holder, YWMessage previousItem, YWMessage item){
		//设置时间
		dealTime(holder.tv_time, previousItem, item);
		// The cast assumes sub type 1 always carries a YWImageMessageBody. The original-size path
		// is loaded into the row, and both paths go to the viewer on tap.
		final YWImageMessageBody imageMessageBody = (YWImageMessageBody) item.getMessageBody();
		final String picPath = imageMessageBody.getOriContent();
		final String smallPath = imageMessageBody.getContent();
		
		boolean isCome = isComMsg(item);
		if(isCome){
			holder.view_l.setVisibility(View.VISIBLE);
			holder.view_r.setVisibility(View.GONE);
				// 设置头像
				if(ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE){
					BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
				}else{
					BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
				}
				
			// Caps the bubble against the width left after the avatar and a 20 px margin. With a
			// 1080 px screen and a 120 px avatar, picMaxW is 940. An unknown width (0) gets 313, a
			// 200 px image keeps 200, and an 800 px image gets 400 + 156 = 556.
			final int picMaxW = (int) (ScreenManager.screenWidth - mContext.getResources().getDimension(R.dimen.chat_head_width)) - 20;
			int maxWidth = 0;
			if(imageMessageBody.getWidth() == 0){
				maxWidth = picMaxW / 3;
			}else if(imageMessageBody.getWidth() < picMaxW / 3){
				maxWidth = imageMessageBody.getWidth();
			}else{
				maxWidth = imageMessageBody.getWidth() / 2 + picMaxW / 6;
			}
			// The maximum width is set on every bind, because a recycled row still holds the
			// previous message's value.
			holder.iv_content_l.setMaxWidth(maxWidth);
			BitmapHelper.getInstance().displayImage(picPath, holder.iv_content_l, BitmapHelper.picSmallOptions);
			// Tapping opens MultiPicViewActivity with a one-element list under the extra key img,
			// carrying the large and small URLs. The list is passed as Serializable, so its
			// ImageItemBean elements must serialize.
			holder.iv_content_l.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageItemBean bean = new ImageItemBean();
					bean.setBigImageUrl(picPath);
					bean.setSmallImageUrl(smallPath);
					List<ImageItemBean> beans = new ArrayList<ImageItemBean>();
					beans.add(bean);
					
					Intent view = new Intent(mContext, MultiPicViewActivity.class);
					view.putExtra("img", (Serializable) beans);
					mContext.startActivity(view);
				}
			});
			
			dealMessageLongClick(holder.iv_content_l, item);
			
		}else{
			holder.view_l.setVisibility(View.GONE);
			holder.view_r.setVisibility(View.VISIBLE);
			// 设置头像
			if(ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE){
				BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
			}else{
				BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
			}
				
			// Same width rule as the received branch; the two must be changed together.
			final int picMaxW = (int) (ScreenManager.screenWidth - mContext.getResources().getDimension(R.dimen.chat_head_width)) - 20;
			int maxWidth = 0;
			if(imageMessageBody.getWidth() == 0){
				maxWidth = picMaxW / 3;
			}else if(imageMessageBody.getWidth() < picMaxW / 3){
				maxWidth = imageMessageBody.getWidth();
			}else{
				maxWidth = imageMessageBody.getWidth() / 2 + picMaxW / 6;
			}
			holder.iv_content_r.setMaxWidth(maxWidth);
			BitmapHelper.getInstance().displayImage(picPath, holder.iv_content_r, BitmapHelper.picSmallOptions);
			holder.iv_content_r.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageItemBean bean = new ImageItemBean();
					bean.setBigImageUrl(picPath);
					bean.setSmallImageUrl(smallPath);
					List<ImageItemBean> beans = new ArrayList<ImageItemBean>();
					beans.add(bean);
					
					Intent view = new Intent(mContext, MultiPicViewActivity.class);
					view.putExtra("img", (Serializable) beans);
					mContext.startActivity(view);
				}
			});
			
			dealMessageLongClick(holder.iv_content_r, item);
		}
		
		dealMsgStatus(item, isCome, holder.tv_unread, holder.iv_send_status);
		setHeaderClickListener(isCome, holder.iv_headImg_l, holder.iv_headImg_r);
	}
	
	/** 填充语音消息
	 */
	private void fillVoiceData(ViewHolderVoice holder, YWMessage previousItem, final YWMessage item){
		//设置时间
		dealTime(holder.tv_time, previousItem, item);
		// The cast assumes sub type 2 carries a YWAudioMessageBody. Play time is multiplied by 10
		// to get a bar length in pixels, so a 12-second clip gives 120.
		final YWAudioMessageBody audioMessageBody = (YWAudioMessageBody) item.getMessageBody();
		float len = audioMessageBody.getPlayTime() * 10;
		
		boolean isCome = isComMsg(item);
		if(isCome){
			holder.view_l.setVisibility(View.VISIBLE);
			holder.view_r.setVisibility(View.GONE);
			
			// A read status of 0 marks a received clip that has not been played, and shows the
			// unread marker.
			if(item.getMsgReadStatus() == 0){
				holder.unread_status_l.setVisibility(View.VISIBLE);
			}else{
				holder.unread_status_l.setVisibility(View.GONE);
			}
			
			// 设置头像
			if(ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE){
				BitmapHelper.getInstance().displayImage(headImg_l, holder.iv_headImg_l, BitmapHelper.headOptions);
			}else{
				BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_l + "@100w", holder.iv_headImg_l, BitmapHelper.headOptions);
			}
			calAudioViewLength(holder.view_length_l, len);
	        // The duration label appends a double quote as the seconds mark, for example 12".
	        holder.tv_timetext_l.setText(audioMessageBody.getPlayTime() + "\"");			
			// dealVoice attaches playback to the whole bubble and matches the icon to whatever
			// clip is already playing.
			dealVoice(holder.ll_voice_l, true, holder.iv_animal_l, item);
			dealMessageLongClick(holder.ll_voice_l, item);
		}else{
			holder.view_l.setVisibility(View.GONE);
			holder.view_r.setVisibility(View.VISIBLE);
			// 设置头像
			if(ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE){
				BitmapHelper.getInstance().displayImage(headImg_r, holder.iv_headImg_r, BitmapHelper.headOptions);
			}else{
				BitmapHelper.getInstance().displayImage("http://img.photos.example/images/" + headImg_r + "@100w", holder.iv_headImg_r, BitmapHelper.headOptions);
			}
			
	    	calAudioViewLength(holder.view_length_r, len);
	        holder.tv_timetext_r.setText(audioMessageBody.getPlayTime() + "\"");					
			dealVoice(holder.ll_voice_r, false, holder.iv_animal_r, item);
			dealMessageLongClick(holder.ll_voice_r, item);
		}
		
		dealMsgStatus(item, isCome, holder.tv_unread, holder.iv_send_status);
		setHeaderClickListener(isCome, holder.iv_headImg_l, holder.iv_headImg_r);
	}
	
	/** 根据语音时长设置语音条宽度(不超过半屏减去头像宽度)
	 */
	private void calAudioViewLength(View view, float len) {
	    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With a 1080 px screen and a 120 px avatar the cap is 420. A 12 s clip (120) keeps its
        // length, and a 60 s clip (600) is cut to 420.
        layoutParams.width = (int) (len > (ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(R.dimen.chat_head_width)) ? (ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(R.dimen.chat_head_width)) : len);
        view.setLayoutParams(layoutParams);
	}
	
	/** 实例化播放工具
	 */
	private ChatVoicePlayUtil newPlay(ImageView iv, boolean isLeft, YWMessage audioMessage) {
		// Every player gets the adapter's single listener, so status changes redraw the icon of
		// the view that player is bound to.
		return new ChatVoicePlayUtil(mContext, iv, isLeft, audioMessage, onPlayRecordListener) ;
	}

    /**
     * The one player shared by every voice row. A new clip stops it before replacing it, so at
     * most one clip plays through this adapter at a time.
     */
    private ChatVoicePlayUtil curPlayUtil = null;
    /**
     * Sends player status codes to refreshVoiceView to update the icon. Errors are drawn as status
     * 4 and shown as a toast only when AbAppData.DEBUG is set.
     */
    private onPlayRecordListener onPlayRecordListener = new onPlayRecordListener() {
        
        @Override
        public void onStatusChange(View iv, boolean isLeft, String voicePath, int status) {
            refreshVoiceView((ImageView) iv, isLeft, status);
            L.i("path:" + voicePath + "  status change:" + status);
        }
        
        @Override
        public void onError(View iv, boolean isLeft, String voicePath, String error) {
            refreshVoiceView((ImageView) iv, isLeft, 4);
            if (AbAppData.DEBUG) {
                T.show(mContext, error);
            }
        }
    };

	private void dealVoice(View view, boolean isLeft, ImageView iv, final YWMessage audioMessage) {
		final YWAudioMessageBody audioMessageBody = (YWAudioMessageBody) audioMessage.getMessageBody();
		// A clip not yet downloaded is fetched on every bind until its state is success. On
		// success the body is marked downloaded and saved to the conversation's store, so later
		// binds skip the download. Failures are only logged.
		if (audioMessageBody.getDownloadState() != DownloadState.success) {
			FendatroFileManager.getInstance().downFile(audioMessage, new IWxCallback() {
				
	            @Override
	            public void onSuccess(Object... arg0) {
	                L.i("download file savepath：" + arg0[0]);
	                audioMessageBody.setHasDownload(DownloadState.success);
                    if (mConversation != null) {
                        mConversation.getMessageLoader().updateMessageTODB(audioMessage);
                    }
	            }
	            
	            @Override
	            public void onProgress(int arg0) {
	            }
	            
	            @Override
	            public void onError(int arg0, String arg1) {
	                L.d("download file error:" + arg1 + "   code:" + arg0);
	            }
	        });
		}
		
	    // The content path identifies the clip. It is stored as the bubble's tag and compared with
	    // the tag of the player's current view to tell whether this row is the one playing.
	    final String path = audioMessage.getMessageBody().getContent() ;
        // With no player, or no view bound to it, the row shows the idle icon (status 1).
        if(curPlayUtil == null || curPlayUtil.getCurView() == null){
        	refreshVoiceView(iv, isLeft, 1);
        }else if(curPlayUtil.getCurView().getTag() == null || !curPlayUtil.getCurView().getTag().equals(path)){
        	refreshVoiceView(iv, isLeft, 1);
        }else{
            // For the same clip, play status 2 rebinds the player and listener to this row's icon,
            // because a recycled row may now host it, and starts the animation. Otherwise the
            // listener is detached and the static icon is shown.
            if (curPlayUtil.getPlayStatus() == 2) {
                curPlayUtil.setCurView(iv, audioMessage);
                curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
            	refreshVoiceView(iv, isLeft, 2);
			} else {
				curPlayUtil.setOnPlayRecordListener(null);
				refreshVoiceView(iv, isLeft, 3);
			}
        }

        view.setTag(path);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			    // Tapping an unplayed received clip reports it as read to the server, and the list
			    // is redrawn when that succeeds.
			    if (isLeft && audioMessage.getMsgReadStatus() == 0 && mConversation != null) {
		            mConversation.setMsgReadedStatusToServer(audioMessage, new IWxCallback() {
		                
		                @Override
		                public void onSuccess(Object... arg0) {
		                    notifyDataSetChanged();
		                }
		                
		                @Override
		                public void onProgress(int arg0) {
		                    
		                }
		                
		                @Override
		                public void onError(int arg0, String arg1) {
		                    
		                }
		            });
                }
			    
                final YWAudioMessageBody messageBody = (YWAudioMessageBody) audioMessage.getMessageBody();
                    // With a player present, a tap on a different clip stops the old player and
                    // starts a new one. A tap on the same clip while it plays stops it. A tap on
                    // the same clip while stopped restores the path from the tapped view's tag,
                    // reattaches the listener and plays again.
                    if (curPlayUtil != null) {
                        if (AbStrUtil.isEmpty(curPlayUtil.getPath()) || !curPlayUtil.getPath().equals(path)) {
                        	curPlayUtil.stop();
                            curPlayUtil = newPlay(iv, isLeft, audioMessage);
                            curPlayUtil.play();
                        } else if (curPlayUtil.isPlaying()) {
                        	curPlayUtil.stop();
                		} else {
                			curPlayUtil.setPath((String) arg0.getTag());
                			curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
                			curPlayUtil.play();
            			}
                    } else {
                        // The first tap on any clip creates the shared player.
                        curPlayUtil = newPlay(iv, isLeft, audioMessage);
                        curPlayUtil.play();
                    }
			}
		});
	}

	/** 填充语音播放状态(音量图标变化)
	 */
	private void refreshVoiceView(ImageView iv, boolean isLeft, int status) {
		// Status 1 shows the idle first frame, and 2 loads and starts that side's animation list.
		// Statuses 3 and 4 (stop and error) fall back to the idle frame; other codes leave the
		// icon unchanged.
		switch (status) {
		case 1:
			if (isLeft) {
				iv.setImageResource(R.drawable.left_voice_01);
			} else {
				iv.setImageResource(R.drawable.right_voice_01);
			}
			
			break;
		case 2:
			if(isLeft){
				iv.setImageResource(R.drawable.voice_left_animal);	//播放左侧语音动画
			}else{
				iv.setImageResource(R.drawable.voice_right_animal);	//播放右侧语音动画
			}
			// The cast relies on the voice animation drawables being AnimationDrawable resources.
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();	
			ad.start() ;
			break;
        case 3:
        case 4:
            if (isLeft) {
                iv.setImageResource(R.drawable.left_voice_01);
            } else {
                iv.setImageResource(R.drawable.right_voice_01);
            }
            break;
		default:
			break;
		}
	}

	
	/**
     * 关闭播放,清除声音资源
     */
    public void stopVoicePlay() {
        // Stops the shared player and then clears its data. The reference itself is not reset.
        if (curPlayUtil != null) {
            curPlayUtil.stop();
            curPlayUtil.clearData();
        }
    }

    /**
	 * 是否在两分钟之内
	 */
	public static boolean isInSameTime(long time1Mills, long time2Mills) {
		// Integer division truncates toward zero: a gap of 90,000 ms gives 1 and counts as the
		// same time, while 150,000 ms gives 2 and does not. A negative gap, from a message older
		// than the one above, also counts as the same time.
		return (time2Mills - time1Mills) / (1000 * 60) < 2;
	}
	
	/** 设置头像点击事件
	 */
	private void setHeaderClickListener(boolean isCome, ImageView leftHeaderImageView, ImageView rightHeaderImageView){
		// The left avatar opens the other party's homepage using the adapter's userId. It does
		// nothing inside a BaseChatActivity whose isFendatroService is true. The right avatar
		// opens the user's own homepage.
		if(isCome){
			leftHeaderImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(mContext instanceof BaseChatActivity) || !((BaseChatActivity)mContext).isFendatroService()){
						startOppositeHomepageScreen(userId);
					}
				}
			});
		}else{
			rightHeaderImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startMyHomepageScreen();
				}
			});
		}
	}
	
	/** 启动本人主页界面
	 */
	public abstract void startMyHomepageScreen();
	
	/** 启动他人主页界面
	 */
	public abstract void startOppositeHomepageScreen(String userId);
	
	/** 处理消息发送状态
	 * @param tv_unread	逻辑状态(已读未读)文本
	 * @param iv_status_fail	发送状态图标(失败或发送中)
	 */
	private void dealMsgStatus(final YWMessage ywMessage, boolean isCome, TextView tv_unread, ImageView iv_status_fail){
		// Both indicators are reset first, because a recycled row may still show the previous
		// message's state.
		tv_unread.setVisibility(View.GONE);
		iv_status_fail.setVisibility(View.GONE);
		iv_status_fail.setBackgroundDrawable(null);
		
		// Only unread messages are queued: own ones to fetch the other side's read state, received
		// non-voice ones to report as read. A received voice message stays unread until its clip
		// is tapped in dealVoice.
		if(ywMessage.getMsgReadStatus() == 0){			//未读消息(已读消息没必要加入更新和获取队列)
			if(!isCome){	//自己发送的消息,获取其他人是否已读该消息
				msgGetReallyReaded.add(ywMessage);
			}else if(ywMessage.getSubType() != 2){	//语音消息,暂不向服务端更新
				msgSetReallyReaded.add(ywMessage);
			}
		}
		
		if (isCome) {	//自己收到消息
			// Besides the batch queue, each received unread non-voice message is also reported on
			// its own here, with no callback.
			if(ywMessage.getSubType() != 2 && ywMessage.getMsgReadStatus() == 0 && mConversation != null){	//未读的非语音消息,向服务端更新已读状态
				mConversation.setMsgReadedStatusToServer(ywMessage, null);
			}
		} else { //自己的消息,处理对方是否已读
			// Init and failed messages show the fail icon, and tapping it offers a resend. Sending
			// messages show a loading animation, and the read label appears only once a message is
			// sent.
			switch (ywMessage.getHasSend()) {
			case init:	//消息尚未发送
				tv_unread.setVisibility(View.GONE);
				iv_status_fail.setVisibility(View.VISIBLE);
				iv_status_fail.setBackgroundResource(R.drawable.icon_msg_send_fail);
				iv_status_fail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showReSendDialog(ywMessage);
					}
				});
				break;
			case sending:	//正在发送
				// The cast requires the YWConversation to be a Conversation. The fallback branch
				// gives the user a resend tap.
				if(((Conversation) mConversation).isSendingMessage(ywMessage)){
					tv_unread.setVisibility(View.GONE);
					iv_status_fail.setVisibility(View.VISIBLE);
					iv_status_fail.setBackgroundResource(R.drawable.pb_style_loading_dark);
					Drawable drawable = iv_status_fail.getBackground();
					if (drawable instanceof AnimationDrawable) {
						((AnimationDrawable) drawable).start();
					}
				}else{	//实际不在发送中,按发送失败处理
					tv_unread.setVisibility(View.GONE);
					iv_status_fail.setVisibility(View.VISIBLE);
					iv_status_fail.setBackgroundResource(R.drawable.icon_msg_send_fail);
					iv_status_fail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showReSendDialog(ywMessage);
						}
					});
					
				}
				break; 		
			case failed:	//消息发送错误
				tv_unread.setVisibility(View.GONE);
				iv_status_fail.setVisibility(View.VISIBLE);
				iv_status_fail.setBackgroundResource(R.drawable.icon_msg_send_fail);
				iv_status_fail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showReSendDialog(ywMessage);
					}
				});
				break;
			default:
				// Status 0 shows 未读 with the label enabled, and 1 shows 已读 with it disabled, so
				// the enabled state can style the two differently. Any other value hides the
				// label.
				switch (ywMessage.getMsgReadStatus()) {
				case 0:	//未读
					tv_unread.setVisibility(View.VISIBLE);
					tv_unread.setText("未读");
					tv_unread.setEnabled(true);
					break;
				case 1:	//已读
					tv_unread.setVisibility(View.VISIBLE);
					tv_unread.setText("已读");
					tv_unread.setEnabled(false);
					break;
				default:
					tv_unread.setVisibility(View.GONE);
					break;
				}
				break;
			}
		}
		
		// This runs on every bind, so messages queued by all rows bound during a scroll go out
		// together on the first bind after scrolling stops.
		doMsgReallyReadedJob();	//处理所有收到和发送的消息真正已读
	}
	
	/**
	 * 处理所有收到和发送的消息真正已读:收到的消息调用setMsgReadedStatusToServer;
	 * 自己发送的消息,调用getMsgReadedStatusFromServer获取对方是否已读
	 */
	private void doMsgReallyReadedJob(){
		// Nothing is sent while isScrolling is true; the sets keep filling and are drained later.
		if(!isScrolling){
			if(!msgSetReallyReaded.isEmpty()){
				// Each set is copied to a list and cleared before its request, so messages queued
				// during the request wait for the next flush. A failed request is not retried
				// here: its messages return to a set only when their rows are bound again while
				// still unread.
				List<YWMessage> msgs = new ArrayList<YWMessage>();
				Iterator<YWMessage> iterator = msgSetReallyReaded.iterator();
				while(iterator.hasNext()){
					msgs.add(iterator.next());
				}
				msgSetReallyReaded.clear();
				mConversation.setMsgReadedStatusToServer(msgs, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						// The list is redrawn only when the first callback result is Boolean true.
						if(result[0] instanceof Boolean && (Boolean)result[0]){
							notifyDataSetChanged();
						}
					}
					@Override
					public void onProgress(int progress) {}
					@Override
					public void onError(int errCode, String description) {}
				});
			}
			
			if(!msgGetReallyReaded.isEmpty()){
				List<YWMessage> msgs = new ArrayList<YWMessage>();
				Iterator<YWMessage> iterator = msgGetReallyReaded.iterator();
				while(iterator.hasNext()){
					msgs.add(iterator.next());
				}
				msgGetReallyReaded.clear();
				mConversation.getMsgReadedStatusFromServer(msgs, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						if(result[0] instanceof Boolean && (Boolean)result[0]){
							notifyDataSetChanged();
						}
					}
					@Override
					public void onProgress(int progress) {}
					@Override
					public void onError(int errCode, String description) {}
				});
			}
		}
	}
	
    /** 显示重发弹出窗
     */
    private void showReSendDialog(final YWMessage item){
    	// Confirming calls resendMessage on the context, which must be a BaseChatActivity. Both
    	// buttons dismiss the dialog.
    	new FendatroCustomDialog(mContext)
			.setMessageText("确定要重发该消息吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					((BaseChatActivity)mContext).resendMessage(item);
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
    }	
	
	/** 长按消息处理
	 */
	private void dealMessageLongClick(final View contentView, final YWMessage message){
		contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// With an empty list, the handler returns false and the long press is not
				// consumed.
				if(list == null ||list.size() <= 0){
					return false;
				}
				
				final FendatroCustomDialog dialog = new FendatroCustomDialog(mContext);
				
				// Menu entries are chosen by sub type and read back by position below, so both
				// switches must change together. Text has copy at 0 and delete at 1; picture and
				// voice have only delete at 0.
				String[] array = null;
				switch (message.getSubType()) {
				case 0:		//文本消息
					array = new String[]{"复制消息", "删除消息"};
					break;
				case 2:		//语音消息
					array = new String[]{"删除消息"};
					break;
				case 1:		//图片消息
					array = new String[]{"删除消息"};
					break;
				default:
					break;
				}
				
				dialog.setSingleItems(array, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						switch (message.getSubType()) {
						case 0:		//文本消息
							if(position == 0){
								if(contentView instanceof TextView){
									AbAppUtil.saveTextToClipboard(mContext, ((TextView)contentView).getText().toString());
								}else{
									AbAppUtil.saveTextToClipboard(mContext, message.getMessageBody().getContent());
								}
							}else if(position == 1){
								// Deletion goes through the BaseChatActivity's conversation, so
								// this adapter must be hosted there. The list entry itself is not
								// removed in this method.
								ConversationHelper.deleteMessage(((BaseChatActivity)mContext).getYwConversation(), message);
							}
							break;
						case 2:		//语音消息
							if(position == 0){
								ConversationHelper.deleteMessage(((BaseChatActivity)mContext).getYwConversation(), message);
							}
							break;
						case 1:		//图片消息
							if(position == 0){
								ConversationHelper.deleteMessage(((BaseChatActivity)mContext).getYwConversation(), message);
							}
							break;
						default:
							break;
						}
						
						dialog.dismiss();
					}
				});
				
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// Returning true consumes the event, so the view's click does not also fire
				// after the long press.
				return true;
			}
		});
	}
	
	/** 文本消息viewholder
	 */
	class ViewHolderText{
		/**
		 * Holder for text rows. tv_tips carries the shielding warning, and each side has its own
		 * avatar and content view.
		 */
		TextView tv_time;
		TextView tv_tips;
		ImageView iv_headImg_l;
		ImageView iv_headImg_r;
		TextView tv_content_l;
		TextView tv_content_r;
		ImageView iv_send_status;
		TextView tv_unread;
		View view_l;
		View view_r;
	}
	
	/** 图片消息holder
	 */
	class ViewHolderPic{
		/**
		 * Holder for picture rows. iv_send_status and tv_unread are shared by both sides and
		 * filled by dealMsgStatus.
		 */
		TextView tv_time;
		ImageView iv_headImg_l;
		ImageView iv_headImg_r;
		ImageView iv_content_l;
		ImageView iv_content_r;
		ImageView iv_send_status;
		TextView tv_unread;
		View view_l;
		View view_r;
	}
	
	/** 语音消息holder
	 */
	class ViewHolderVoice{
		/**
		 * Holder for voice rows. unread_status_l exists only on the left, since only received
		 * clips show an unread marker. view_length_l and view_length_r are the bars sized by
		 * calAudioViewLength.
		 */
		TextView tv_time;
		ImageView iv_headImg_l;
		ImageView iv_headImg_r;
		ImageView iv_send_status;
		View unread_status_l;
		TextView tv_unread;
		LinearLayout ll_voice_l;
		LinearLayout ll_voice_r;
		ImageView iv_animal_l;
		ImageView iv_animal_r;
		View view_length_l;
		View view_length_r;
		TextView tv_timetext_l;
		TextView tv_timetext_r;
		View view_l;
		View view_r;
	}
	
	/**提示消息holder
	 */
	class ViewHolderTips{
		/**
		 * Holder for tip rows, used for type -3 and for every unsupported sub type.
		 */
		TextView tv_tips;
	}
}
