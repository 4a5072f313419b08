/*
 * Static helpers that find, create and manage IM conversations through the SDK's conversation
 * service, which each method reaches anew via the WXSDKHelper singleton. Creation picks the peer's
 * app key by who is talking: an id accepted by isFendatroQianNiuService gets an EService
 * conversation, an explicit key is used as given, and otherwise createFirstConversation chooses a
 * key by whether either side is a Fendatro account. Unread count, latest message, top state and
 * deletion by user id resolve their conversation through that same path, so they follow the same
 * key choice. The extractors at the end fall back to "" or 0.
 */
package com.fendatro.base.message.client;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.utils.FendatroServiceTools;

import java.util.List;

public class ConversationHelper {

    public static IYWConversationService getConversationService() {
        YWIMCore imCore = WXSDKHelper.getInstance().getIMCore();
        return imCore.getConversationService();
    }

    public static YWConversationCreater getConversationCreater() {
        return getConversationService().getConversationCreater();
    }

    public static List<YWConversation> getAllConversations() {
        return getConversationService().getConversationList();
    }

    /**
     * 根据用户获取实际会话。
     */
    public static YWConversation createYWConversation(String oppUserId, String targetAppKey) {
        //对方ID为空时不创建会话
        if (AbStrUtil.isEmpty(oppUserId)) {
            return null;
        }
        // Example: createYWConversation("u1", "") with u1 not matched by isFendatroQianNiuService
        // goes to createFirstConversation; the same call with key "k" goes straight to
        // createYWConversationByAppKey("u1", "k").
        YWConversation result = null;
        //千牛
        if (FendatroServiceTools.isFendatroQianNiuService(oppUserId)) {
            // Group 0 is put into the EService contact, and createESConversation uses
            // createConversation rather than a create-if-missing call.
            result = createESConversation(oppUserId, 0);
        } else if (AbStrUtil.isEmpty(targetAppKey)) {//未指定appKey时，区别万子和非万子用户，创建出不同会话
            result = createFirstConversation(oppUserId);
        } else {
            result = createYWConversationByAppKey(oppUserId, targetAppKey);
        }
        return result;
    }

