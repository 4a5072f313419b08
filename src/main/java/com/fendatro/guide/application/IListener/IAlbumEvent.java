package com.fendatro.guide.application.IListener;

/**
 * Callbacks raised when a photo is deleted from the album or a photo is set as the profile face.
 */
public interface IAlbumEvent {

	/**
	 * 删除照片
	 * @param photoId
	 * @param photoUrl
	 */
	public void onPhotoDel(String photoId, String photoUrl);
	
	/**
	 * 头像设置成功
	 */
	public void onAlbumFaceSet();
}
