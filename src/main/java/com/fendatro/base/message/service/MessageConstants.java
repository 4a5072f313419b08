/*
 * Shared constants for the message layer: integer status codes for sent messages (1, 2, 3, 5) and
 * received messages (6, 7), and the intent action strings used for broadcasts. It also holds
 * intent extra keys, a shared-preferences file name and integer result codes grouped as login
 * (101–103), chat (200–202) and system (400). OffLineMessageUtil uses ACTION_MESSAGE_RECEIVED as
 * the broadcast action and KEY_MESSAGE_CONTENT as the extra key for notice text.
 */
package com.fendatro.base.message.service;

public interface MessageConstants {

	public static final int MESSAGE_STATUS_UNKOWN = 0; // 未知
	
	public static final int MESSAGE_STATUS_SEND_START = 1; // 开始发送
	
	public static final int MESSAGE_STATUS_SEND_FAIL = 2; // 发送失败
	
	public static final int MESSAGE_STATUS_SEND_SUCCESS = 3; // 发送成功
	
	/**
	 * The send codes skip 4, and the receive codes start at 6, so no send status shares a value
	 * with a receive status.
	 */
	public static final int MESSAGE_STATUS_SEND_HASREAD = 5; // 已读
	
	//=======接收状态=======
	
	public static final int MESSAGE_STATUS_RECIEVE_UNREAD = 6; // 未读
	
	public static final int MESSAGE_STATUS_RECIEVE_HASREAD = 7; // 已读

	
	public static final String ACTION_APP_STATUS = "com.fendatro.action.appstatus";
	
	public static final String KEY_APP_STATUS = "app_status";
	
	
	/**
	 * 用于配置推送服务的sp配置文件名称(xml)
	 */
	public static final String MSG_SER_SHARE_PREFER_NAME = "fendatro_ser_config";
	
	
	/**
	 * OffLineMessageUtil stores each offline notice's message text under this extra key.
	 */
	public static final String KEY_MESSAGE_CONTENT = "msg_content";
	
	/**错误码**/
	
	public static final String KEY_MESSAGE_ERR_CODE = "err_code";
	
	public static final int MESSAGE_CODE_LOGIN_SUCCESS = 101;
	
	public static final int MESSAGE_CODE_LOGIN_FAIL = 102;
	
	public static final int MESSAGE_CODE_LOGIN_FAIL_UNLOGIN = 103;
	

	
	public static final int MESSAGE_CODE_CHAT_CONTENT = 200;
	
	public static final int MESSAGE_CODE_CHAT_STATUS = 201;
	
	public static final int MESSAGE_CODE_CHAT_UNLOGIN = 202;
	
	public static final int MESSAGE_CODE_CHAT_SYSTEM = 400;
	
	/**推送message消息通知**/
	public static final String ACTION_MESSAGE_RECEIVED = "fendatro_action_message_received";
	
	
	/**用户登录 */
	public static final String ACTION_LOGIN = "fendatro_action_login";
	
	/**设置标签*/
	public static final String ACTION_BIND = "fendatro_action_bind";
	
	/**移除标签*/
	public static final String ACTION_UNBIND = "fendatro_action_unbind";
	
	/**点击通知栏event操作*/
	public static final String ACTION_NOTIFICATION_OPENED = "fendatro_action_notification_opened";
	
	/**发送消息的状态*/
	public static final String ACTION_MESSAGE_SEND_STATUE = "fendatro_action_message_send_statue";
	
	/**接收系统消息*/
	public static final String ACTION_SYSTEM_MESSAGE_RECEIVED = "fendatro_action_system_message_received";

    /**通知栏接收处理广播*/
    public static final String ACTION_NOTIFICATION_RECEIVED = "fendatro_action_notification_received";
	
}
