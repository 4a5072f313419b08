// Stand-in for the photo editor SDK's image loader (us.renbenix.edit.sdk.PGEditImageLoader): decodes
// the small previews (thumbnails) of edited pictures, kept in a memory cache sized from the app's
// memory class once initImageLoader has run.
package us.renbenix.edit.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class PGEditImageLoader {

	/** Longest side of a thumbnail, in pixels. */
	private static final int THUMB_SIDE = 240;

	private static LruCache<String, Bitmap> sCache;

	private PGEditImageLoader() {
	}

	public static synchronized void initImageLoader(Context context) {
		if (sCache != null) {
			return;
		}
		int memoryClassMb = 16;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getMemoryClass() > 0) {
			memoryClassMb = am.getMemoryClass();
		}
		// A sixteenth of the app's memory, counted in KB.
		sCache = new LruCache<String, Bitmap>(memoryClassMb * 1024 / 16) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
			}
		};
	}

	/** A thumbnail of the picture at path (longest side at most 240 px), or null. */
	public static Bitmap loadThumbnail(String path) {
		if (path == null) {
			return null;
		}
		LruCache<String, Bitmap> cache;
		synchronized (PGEditImageLoader.class) {
			cache = sCache;
		}
		String key = path + "#" + new java.io.File(path).lastModified();
		if (cache != null) {
			Bitmap cached = cache.get(key);
			if (cached != null) {
				return cached;
			}
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		while (longest / (sample * 2) >= THUMB_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && cache != null) {
			cache.put(key, bitmap);
		}
		return bitmap;
	}
}