    /**
     * Returns null when the service has no creater or when creation throws; the exception is only
     * printed, not rethrown, so callers must check for null.
     */
    private static YWConversation createYWConversationByAppKey(String oppUserId, String targetAppKey) {
        YWConversation result = null;
        YWConversationCreater creater = getConversationCreater();
        if (creater != null) {
            IYWContact contact = YWContactFactory.createAPPContact(oppUserId, targetAppKey);

            try {
                result = creater.createConversationIfNotExist(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static YWConversation createFirstConversation(String oppUserId) {
        YWConversation result = null;
        // Chooses the service path if either side is a Fendatro account, and the cross-app path
        // otherwise.
        if (FendatroServiceTools.isFendatroAccount(oppUserId) || FendatroServiceTools.isFendatroAccount(FendatroBaseApp.getUserLoginId())) {
            //只要当前用户是万子，或者会话方是万子账号，生成万子会话
            result = createServiceConversation(oppUserId);
        } else {
            result = createCrossConversation(oppUserId);
        }
        return result;
    }

    /**
     * When only the local user is a Fendatro account, the peer's app key is taken from an existing
     * conversation. It returns null if none can be found.
     */
    private static YWConversation createServiceConversation(String oppUserId) {
        // Example: the local user is a Fendatro account and peer "u2" is not. A stored
        // conversation with u2 is looked up first; if absent, getCrossConversationByUserId is
        // tried, which calls createConversationIfNotExist. The app key read from whichever is
        // found is used to create the final conversation, and a non-P2P one yields an empty key
        // that is passed on unchanged.
        YWConversation result = null;
        //会话对方是万子账号
        if (FendatroServiceTools.isFendatroAccount(oppUserId)) {
            result = createYWConversationByAppKey(oppUserId, "YOUR_TOURIST_APP_KEY");
        } else if (FendatroServiceTools.isFendatroAccount(FendatroBaseApp.getUserLoginId())) {
            YWConversation temp = getConversationByUserId(oppUserId);
            String targetAppKey = "";
            if (temp == null) {
                temp = getCrossConversationByUserId(oppUserId);
                if (temp == null) {
                    return result;
                } else {
                    targetAppKey = getTargetAppKeyFromConversation(temp);
                }
            } else {
                targetAppKey = getTargetAppKeyFromConversation(temp);
            }
            result = createYWConversationByAppKey(oppUserId, targetAppKey);
        }
        return result;
    }

    /**
     * The key depends only on whether the running app reports isTouristApp, not on the peer id.
     */
    private static YWConversation createCrossConversation(String oppUserId) {
        String appkey = "";
        //判断用户是否为游客模式
        boolean isTourist = FendatroBaseApp.getInstance().isTouristApp();
        if (isTourist) {
            appkey = "YOUR_TOURIST_APP_KEY";
        } else {
            appkey = "YOUR_APP_KEY";
        }
        return createYWConversationByAppKey(oppUserId, appkey);
    }

    /**
     * 不管什么用户，直接根据会话ID查找
     */
    public static YWConversation getCrossConversationByConversationId(String conversationId) {
        // Performs the same lookup as getConversationByConversationId below.
        return getConversationService().getConversationByConversationId(conversationId);
    }

    /**
     * 按用户ID获取会话，不存在时创建
     */
    public static YWConversation getCrossConversationByUserId(String userId) {
        // Uses the bare user id with no app key, unlike createYWConversationByAppKey, which builds
        // an app contact.
        return getConversationCreater().createConversationIfNotExist(userId);
    }

    /**
     * 按会话ID查找本地会话
     */
    public static YWConversation getConversationByConversationId(String conversationId) {
        IYWConversationService imService = getConversationService();
        YWConversation result = imService.getConversationByConversationId(conversationId);
        return result;
    }

    /**
     * 按用户ID查找本地会话
     */
    public static YWConversation getConversationByUserId(String userId) {
        IYWConversationService imService = getConversationService();
        YWConversation result = imService.getConversationByUserId(userId);
        return result;
    }

    /**
     * Only looks up an EService conversation by id with no group given; createESConversation below
     * creates one with a group.
     */
    public static YWConversation getESConversationByUserId(String serviceId) {
        EServiceContact eContact = new EServiceContact(serviceId);
        YWConversation result = getConversationService().getConversation(eContact);
        return result;
    }

    public static YWConversation createESConversation(String serviceId, int groupe) {
        EServiceContact eContact = new EServiceContact(serviceId, groupe);
        YWConversation result = getConversationService().getConversationCreater().createConversation(eContact);
        return result;
    }

    public static void getRecentConversations( IWxCallback wxCallback) {
        // Integer.MAX_VALUE as the count asks for every recent conversation; the result arrives
        // only through wxCallback.
        getConversationService().getRecentConversations(Integer.MAX_VALUE, true, false, wxCallback);
    }

    public static boolean isTopConversation(String opp_userid) {
        // Resolved through createFirstConversation, so the check follows the same account-based
        // key choice and yields false when no conversation can be made.
        YWConversation conversation = createFirstConversation(opp_userid);
        if (conversation == null) {
            return false;
        }
        return conversation.isTop();
    }

    public static void setTopConversation(YWConversation conversation) {
        getConversationService().setTopConversation(conversation);
    }

    public static void removeTopConversation(YWConversation conversation) {
        getConversationService().removeTopConversation(conversation);
    }

    public static void deleteConversation(YWConversation conversation) {
        //先删除会话，再删除其全部消息
        getConversationService().deleteConversation(conversation);

        deleteAllMessage(conversation);
    }

    /**
     * Returns null when createFirstConversation yields no conversation; getLatestMessageTime turns
     * a null result into 0.
     */
    public static YWMessage getLatestMessage(String userId) {
        YWMessage result = null;
        YWConversation conversation = createFirstConversation(userId);
        if (conversation != null) {
            result = conversation.getLastestMessage();
        }
        return result;
    }

    public static void deleteMessage(YWConversation conversation, YWMessage message) {
        conversation.getMessageLoader().deleteMessage(message);
    }

    public static void deleteMessage(String oppUserId,YWMessage message) {
        // Resolves through createFirstConversation and hands the result straight to the overload
        // above.
        YWConversation conversation = createFirstConversation(oppUserId);
        deleteMessage(conversation,message);
    }
    public static void deleteAllMessage(YWConversation conversation) {
        conversation.getMessageLoader().deleteAllMessage();
    }

    public static int getTotalUnreadCount() {
        return getConversationService().getAllUnreadCount();
    }

    public static int getUnreadCount(String userId) {
        int result = 0;
        // Falls back to 0 and logs an error when no conversation is resolved, so 0 can mean either
        // no unread messages or no conversation.
        YWConversation conversation = createFirstConversation(userId);
        if (conversation != null) {
            result = conversation.getUnreadCount();
        } else {
            L.e("getUnreadCount : conversation = null");
        }
        return result;
    }

    public static long getLatestMessageTime(String userId) {
        YWMessage msg = getLatestMessage(userId);
        long result = 0;
        if (msg != null) result = msg.getTimeInMillisecond();
        return result;
    }

    public static void markAllReaded() {
        getConversationService().markAllReaded();
    }

    public static void markReaded(YWConversation conversation) {
        // Null conversations are skipped instead of being passed to the service.
        if(conversation != null) {
            getConversationService().markReaded(conversation);
        }
    }

    public static String getLoginUserId(){
        YWIMCore imCore = WXSDKHelper.getInstance().getIMCore();
        return imCore.getLoginUserId();
    }

    /**
     * Returns "" for null and for any conversation that is not P2P; for P2P it reads the contact's
     * user id from the body.
     */
    public static String getUserIdFromConversation(YWConversation conversation) {
        if(conversation == null) {
            return "";
        }
        if( conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody)conversation.getConversationBody();
            IYWContact contact = body.getContact();
            return contact.getUserId();
        }
        return "";
    }

    /**
     * Returns 0 for null and for any conversation whose type is not Tribe.
     */
    public static long getTribeIdFromConversation(YWConversation conversation) {
        if(conversation == null) {
            return 0;
        }
        if( conversation.getConversationType() == YWConversationType.Tribe) {
            YWTribeConversationBody body = (YWTribeConversationBody)conversation.getConversationBody();
            YWTribe ywTribe = body.getTribe();
            return ywTribe.getTribeId();
        }
        return 0;
    }

    /**
     * Same P2P check as getUserIdFromConversation but reads the contact's app key;
     * createServiceConversation uses this, and an empty result there becomes the target key.
     */
    public static String getTargetAppKeyFromConversation(YWConversation conversation) {
        if(conversation == null) {
            return "";
        }
        if( conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody)conversation.getConversationBody();
            IYWContact contact = body.getContact();
            return contact.getAppKey();
        }
        return "";
    }
}
