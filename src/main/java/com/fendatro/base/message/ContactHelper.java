/*
 * Wraps the IM SDK's contact service in static calls, and each call looks the service up again
 * through the WXSDKHelper singleton's IM core. Most methods pass their arguments and the caller's
 * callback straight through to the SDK. syncContacts is different: it wraps the callback so that a
 * finished server sync answers with the locally cached contact list. syncContactsOnlineStatus
 * walks the returned status map itself and passes nothing back. WXSDKHelper must already hold an
 * IM core before any method here is called, because every call goes through getIMCore().
 */
package com.fendatro.base.message;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.fendatro.base.message.client.WXSDKHelper;

import java.util.List;
import java.util.Map;

/**
 * 功能：联系人管理
 */
public class ContactHelper {

    /**
     * The service is fetched again on every call rather than kept in a field, so each method uses
     * whatever IM core WXSDKHelper holds at that moment.
     */
    public static IYWContactService getYWContactService() {
        return WXSDKHelper.getInstance().getIMCore().getContactService();
    }

    /**
     * 同步联系人操作类API
     * 功能描述:与服务器同步联系人列表，成功后回调本地缓存的联系人列表
     */
    public static void syncContacts(final IWxCallback wxCallback) {
        // The arguments the SDK passes to onSuccess are ignored. The caller's onSuccess instead
        // gets the cache read after the sync, as one List argument.
        getYWContactService().syncContacts(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                List<IYWDBContact> contactList = getContactsFromCache();
                // A null callback is allowed: the sync still runs and its results are simply
                // dropped.
                if(wxCallback != null){
                    wxCallback.onSuccess(contactList);
                }
            }

            @Override
            public void onError(int i, String s) {
                // Error codes and messages are forwarded unchanged, and no cache read happens on
                // failure.
                if(wxCallback != null){
                    wxCallback.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i) {
                if(wxCallback != null){
                    wxCallback.onProgress(i);
                }
            }
        });
    }

    /**
     * 获取联系人列表
     * <p/>
     * 功能描述:获取本地缓存的联系人列表，该联系人列表限于联系人，并不包含其它用户
     */
    public static List<IYWDBContact> getContactsFromCache() {
        return getYWContactService().getContactsFromCache();
    }

    /**
     * 功能描述:同步联系人的在线状态
     */
    public static void syncContactsOnlineStatus(List<IYWContact> mIYWContactsList) {
        getYWContactService().syncContactsOnlineStatus(mIYWContactsList, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Takes the first result element as a map from user id to online contact. A null
                // map skips the loop.
                Map<String, IYWOnlineContact> map = (Map<String, IYWOnlineContact>) result[0];
                if (map != null) {
                    for (Map.Entry<String, IYWOnlineContact> entry : map.entrySet()) {
                        String userId = entry.getKey();
                        IYWOnlineContact ct = entry.getValue();
                        if (ct.getOnlineStatus() == 0) {
                            //离线
                        } else {
                            //在线
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    /**
     * 添加联系人操作类API
     * 功能描述:此接口用于与一条带有验证信息的好友申请。对方在收到这条好友申请后，需要确认通过或拒绝。
     *
     * @param mRemarkName 给对方添加的备注名
     * @param mMsg        自定义的一段说明信息，例如：我是轮子
     */
    public static void addContact(String mUserId, String mAppKey, String mRemarkName, String mMsg, IWxCallback callback) {
        // The result of the friend request comes back only through the callback; this method
        // returns nothing.
        getYWContactService().addContact(mUserId, mAppKey, mRemarkName, mMsg, callback);
    }

    /**
     * 删除联系人操作类API
     * 功能描述:删除好友操作
     */
    public static void delContact(String mUserId, String mAppKey, IWxCallback callback) {
        getYWContactService().delContact(mUserId, mAppKey, callback);
    }

    /**
     * 添加联系人操作类API
     * 功能描述:处理添加联系人申请请求，接受或拒绝
     *
     * @param mRetMsg 回复信息
     */
    public static void ackAddContact(String mUserId, String mAppKey, boolean agree, String mRetMsg, IWxCallback callback) {
        // The agree flag picks the answer sent back to the requester, along with the reply text.
        getYWContactService().ackAddContact(mUserId, mAppKey, agree, mRetMsg, callback);
    }

    /**
     * 联系人操作类API
     * 功能描述:修改联系人顯示的備註名
     *
     * @param mRemarkName 给对方添加的备注名
     */
    public static void chgContactRemark(String mUserId, String mAppKey, String mRemarkName, IWxCallback callback) {
        getYWContactService().chgContactRemark(mUserId, mAppKey, mRemarkName, callback);
    }

    /**
     * 注册联系人缓存更新监听
     */
    public static void addContactCacheUpdateListener(IYWContactCacheUpdateListener iywContactCacheUpdateListener) {
        // The listener is registered on the service, and nothing in this class removes it, so the
        // caller decides when it is taken off.
        getYWContactService().addContactCacheUpdateListener(iywContactCacheUpdateListener);
    }
}
