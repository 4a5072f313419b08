/*
 * Fades in an image the first time its URI finishes loading and skips the fade on later loads of
 * that URI. It remembers shown URIs in one shared list that grows until clear() empties it.
 */
package com.dalnotra.listner;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入，之后再显示同一地址时不再淡入。clear()忘记已显示过的地址。
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Fade length in milliseconds, passed to FadeInBitmapDisplayer.animate.
	 */
	private static final int FADE_MILLIS = 500;

	/**
	 * A synchronized LinkedList makes each contains and add call atomic on its own. contains is a
	 * linear scan, so checks get slower with every distinct URI kept.
	 */
	private final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load (null bitmap) or a target that is not an ImageView is neither animated nor
		// recorded, so a later successful load of that URI still fades in.
		if (loadedImage != null && view instanceof ImageView) {
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
				displayedImages.add(imageUri);
			}
		}
	}

	public void clear() {
		displayedImages.clear();
	}
}
