package com.fendatro.guide.application.setting.purse;

/**
 * 钱包相关常量
 * 
 */
public class PurseConstants {
	// 钱包状态定义 -1:未绑定 1:待验证 2:锁定 3:正常
	public static class PurseStatus {
		public static final int STATUS_UNBIND = -1;
		/** 绑定但待验证 */
		public static final int STATUS_CREATE = 1;
		/** 绑定但未开通 */
		public static final int STATUS_LOCK = 2;
		/** 正常绑定 */
		public static final int STATUS_NORMAL = 3;

	}

	// 账单流水类型定义
	public static class BillType {
		/** 支付 1 */
		public static final int FLOW_TYPE_PAYMENT = 1;
		/** 退款 2 */
		public static final int FLOW_TYPE_REFUND = 2;
		/** 盈利 3 */
		public static final int FLOW_TYPE_PROFIT = 3;
		/** 代理商提成 4 */
		public static final int FLOW_TYPE_PROXY = 4;
	}

	// 账单流水状态定义
	public static class BillStatus {
		/** 创建 1 */
		public static final int FLOW_STATUS_CREATE = 1;
		/** 处理中 2 */
		public static final int FLOW_STATUS_PROCESS = 2;
		/** 已支付 3 */
		public static final int FLOW_STATUS_PAY = 3;
		/** 已完成 4 */
		public static final int FLOW_STATUS_FINISH = 4;
	}
}
