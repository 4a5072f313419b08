package com.fendatro.base.contants;

public class FendatroCode {
	/**
	 * Codes 10xx are general results, 11xx are user-account errors and 12xx are raised on the
	 * client side. Only CODE_SUCCESS marks success.
	 */
	public final static int 
	/** 成功获取到所有关联数据 **/
	CODE_SUCCESS = 1000,
	/** 操作失败—— 供应商出现故障，或者其他。 **/
	CODE_OPTF = 1001,
	/** 表示权限不够 ——调用 有权限控制的接口，如果没有登录，或者没有相应 操作的权限，会显示这个，一般APP不应该弹出alert 窗口，点过去跳登录 而已。 **/
	CODE_NOTROLE = 1002,
	/** 关键字不在允许用户填写 的系统关键字范围内（如，找不到用户 ，找不到向导等等） **/
	CODE_NOTINC = 1003,
	/** 带token参数，但是这个 token错误 **/
	CODE_TOKENF = 1004,

	CODE_NOTHAS = 1005,

	CODE_PARAMF = 1006,
	
	/** 请求被拒绝 **/
	CODE_REFUSE = 1007,
	
	/**request code 操作失败**/
	CODE_ERROR = 1008,
	
	
	//============用户==============//
	/** 账户名不合法  用户名必须是账户 或者账户名的格式 **/
	CODE_NAMEF = 1101,

	/** 密码不合法(存在且后台过滤要求) **/
	CODE_PWDF = 1102,

	// ============ 客户端产生错误
	CODE_EMPTY_PARSE = 1201;
}
