/*
 * One page of account transactions plus the total count across all pages. A caller can compare the
 * loaded item count with count to tell whether more pages remain; on an empty page result may be
 * empty while count stays above zero.
 */
package com.fendatro.guide.application.setting.purse;

import java.util.List;

import com.fendatro.base.bean.BaseObjectBean;

/**
 * 账户流水列表，由 FendatroParse.getParseObjectListBean 解析：服务器返回的 result 为
 * {"count":总条数,"result":[流水...]}。
 */
public class WalletBillListBean extends BaseObjectBean {

	private static final long serialVersionUID = 2818046360125730744L;

	/**
	 * 总条数
	 */
	private int count;

	/**
	 * 本页的流水
	 */
	private List<WalletBillItemBean> result;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<WalletBillItemBean> getResult() {
		return result;
	}

	public void setResult(List<WalletBillItemBean> result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// Prepends the superclass's text, so logs also show the inherited base fields.
		return super.toString() + " WalletBillListBean [count=" + count + ", result=" + result + "]";
	}
}
