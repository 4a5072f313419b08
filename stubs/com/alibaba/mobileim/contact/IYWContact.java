// Stand-in for the chat SDK (com.alibaba.mobileim): a chat user as the chat knows it, an id within
// an app key, with the name and avatar to show. The app's own User bean implements it too.
package com.alibaba.mobileim.contact;

public interface IYWContact {

	String getUserId();

	String getAppKey();

	String getAvatarPath();

	String getShowName();
}
