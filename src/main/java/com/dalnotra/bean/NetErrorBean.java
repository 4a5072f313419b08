/*
 * Holds the outcome of one request as a code, a message and a throwable that are kept in step.
 * setThrowable with a non-null value sets code 1 and a message, while null or clear puts all three
 * back to the success state. The message is the throwable's message, or its toString when that is
 * null.
 */
package com.dalnotra.bean;

/**
 * 一次请求的错误结果：没有错误时errCode为0、消息为空；设置了异常或消息后errCode为1。
 */
public class NetErrorBean {

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_ERROR = 1;

	private int errCode = CODE_SUCCESS;
	private String errMessge = null;
	private Throwable throwable = null;

	public NetErrorBean() {
	}

	public NetErrorBean(String errMessage) {
		// Wrapping the text in an Exception sends it through setThrowable; a null text gives the
		// message "java.lang.Exception".
		setThrowable(new Exception(errMessage));
	}

	public NetErrorBean(Throwable throwable) {
		setThrowable(throwable);
	}

	/**
	 * 记录错误；消息取异常的message，没有message时取异常的类名与描述
	 */
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
		if (throwable == null) {
			// Passing null is the same as clear.
			clear();
			return;
		}
		errCode = CODE_ERROR;
		errMessge = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
	}

	/**
	 * 清除错误，回到成功状态
	 */
	public void clear() {
		errCode = CODE_SUCCESS;
		errMessge = null;
		throwable = null;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMessge() {
		return errMessge;
	}

	public boolean isSucceed() {
		return errCode == CODE_SUCCESS;
	}
}
