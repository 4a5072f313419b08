/*
 * Turns currency codes into the Chinese names shown after amounts, using a fixed table filled once
 * when the class loads and only read afterwards.
 */
package com.fendatro.base.common;

import com.dalnotra.util.AbStrUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 货币代码与显示名称：金额后面接的货币名，如 "100" + getNameByCode("CNY") 显示为 "100元"
 */
public class MoneyCurrencyManager {

	/**
	 * Keys are upper-case codes, and getNameByCode upper-cases its input to match them. CNY and
	 * RMB share the same name.
	 */
	private static final Map<String, String> CURRENCY_NAMES = new HashMap<String, String>();

	static {
		CURRENCY_NAMES.put("CNY", "元");
		CURRENCY_NAMES.put("RMB", "元");
		CURRENCY_NAMES.put("USD", "美元");
		CURRENCY_NAMES.put("EUR", "欧元");
		CURRENCY_NAMES.put("GBP", "英镑");
		CURRENCY_NAMES.put("JPY", "日元");
		CURRENCY_NAMES.put("KRW", "韩元");
		CURRENCY_NAMES.put("HKD", "港币");
		CURRENCY_NAMES.put("MOP", "澳门元");
		CURRENCY_NAMES.put("TWD", "新台币");
		CURRENCY_NAMES.put("SGD", "新加坡元");
		CURRENCY_NAMES.put("THB", "泰铢");
		CURRENCY_NAMES.put("MYR", "林吉特");
		CURRENCY_NAMES.put("IDR", "印尼盾");
		CURRENCY_NAMES.put("PHP", "菲律宾比索");
		CURRENCY_NAMES.put("VND", "越南盾");
		CURRENCY_NAMES.put("INR", "印度卢比");
		CURRENCY_NAMES.put("AUD", "澳元");
		CURRENCY_NAMES.put("NZD", "新西兰元");
		CURRENCY_NAMES.put("CAD", "加元");
		CURRENCY_NAMES.put("CHF", "瑞士法郎");
		CURRENCY_NAMES.put("SEK", "瑞典克朗");
		CURRENCY_NAMES.put("NOK", "挪威克朗");
		CURRENCY_NAMES.put("DKK", "丹麦克朗");
		CURRENCY_NAMES.put("RUB", "卢布");
		CURRENCY_NAMES.put("AED", "迪拉姆");
		CURRENCY_NAMES.put("TRY", "土耳其里拉");
		CURRENCY_NAMES.put("ZAR", "兰特");
		CURRENCY_NAMES.put("BRL", "雷亚尔");
		CURRENCY_NAMES.put("MXN", "墨西哥比索");
	}

	/**
	 * 货币代码（不分大小写，如 "cny"）转为显示名称；未知代码原样（大写）返回，空代码返回""
	 */
	public static String getNameByCode(String code) {
		if (AbStrUtil.isEmpty(code)) {
			return "";
		}
		// Trims and upper-cases the code, so " usd " finds "USD" and returns "美元", while "xyz"
		// becomes "XYZ", which is returned as is. Locale.US keeps letters such as i from changing
		// under locales like Turkish.
		String key = code.trim().toUpperCase(Locale.US);
		String name = CURRENCY_NAMES.get(key);
		return name == null ? key : name;
	}
}
