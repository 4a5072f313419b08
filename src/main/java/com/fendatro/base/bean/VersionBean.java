package com.fendatro.base.bean;

/**
 * <p>
 * Description: 应用版本（更新检查）
 * </p>
 * Read with FendatroParse.getParseObjectBean: the version fields sit beside code at the top level.
 * Passed to the update dialog in an Intent.
 */
public class VersionBean extends BaseObjectBean {

	/**
	 * Java serialization checks this value when the bean travels in an Intent; changing it breaks
	 * reading copies written with the old value.
	 */
	private static final long serialVersionUID = 2627112719521008716L;

	/** 版本号，与本地versionCode比较 */
	private int versioncode;
	/** 版本名称 */
	private String versionname;
	/** 更新说明 */
	private String updatelog;
	/** 安装包大小（字节） */
	private long filesize;
	/** 安装包下载地址 */
	private String apppath;
	/** 是否强制更新 */
	private boolean forceupdate;

	/**
	 * A response without the field leaves 0.
	 */
	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getUpdatelog() {
		return updatelog;
	}

	public void setUpdatelog(String updatelog) {
		this.updatelog = updatelog;
	}

	/**
	 * 0 when the server leaves the size out, so a shown size has to allow for that.
	 */
	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getApppath() {
		return apppath;
	}

	public void setApppath(String apppath) {
		this.apppath = apppath;
	}

	/**
	 * false when the field is absent.
	 */
	public boolean isForceupdate() {
		return forceupdate;
	}

	public void setForceupdate(boolean forceupdate) {
		this.forceupdate = forceupdate;
	}
}
