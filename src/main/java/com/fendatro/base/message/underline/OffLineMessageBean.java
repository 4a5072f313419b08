package com.fendatro.base.message.underline;

import com.fendatro.base.bean.BaseObjectBean;
import java.util.List;

/**
 * 离线通知列表
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding the
 * notices under its own result.
 */
public class OffLineMessageBean extends BaseObjectBean {

	/**
	 * Keep this value unchanged, or previously serialized instances will no longer deserialize.
	 */
	private static final long serialVersionUID = 52423686156617865L;

	/** 离线通知 */
	private List<OffLineMessageItemBean> result;

	/**
	 * The field must stay named result, the key the notices come under; only the accessors use
	 * another name.
	 */
	public List<OffLineMessageItemBean> getMessageList() {
		return result;
	}

	public void setMessageList(List<OffLineMessageItemBean> result) {
		this.result = result;
	}
}
