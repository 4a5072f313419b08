package com.fendatro.base.bean;

/**
 * <p>
 * Description: 文件上传的返回
 * </p>
 * name is the stored file name beside code at the top level, as AlbcManager reports an upload.
 */
public class UploadResultBean extends BaseObjectBean {

	private static final long serialVersionUID = 2850298286171677985L;

	/** 上传后的文件名 */
	private String name;

	/**
	 * Null when the response carries no name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
