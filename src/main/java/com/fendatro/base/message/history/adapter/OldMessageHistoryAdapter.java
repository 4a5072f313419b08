/*
 * Renders a chat history as a ListView whose rows are text, itinerary, picture or voice messages,
 * chosen by each item's chat type. getView reuses or inflates a holder for the row's type, then
 * hands it, the item and the item before it to a fill method. Each fill method puts received
 * messages on the left and the logged-in user's own messages on the right. Showing a received
 * message writes a read status to the message database, while own messages show their stored send
 * status. One shared voice player lets at most one clip play at a time, and its icon state is
 * restored when rows are recycled.
 */
package com.fendatro.base.message.history.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ChatListItemBean;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.db.message.DB_ChatMsg;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.adapter.VoicePlayUtil;
import com.fendatro.base.message.adapter.onPlayRecordListener;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.ListTimeUtil;
import com.fendatro.base.utils.ShieldingKeywordUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OldMessageHistoryAdapter extends BaseAdapter {

	/**
	 * Backing rows for the list; the reference passed in is kept, so sorting it in
	 * notifyDataSetChanged reorders the caller's list too.
	 */
	private List<ChatListItemBean> list = null;
	protected DB_ChatMsg db_ChatMsg = null;
	/**
	 * The single player shared by every voice row; it is replaced when a different clip is clicked
	 * and survives row recycling, so only one clip plays at once.
	 */
	VoicePlayUtil curPlayUtil = null;
	/**
	 * Receives player callbacks and redraws the icon of the view that triggered them; status 4 on
	 * error maps to the static frame in refreshVoiceView.
	 */
	private onPlayRecordListener onPlayRecordListener = new onPlayRecordListener() {

		@Override
		public void onStatusChange(View v, boolean isLeft, String path, int status) {
			refreshVoiceView((ImageView) v, isLeft, status);
			L.i("path:" + path + "  status change:" + status);
		}

		@Override
		public void onError(View v, boolean isLeft, String path, String errMsg) {
			refreshVoiceView((ImageView) v, isLeft, 4);
			if (AbAppData.DEBUG) {
				T.show(mContext, errMsg);
			}
		}
	};

	protected Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Avatars for the left (received) and right (own) sides; each is either a drawable URI shown
	 * as is or an image name joined to a remote base.
	 */
	private String headImg_l, headImg_r;
	/**
	 * Id of the chat partner, checked together with the login id to decide whether keyword masking
	 * is skipped.
	 */
	protected String userId;

	/**
	 * The message database handle is fetched once here from the application singleton and reused
	 * for every status read and write.
	 */
	public OldMessageHistoryAdapter(Context context, ArrayList<ChatListItemBean> list,
			String headimg_l, String headImg_r, String userId) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.headImg_l = headimg_l;
		this.headImg_r = headImg_r;
		this.userId = userId;
		db_ChatMsg = FendatroBaseApp.getInstance().getDb_ChatMsg();
	}

	/**
	 * Swaps in a new backing list and goes through the overridden notifyDataSetChanged, so the new
	 * list is sorted before the view refreshes.
	 */
	public void setList(ArrayList<ChatListItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		Collections.sort(list);
		super.notifyDataSetChanged();
	}

	/**
	 * A message counts as received when its sender differs from the logged-in user; chat_from must
	 * not be null, since equals is called on it.
	 */
	private boolean isComMsg(ChatListItemBean item) {
		return !item.getChat_from().equals(FendatroBaseApp.getUserLoginId());
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getChat_type();
	}

	@Override
	public int getViewTypeCount() {
		return 5;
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
		return position;
	}

	/**
	 * Holder for types 1 and 4: one layout holds both left and right bubbles, and the fill code
	 * shows one side and hides the other.
	 */
	class ViewHolderText {
		// 中间时间展示
		TextView tv_time;
		// 信息提示
		TextView tv_tips;
		// 头像
		ImageView iv_headImg_l, iv_headImg_r;
		// 聊天正文
		TextView tv_content_l, tv_content_r;
		// 自己发消息的状态
		ImageView iv_send_status;
		// 未读状态
		TextView tv_unread;
		View view_l, view_r;
	}

	/**
	 * Holder for picture rows (type 2), with image views in place of text bubbles.
	 */
	class ViewHolderPic {
		// 中间时间展示
		TextView tv_time;
		// 头像
		ImageView iv_headImg_l, iv_headImg_r;
		// 聊天正文
		ImageView iv_content_l, iv_content_r;
		// 自己发消息的状态
		ImageView iv_send_status;
		// 未读状态
		TextView tv_unread;
		View view_l, view_r;
	}

	/**
	 * Holder for voice rows (type 3); view_length_l/r are sized to the clip duration and
	 * iv_animal_l/r show the play animation.
	 */
	class ViewHolderVoice {
		TextView tv_time;
		ImageView iv_headImg_l, iv_headImg_r;
		ImageView iv_send_status;
		TextView tv_unread;
		LinearLayout ll_voice_l, ll_voice_r;
		ImageView iv_animal_l, iv_animal_r;
		View view_length_l, view_length_r;
		TextView tv_timetext_l, tv_timetext_r;
		View view_l, view_r;
	}

	/**
	 * Types 1 and 4 share the text layout, type 2 uses the picture layout and type 3 uses the
	 * voice layout. The holder cast in the recycled branch relies on the view type keeping layouts
	 * separate.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 得到Item的类型
		int type = getItemViewType(position);
		// Only the holder that matches the type is set; the other two stay null and are never
		// passed on.
		ViewHolderText holder = null;
		ViewHolderPic holderPic = null;
		ViewHolderVoice holderVoice = null;
		if (convertView == null) {
			// viewholder的initialization
			switch (type) {
			case 1:
			case 4:
				convertView = mInflater.inflate(R.layout.item_message_chat_list_text, null);
				holder = new ViewHolderText();
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_time_tv);
				holder.tv_tips = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_tips);
				holder.iv_headImg_l = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holder.iv_headImg_r = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holder.tv_content_l = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_content_tv_l);
				holder.tv_content_r = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_content_tv_r);
				holder.iv_send_status = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_send_status_iv);
				holder.tv_unread = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_status_tv);
				holder.view_l = convertView
						.findViewById(R.id.message_chat_list_item_layout_l);
				holder.view_r = convertView
						.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holder);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.item_message_chat_list_pic, null);
				holderPic = new ViewHolderPic();
				holderPic.tv_time = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_time_tv);
				holderPic.iv_headImg_l = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holderPic.iv_headImg_r = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holderPic.iv_content_l = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_pic_content_iv_l);
				holderPic.iv_content_r = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_pic_content_iv_r);
				holderPic.iv_send_status = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_send_status_iv);
				holderPic.tv_unread = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_status_tv);
				holderPic.view_l = convertView
						.findViewById(R.id.message_chat_list_item_layout_l);
				holderPic.view_r = convertView
						.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holderPic);
				break;
			case 3:
				convertView = mInflater.inflate(R.layout.item_message_chat_list_voice, null);
				holderVoice = new ViewHolderVoice();
				holderVoice.tv_time = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_time_tv);
				holderVoice.iv_headImg_l = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_l);
				holderVoice.iv_headImg_r = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_headimg_iv_r);
				holderVoice.iv_send_status = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_send_status_iv);
				holderVoice.tv_unread = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_text_status_tv);
				holderVoice.ll_voice_l = (LinearLayout) convertView
						.findViewById(R.id.message_chat_list_item_voice_layout_l);
				holderVoice.ll_voice_r = (LinearLayout) convertView
						.findViewById(R.id.message_chat_list_item_voice_layout_r);
				holderVoice.iv_animal_l = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_voice_iv_l);
				holderVoice.iv_animal_r = (ImageView) convertView
						.findViewById(R.id.message_chat_list_item_voice_iv_r);
				holderVoice.view_length_l = convertView.findViewById(R.id.view_voice_length_l);
				holderVoice.view_length_r = convertView.findViewById(R.id.view_voice_length_r);
				holderVoice.tv_timetext_l = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_voice_timetext_l);
				holderVoice.tv_timetext_r = (TextView) convertView
						.findViewById(R.id.message_chat_list_item_voice_timetext_r);
				holderVoice.view_l = convertView
						.findViewById(R.id.message_chat_list_item_layout_l);
				holderVoice.view_r = convertView
						.findViewById(R.id.message_chat_list_item_layout_r);
				convertView.setTag(holderVoice);
				break;
			}
		} else {
			switch (type) {
			case 1:
			case 4:
				holder = (ViewHolderText) convertView.getTag();
				break;
			case 2:
				holderPic = (ViewHolderPic) convertView.getTag();
				break;
			case 3:
				holderVoice = (ViewHolderVoice) convertView.getTag();
				break;
			}
		}
		// The previous item, or null for the first row, lets dealTime hide the timestamp when two
		// messages are close in time.
		ChatListItemBean lastItem = null;
		if (position != 0) {
			lastItem = list.get(position - 1);
		}
		ChatListItemBean item = list.get(position);
		switch (type) {
		case 1:
		case 4:
			fillTextData(holder, lastItem, item);
			break;
		case 2:
			fillPicData(holderPic, lastItem, item);
			break;
		case 3:
			fillVoiceData(holderVoice, lastItem, item);
			break;
		}
		return convertView;
	}

	/**
	 * With no previous item, preDate is 0, so the first row's time is compared against zero. The
	 * label is hidden when isInSameTime is true and shown otherwise.
	 */
	private void dealTime(TextView tv, ChatListItemBean lastItem, ChatListItemBean curItem) {
		long preDate = 0, time = 0;
		if (lastItem == null) {
			preDate = 0;
		} else {
			preDate = lastItem.getChat_time();
		}
		time = curItem.getChat_time();
		if (isInSameTime(preDate, time)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(ListTimeUtil.getChatTimeSeconds(curItem.getChat_time()));
		}
	}

	// 更新"已读"
	private void dealRecieverMsgStatus(ChatListItemBean item) {
		// Reads the stored status and writes 7 only when it differs, so rebinding an already
		// updated row does not write again. Every bind of a received row runs this, which means
		// displaying a message is what records the change.
		int status = db_ChatMsg
				.getMessageStatus(FendatroBaseApp.getUserLoginId(), item.getChat_id());
		if (status != 7) {
			db_ChatMsg.updateMessageStatus(FendatroBaseApp.getUserLoginId(), item.getChat_id(),
					7);
		}
	}

	// 处理发送数据的状态
	private void dealSendMsgStatus(ChatListItemBean item, TextView tv_unread,
			ImageView iv_status) {
		// The displayed state is read from the database on each bind rather than from the item, so
		// it follows later database updates.
		int status = db_ChatMsg
				.getMessageStatus(FendatroBaseApp.getUserLoginId(), item.getChat_id());
		// Clears any click handler left over from the recycled row before the status icon is
		// reused.
		iv_status.setOnClickListener(null);
		switch (status) {
		// 发送中
		case 1:
			tv_unread.setVisibility(View.GONE);
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.pb_style_loading_dark);
			// Starts the animation only when the view's background is an AnimationDrawable; the
			// image resource set just above is not checked.
			Drawable drawable = iv_status.getBackground();
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).start();
			}
			break;
		// 发送失败
		case 2:
			tv_unread.setVisibility(View.GONE);
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setImageResource(R.drawable.icon_msg_send_fail);
			break;
		// 送达未读
		case 3:
			// Status 3 shows the delivered label and leaves it enabled; status 5 shows the read
			// label and disables it, so the two can be styled apart.
			tv_unread.setVisibility(View.VISIBLE);
			iv_status.setVisibility(View.GONE);
			tv_unread.setText("送达");
			tv_unread.setEnabled(true);
			break;
		// 已读
		case 5:
			tv_unread.setVisibility(View.VISIBLE);
			iv_status.setVisibility(View.GONE);
			tv_unread.setText("已读");
			tv_unread.setEnabled(false);
			break;
		// Any other status, including 4 and unknown values, hides both the label and the icon.
		default:
			tv_unread.setVisibility(View.GONE);
			iv_status.setVisibility(View.GONE);
			break;
		}
	}

	// 处理文字数据
	private void fillTextData(ViewHolderText holderText, ChatListItemBean lastItem,
			ChatListItemBean item) {
		// 时间处理
		dealTime(holderText.tv_time, lastItem, item);
		// The message is masked only when it contains a shielded keyword and neither the logged-in
		// user nor the chat partner is a service account. In that case the warning tip appears on
		// both sides of the chat.
		String content = item.getChat_content();
		// 是否是客服人员
		boolean isFendatroService = false;
		// 判断自己或者聊天对象是否是客服人员
		if (FendatroServiceTools.isFendatroService(FendatroBaseApp.getUserLoginId())
				|| FendatroServiceTools.isFendatroService(userId)) {
			isFendatroService = true;
		}
		// 是否包含关键字
		boolean isHasKeyWord = ShieldingKeywordUtil.isHasKeyword(content);
		if (isHasKeyWord && !isFendatroService) {
			holderText.tv_tips.setVisibility(View.VISIBLE);
			holderText.tv_tips.setText(mContext.getString(R.string.chat_tips_for_warnning_keyword));
		} else {
			holderText.tv_tips.setVisibility(View.GONE);
		}
		if (isComMsg(item)) {
			holderText.view_l.setVisibility(View.VISIBLE);
			holderText.view_r.setVisibility(View.GONE);
			// 设置头像
			if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_l,
						holderText.iv_headImg_l, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_l
						+ "@100w", holderText.iv_headImg_l,
						BitmapHelper.getInstance().headOptions);
			}
			// 内容处理
			// 行程
			if (item.getChat_type() == 4) {
				holderText.tv_content_l.setText("[行程]");
			} else {// 内容处理
				// Only received text is masked; the right-hand branch below renders the raw
				// content, so the sender sees what they typed.
				if (isHasKeyWord && !isFendatroService) {
					content = ShieldingKeywordUtil.shieldingKeyword(content);
				}
				// Emoji codes in the text are turned into image spans at the large emoji size
				// before the text is set.
				SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(
						mContext, content,
						mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
				holderText.tv_content_l.setText(spannableString);
			}
			// 收到信息状态处理
			dealRecieverMsgStatus(item);
		} else {
			holderText.view_l.setVisibility(View.GONE);
			holderText.view_r.setVisibility(View.VISIBLE);
			// 头像处理
			if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_r,
						holderText.iv_headImg_r, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_r
						+ "@100w", holderText.iv_headImg_r,
						BitmapHelper.getInstance().headOptions);
			}
			// 内容处理
			// 行程
			if (item.getChat_type() == 4) {
				holderText.tv_content_r.setText("[行程]");
			} else {// 内容处理
				SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(
						mContext, item.getChat_content(),
						mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
				holderText.tv_content_r.setText(spannableString);
			}
			// 自己发的消息处理
			dealSendMsgStatus(item, holderText.tv_unread, holderText.iv_send_status);
		}
	}

	// 处理图片数据
	private void fillPicData(ViewHolderPic holderPic, ChatListItemBean lastItem,
			ChatListItemBean item) {
		// 时间处理
		dealTime(holderPic.tv_time, lastItem, item);
		// The content is either a local file path or a remote name. The check for an existing file
		// decides which: for example, a name with no matching local file is loaded from the remote
		// chat-image base.
		final String picPath = item.getChat_content();
		if (isComMsg(item)) {
			holderPic.view_l.setVisibility(View.VISIBLE);
			holderPic.view_r.setVisibility(View.GONE);
			// 头像处理
			if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_l,
						holderPic.iv_headImg_l, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_l
						+ "@100w", holderPic.iv_headImg_l,
						BitmapHelper.getInstance().headOptions);
			}
			// 图片内容处理
			File f = new File(picPath);
			if (f != null && f.exists()) {
				BitmapHelper.getInstance().displayImage(picPath, holderPic.iv_content_l,
						BitmapHelper.getInstance().picSmallOptions);
			} else {
				BitmapHelper
						.getInstance()
						.displayImage(
								"http://img.chatapp.example/chats/" + picPath,
								holderPic.iv_content_l,
								BitmapHelper.getInstance().picSmallOptions);
			}
			// A new listener is attached on every bind, so a recycled row opens the picture of the
			// item it currently shows. The file check runs again at click time to choose between
			// the local path and the remote URL.
			holderPic.iv_content_l.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageItemBean imageItemBean = new ImageItemBean();
					File f = new File(picPath);
					if (f != null && f.exists()) {
						imageItemBean.setBigImageUrl(picPath);
					} else {
						imageItemBean
								.setBigImageUrl("http://img.chatapp.example/chats/" + picPath);
					}
					List<ImageItemBean> list = new ArrayList<ImageItemBean>();
					list.add(imageItemBean);
					Intent intent = new Intent(mContext, MultiPicViewActivity.class);
					// The viewer gets a one-element list of ImageItemBean under the "img" extra,
					// cast to Serializable.
					intent.putExtra("img", (Serializable) list);
					mContext.startActivity(intent);
				}
			});
			// 收到信息状态处理
			dealRecieverMsgStatus(item);
		} else {
			holderPic.view_l.setVisibility(View.GONE);
			holderPic.view_r.setVisibility(View.VISIBLE);
			// 头像处理
			if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_r,
						holderPic.iv_headImg_r, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_r
						+ "@100w", holderPic.iv_headImg_r,
						BitmapHelper.getInstance().headOptions);
			}
			// 图片内容处理
			File f = new File(picPath);
			if (f != null && f.exists()) {
				BitmapHelper.getInstance().displayImage(picPath, holderPic.iv_content_r,
						BitmapHelper.getInstance().picSmallOptions);
			} else {
				BitmapHelper
						.getInstance()
						.displayImage(
								"http://img.chatapp.example/chats/" + picPath,
								holderPic.iv_content_r,
								BitmapHelper.getInstance().picSmallOptions);
			}
			holderPic.iv_content_r.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageItemBean imageItemBean = new ImageItemBean();
					File f = new File(picPath);
					if (f != null && f.exists()) {
						imageItemBean.setBigImageUrl(picPath);
					} else {
						imageItemBean
										.setBigImageUrl("http://img.chatapp.example/chats/" + picPath);
					}
					List<ImageItemBean> list = new ArrayList<ImageItemBean>();
					list.add(imageItemBean);
					Intent intent = new Intent(mContext, MultiPicViewActivity.class);
					intent.putExtra("img", (Serializable) list);
					mContext.startActivity(intent);
				}
			});
			// 自己发的消息处理
			dealSendMsgStatus(item, holderPic.tv_unread, holderPic.iv_send_status);
		}
	}

	// 处理语音数据
	private void fillVoiceData(ViewHolderVoice holderVoice, ChatListItemBean lastItem,
			ChatListItemBean item) {
		// 时间处理
		dealTime(holderVoice.tv_time, lastItem, item);
		// The content is split at the first dash into duration and file name. For example,
		// "12.5-a-b.amr" gives duration "12.5" and path "a-b.amr". Without a dash, the whole
		// string is the path and the duration stays "0.0".
		String content = item.getChat_content();
		String voiceLengthTime = "0.0";
		String path = "";
		// 内容格式为"时长-文件名"
		if (content.contains("-")) {
			voiceLengthTime = content.substring(0, content.indexOf("-"));
			path = content.substring(content.indexOf("-") + 1, content.length());
		} else {
			path = content;
		}
		if (isComMsg(item)) {
			holderVoice.view_l.setVisibility(View.VISIBLE);
			holderVoice.view_r.setVisibility(View.GONE);
			// 头像
			if (ImageDownloader.Scheme.ofUri(headImg_l) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_l,
						holderVoice.iv_headImg_l, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_l
						+ "@100w", holderVoice.iv_headImg_l,
						BitmapHelper.getInstance().headOptions);
			}
			ViewGroup.LayoutParams params = holderVoice.view_length_l.getLayoutParams();
			// Bar width is 10 pixels per unit of duration, capped at half the screen width minus
			// the avatar width. For example, with a 1080-pixel screen and a 100-pixel avatar the
			// cap is 440, so "12.5" gives 125 while "50" is clipped to 440. A non-numeric duration
			// makes parseFloat throw.
			float len = Float.parseFloat(voiceLengthTime);
			len = len * 10;
			if (len > (ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(
					R.dimen.chat_head_width))) {
				len = ScreenManager.screenWidth / 2
						- mContext.getResources().getDimension(R.dimen.chat_head_width);
			}
			params.width = (int) len;
			holderVoice.view_length_l.setLayoutParams(params);
			holderVoice.tv_timetext_l.setText(voiceLengthTime + "\"");
			// Received clips are always played from the remote file base; unlike sent clips, they
			// are not checked for a local file.
			dealVoice(holderVoice.ll_voice_l, true, holderVoice.iv_animal_l,
					"http://fs.chatapp.example/chats/" + path);
			// 收到信息状态处理
			dealRecieverMsgStatus(item);
			if (curPlayUtil != null && curPlayUtil.isPlaying() && curPlayUtil.getCurView() != null
					&& curPlayUtil.getCurView().equals(holderVoice.iv_animal_l)) {
			}
		} else {
			holderVoice.view_l.setVisibility(View.GONE);
			holderVoice.view_r.setVisibility(View.VISIBLE);
			// 头像
			if (ImageDownloader.Scheme.ofUri(headImg_r) == ImageDownloader.Scheme.DRAWABLE) {
				BitmapHelper.getInstance().displayImage(headImg_r,
						holderVoice.iv_headImg_r, BitmapHelper.getInstance().headOptions);
			} else {
				BitmapHelper.getInstance().displayImage("http://img.chatapp.example/images/" + headImg_r
						+ "@100w", holderVoice.iv_headImg_r,
						BitmapHelper.getInstance().headOptions);
			}
			ViewGroup.LayoutParams params = holderVoice.view_length_r.getLayoutParams();
			float len = Float.parseFloat(voiceLengthTime);
			len = len * 10;
			if (len > (ScreenManager.screenWidth / 2 - mContext.getResources().getDimension(
					R.dimen.chat_head_width))) {
				len = ScreenManager.screenWidth / 2
						- mContext.getResources().getDimension(R.dimen.chat_head_width);
			}
			params.width = (int) len;
			holderVoice.view_length_r.setLayoutParams(params);
			holderVoice.tv_timetext_r.setText(voiceLengthTime + "\"");
			// 语音文件确认（本地文件或者网络文件）
			File f = new File(path);
			if (f != null && f.exists()) {
				dealVoice(holderVoice.ll_voice_r, false, holderVoice.iv_animal_r, path);
			} else {
				dealVoice(holderVoice.ll_voice_r, false, holderVoice.iv_animal_r,
						"http://fs.chatapp.example/chats/" + path);
			}
			// 自己发的消息处理
			dealSendMsgStatus(item, holderVoice.tv_unread, holderVoice.iv_send_status);
		}
	}

	/**
	 * 停止播放正在播放的语音
	 */
	public void stopVoicePlay() {
		// Does nothing when no player exists or the current one is idle; otherwise it stops the
		// shared player.
		if (curPlayUtil != null && curPlayUtil.isPlaying()) {
			curPlayUtil.stop();
		}
	}

	// 语音的点击处理
	private void dealVoice(View v, final boolean isLeft, final ImageView iv, final String path) {
		// Restores the icon of a recycled row. If the shared player's current view is tagged with
		// this row's path and the player is in status 2, the player is moved to this row's icon
		// and its listener is attached again, so the animation carries on. In any other status the
		// listener is removed and the static frame is shown.
		if (curPlayUtil != null && curPlayUtil.getCurView() != null) {
			L.i("play path:" + curPlayUtil.getCurView().getTag() + "\ninflate path:" + path);
			if (curPlayUtil.getCurView().getTag() != null
					&& curPlayUtil.getCurView().getTag().equals(path)) {
				if (curPlayUtil.getPlayStatus() == 2) {
					curPlayUtil.setCurView(iv, path);
					curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
					refreshVoiceView(iv, isLeft, 2);
				} else {
					curPlayUtil.setOnPlayRecordListener(null);
					refreshVoiceView(iv, isLeft, 3);
				}
			} else {
				// Rows that do not match the active clip, or any row when nothing has played yet,
				// show the static first frame.
				refreshVoiceView(iv, isLeft, 1);
			}
		} else {
			refreshVoiceView(iv, isLeft, 1);
		}
		// The path is stored on the clickable container so the click handler can read it back from
		// the clicked view.
		v.setTag(path);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				L.i("inflate path:" + path + "  click path:" + arg0.getTag());
				// Clicking the clip the player already holds toggles it: playing stops it,
				// otherwise the path is set again, the listener attached again, and playback
				// restarts. Clicking any other clip stops the current one and builds a fresh
				// player bound to this row's icon.
				if (curPlayUtil != null) {
					if (!AbStrUtil.isEmpty(curPlayUtil.getPath())
							&& curPlayUtil.getPath().equals(path)) {
						if (curPlayUtil.isPlaying()) {
							curPlayUtil.stop();
						} else {
							curPlayUtil.setPath((String) arg0.getTag());
							curPlayUtil.setOnPlayRecordListener(onPlayRecordListener);
							curPlayUtil.play();
						}
					} else {
						curPlayUtil.stop();
						curPlayUtil = newPlay(iv, isLeft, path);
						curPlayUtil.play();
					}
				} else {
					// The first click of the adapter's lifetime creates the shared player.
					curPlayUtil = newPlay(iv, isLeft, path);
					curPlayUtil.play();
				}
			}
		});
	}

	// 新建一个语音播放工具类
	private VoicePlayUtil newPlay(ImageView iv, boolean isLeft, String path) {
		// Each player is built with the row's icon, side and path, and the adapter's shared
		// listener, so its callbacks redraw that icon.
		return new VoicePlayUtil(mContext, iv, isLeft, path, onPlayRecordListener);
	}

	// 刷新图片状态
	private void refreshVoiceView(ImageView iv, boolean isLeft, int status) {
		// Status 2 loads the side's animated drawable and starts it. Statuses 1, 3 and 4 all show
		// the side's static first frame, and any other value leaves the icon unchanged. The cast
		// in case 2 expects the animated resource to be an AnimationDrawable.
		switch (status) {
		case 1:
			if (isLeft) {
				iv.setImageResource(R.drawable.left_voice_01);
			} else {
				iv.setImageResource(R.drawable.right_voice_01);
			}
			break;
		case 2:
			if (isLeft) {
				iv.setImageResource(R.drawable.voice_left_animal);
			} else {
				iv.setImageResource(R.drawable.voice_right_animal);
			}
			AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
			ad.start();
			break;
		case 3:
		case 4:
			if (isLeft) {
				iv.setImageResource(R.drawable.left_voice_01);
			} else {
				iv.setImageResource(R.drawable.right_voice_01);
			}
			break;
		}
	}

	/**
	 * Uses integer division of the difference by 60 and treats results below 2 as the same time.
	 * For example, 1000 and 1100 give 100 / 60 = 1, so they match, while 1000 and 1120 give 2, so
	 * they do not.
	 */
	public static boolean isInSameTime(long time1, long time2) {
		return (time2 - time1) / 60 < 2;
	}
}
