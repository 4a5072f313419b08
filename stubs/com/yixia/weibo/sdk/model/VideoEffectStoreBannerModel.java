// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.model
// .VideoEffectStoreBannerModel): the banner of the effect store.
package com.yixia.weibo.sdk.model;

public class VideoEffectStoreBannerModel {

	private String imageUrl;
	private String schemaUrl;
	private String title;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSchemaUrl() {
		return schemaUrl;
	}

	public void setSchemaUrl(String schemaUrl) {
		this.schemaUrl = schemaUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
