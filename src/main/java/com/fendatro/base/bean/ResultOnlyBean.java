package com.fendatro.base.bean;

/**
 * <p>
 * Description: 只带一个结果值的返回
 * </p>
 * Read with FendatroParse.getParseObjectBean from the whole envelope: result is a single value (an
 * id, a token, a version string; numbers are read as text), time a time value the server may add
 * (for example the time left of an unexpired order, with code 1001).
 */
public class ResultOnlyBean extends BaseObjectBean {

	private static final long serialVersionUID = 3221407254707816846L;

	/** 结果值 */
	private String result;
	/** 时间值 */
	private long time;

	/**
	 * Null when the response carries no result.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Stays 0 when the response carries no time value.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
