/*
 * Resolves a picked image Uri to a file path. File Uris give their path directly, and document
 * Uris are mapped by authority to an external storage path or to a media or downloads content Uri.
 * Any other content Uri is queried for its _data column through getDataColumn.
 */
package com.fendatro.base.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 从相册返回的Uri取得图片的文件路径
 */
public class ChooseImageUtil {

	/**
	 * file:// 直接取路径；content:// 查询媒体库的 _data 列（含 Android 4.4 起的文档Uri）
	 * 
	 * @return 文件路径，取不到时返回null
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// split[0] is the type or volume and split[1] the part after the colon, as in
			// image:42.
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// "primary:DCIM/a.jpg" lies on the primary external storage.
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Download document ids are row numbers; a non-numeric id throws
					// NumberFormatException and gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// "image:42" is row 42 of the images table.
				Uri contentUri;
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					// Any type other than video or audio is looked up in the images table.
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] }, null);
			}
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			// The newest-first order only changes the answer when the Uri names a whole table; a
			// single item has just one row.
			return getDataColumn(context, uri, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		}
		return null;
	}

	/**
	 * 查询 _data 列的第一行；对一个表Uri（如 EXTERNAL_CONTENT_URI）按加入时间倒序即取最新的一张
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider has no _data column; the catch
				// below turns that into null.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return inside the try.
				cursor.close();
			}
		}
		return null;
	}
}
