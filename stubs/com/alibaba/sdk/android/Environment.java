// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android): the server environment the SDK
// is set to. The local file store behaves the same in every environment.
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
