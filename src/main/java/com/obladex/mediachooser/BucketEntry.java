/*
 * Describes one MediaStore image folder for the folder list. Identity is bucketId alone: equals
 * and hashCode both use it, so two entries with the same id but different counts or names are
 * equal. bucketCount, the one mutable field, can therefore change without moving an entry in a
 * hash set.
 */
package com.obladex.mediachooser;

/**
 * 一个图片文件夹（MediaStore的bucket）：id、图片数、文件夹名、显示名和封面图片路径。
 * 两个条目的bucketId相同即视为同一文件夹。
 */
public class BucketEntry {

	public final int bucketId;
	public int bucketCount;
	/** 文件夹名，用于查询；"所有图片"条目为null */
	public final String bucketName;
	/** 列表中显示的名称 */
	public final String bucketDescripe;
	/** 封面图片的文件路径 */
	public final String bucketUrl;

	public BucketEntry(int bucketId, int bucketCount, String bucketName, String bucketDescripe,
			String bucketUrl) {
		this.bucketId = bucketId;
		this.bucketCount = bucketCount;
		this.bucketName = bucketName;
		this.bucketDescripe = bucketDescripe;
		this.bucketUrl = bucketUrl;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketCount(int bucketCount) {
		this.bucketCount = bucketCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BucketEntry)) {
			return false;
		}
		return bucketId == ((BucketEntry) o).bucketId;
	}

	@Override
	public int hashCode() {
		return bucketId;
	}
}
