/*
 * Each row is inflated once and its views are cached in a ViewHolder tag. The row is then filled
 * on every bind from the YWConversation at that position. The contact id comes from a P2P body,
 * and is null otherwise. Avatar and name come from UserProfileHelper, the text from getContentText
 * by the newest message's sub type, and the time from FendatroTimeUtil. The caller's list is kept
 * by reference, so the caller changes it and then calls notifyDataSetChanged; a null list counts
 * as empty.
 */
package com.fendatro.base.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.base.utils.FendatroTimeUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 会话列表适配器
 * <p>
 * One row per conversation: the contact's avatar and name, the newest message (text with its
 * emoji, "[图片]", "[语音]", or the summary of an official notice), its time, the unread count
 * (99+ above 99) and a tinted background for a pinned conversation. Row ids are the positions
 * in the list, which BaseMessageListFragment uses to look the conversation up.
 */
public class MessageListAdapter extends BaseMessageAdapter {

    /**
     * Values compared with YWMessage.getSubType(); any other value shows the message body's
     * summary.
     */
    private static final int SUB_TYPE_TEXT = 0;
    private static final int SUB_TYPE_IMAGE = 1;
    private static final int SUB_TYPE_AUDIO = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<YWConversation> datas;

    public MessageListAdapter(Context context, List<YWConversation> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the list shows nothing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // adding it there.
            convertView = mInflater.inflate(R.layout.item_message_list, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.message_list_item_head_iv);
            holder.tv_unread = (TextView) convertView.findViewById(R.id.message_list_item_unread_tv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.message_list_item_name_tv);
            holder.tv_content = (TextView) convertView.findViewById(R.id.message_list_item_content_tv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.message_list_item_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list disables a tapped row while the chat opens; a bound row is usable again.
        convertView.setEnabled(true);

        YWConversation conversation = datas.get(position);
        String userId = getUserId(conversation);

        // Set on every bind because a recycled row may still carry a pinned conversation's tint.
        convertView.setBackgroundResource(conversation.isTop() ? R.color.bg_main_color : R.color.white);

        String avatar = UserProfileHelper.getUserAvatar(userId);
        // An avatar whose scheme the image loader knows, such as http or file, is loaded as is;
        // any other value, empty included, goes through getPicHeaderUrl first.
        if (!AbStrUtil.isEmpty(avatar) && ImageDownloader.Scheme.ofUri(avatar) != ImageDownloader.Scheme.UNKNOWN) {
            BitmapHelper.getInstance().displayImage(avatar, holder.iv_head, BitmapHelper.headOptions);
        } else {
            BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(avatar), holder.iv_head, BitmapHelper.headOptions);
        }

        String name = UserProfileHelper.getUserName(userId);
        // With no known name the user id is shown instead, passed through stringNotNull since it
        // is null for a non-P2P conversation.
        holder.tv_name.setText(AbStrUtil.isEmpty(name) ? AbStrUtil.stringNotNull(userId) : name);

        YWMessage latest = conversation.getLastestMessage();
        if (latest == null) {
            // Both texts are cleared so a recycled row does not keep another conversation's
            // message and time.
            holder.tv_content.setText("");
            holder.tv_time.setText("");
        } else {
            holder.tv_content.setText(getContentText(userId, latest));
            holder.tv_time.setText(FendatroTimeUtil.getTime1(latest.getTimeInMillisecond()));
        }

        int unread = conversation.getUnreadCount();
        if (unread > 0) {
            holder.tv_unread.setVisibility(View.VISIBLE);
            // 100 unread shows "99+", while 99 still shows "99".
            holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.tv_unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    private CharSequence getContentText(String userId, YWMessage message) {
        // Official notices carry JSON; their summary is the readable line.
        if (FendatroServiceTools.isFendatroPublicAccount(userId)) {
            return AbStrUtil.stringNotNull(message.getMessageBody().getSummary());
        }
        switch (message.getSubType()) {
            case SUB_TYPE_TEXT:
                // Text messages have their emoji turned into icons at the
                // chat_emoji_icon_size_large dimension.
                return ParseEmojiMsgUtil.getExpressionString(mContext,
                        AbStrUtil.stringNotNull(message.getMessageBody().getContent()),
                        mContext.getResources().getDimensionPixelSize(R.dimen.chat_emoji_icon_size_large));
            case SUB_TYPE_IMAGE:
                return "[图片]";
            case SUB_TYPE_AUDIO:
                return "[语音]";
            default:
                return AbStrUtil.stringNotNull(message.getMessageBody().getSummary());
        }
    }

    private static String getUserId(YWConversation conversation) {
        // Only a P2P body has a single contact; for any other body the id is null, and the avatar
        // and name lookups receive null.
        if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            return ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
        }
        return null;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_unread;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
    }
}
