package com.fendatro.base.contants;

public class FendatroServiceUrl {

	/**
	 * This field is mutable and starts at the production value. setFendatroService replaces it along
	 * with the socket IP and port.
	 */
	public static String URL_FENDATRO = "http://base.sample-host.example";

	/** 测试机内网IP */
	public static final String CHAT_IP_TEST = "192.168.1.2";
	/** 国内外网IP */
	private static final String CHAT_IP_CN = "203.0.113.14";
	/** 其他地区服务 外网IP */
	private static final String CHAT_IP_OTHER = "203.0.113.93";
	/** 内网IP */
	public static final String CHAT_IP_BB = "192.168.1.2";

	/**
	 * Mutable socket target kept in step with URL_FENDATRO by setFendatroService.
	 */
	public static String IP_SOCKET = CHAT_IP_CN;
	private static final int CHAT_PORT_TEST = 7001;
	private static final int CHAT_PORT_CN = 7001;
	private static final int CHAT_PORT_OTHER = 7001;
	private static final int CHAT_PORT_BB = 7001;
	public static int PORT_SOCKET = CHAT_PORT_CN;


	public static final String URL_FENDATRO_TEST = "http://test.sample-host.example"; // 测试
	public static final String URL_FENDATRO_CN = "http://base.sample-host.example"; // 正式
	private static final String URL_FENDATRO_OTHER = "http://hk.sample-host.example"; // 其他地区正式
	public static final String URL_FENDATRO_BB = "http://192.168.1.2"; // 内网

	/**
	 * Values 0, 1, 2 and 99 are matched by equality only; the order carries no meaning.
	 */
	public static final int SELECTED_SERVICE_LOCAL = 0;
	public static final int SELECTED_SERVICE_TEST = 2;
	public static final int SELECTED_SERVICE_OTHER = 1;
	public static final int SELECTED_SERVICE_BB = 99;
	
	/**
	 * Any value not listed, including SELECTED_SERVICE_LOCAL, selects the production values. Call
	 * this before building URLs, since earlier ones keep the old host.
	 */
	public static void setFendatroService(int selected_service) {
		if(SELECTED_SERVICE_TEST == selected_service) {
			URL_FENDATRO = URL_FENDATRO_TEST;
			IP_SOCKET = CHAT_IP_TEST;
			PORT_SOCKET = CHAT_PORT_TEST;
		} else if(SELECTED_SERVICE_BB == selected_service) {
			URL_FENDATRO = URL_FENDATRO_BB;
			IP_SOCKET = CHAT_IP_BB;
			PORT_SOCKET = CHAT_PORT_BB;
		} else if(SELECTED_SERVICE_OTHER == selected_service) {
			URL_FENDATRO = URL_FENDATRO_OTHER;
			IP_SOCKET = CHAT_IP_OTHER;
			PORT_SOCKET = CHAT_PORT_OTHER;
		} else {
			URL_FENDATRO = URL_FENDATRO_CN;
			IP_SOCKET = CHAT_IP_CN;
			PORT_SOCKET = CHAT_PORT_CN;
		}
	}

	public static String getFullUrl(String url) {
		// Plain concatenation with no separator: "/path" gives URL_FENDATRO + "/path". The host is
		// read at call time.
		return URL_FENDATRO + url;
	}

}
