package com.fendatro.base.bean;

/**
 * <p>
 * Description: 导游相册的单项
 * </p>
 * al_type: 0 an album the guide made, 1 my photos, 2 tourist photos, 4 car photos. al_face is the
 * cover picture name ("default.jpg" when none was chosen). An item without al_id is the "new album"
 * entry of the editable album list.
 */
public class GuideAlbumItemBean extends BaseObjectBean {

	private static final long serialVersionUID = 1628657254094137169L;

	/** 相册id */
	private String al_id;
	/** 相册名称 */
	private String al_name;
	/** 封面图片 */
	private String al_face;
	/** 图片数量 */
	private int al_count;
	/** 相册类型 */
	private int al_type;

	public GuideAlbumItemBean() {
	}

	/**
	 * Sets only the id; name and face stay null and count and type stay 0.
	 */
	public GuideAlbumItemBean(String al_id) {
		this.al_id = al_id;
	}

	/**
	 * A null al_id marks the "new album" entry. Check it before putting the id into a request.
	 */
	public String getAl_id() {
		return al_id;
	}

	public void setAl_id(String al_id) {
		this.al_id = al_id;
	}

	public String getAl_name() {
		return al_name;
	}

	public void setAl_name(String al_name) {
		this.al_name = al_name;
	}

	/**
	 * "default.jpg" means no cover was chosen.
	 */
	public String getAl_face() {
		return al_face;
	}

	public void setAl_face(String al_face) {
		this.al_face = al_face;
	}

	public int getAl_count() {
		return al_count;
	}

	public void setAl_count(int al_count) {
		this.al_count = al_count;
	}

	public int getAl_type() {
		return al_type;
	}

	public void setAl_type(int al_type) {
		this.al_type = al_type;
	}
}
