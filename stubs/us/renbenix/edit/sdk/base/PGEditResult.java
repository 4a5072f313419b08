// Stand-in for the photo editor SDK (us.renbenix.edit.sdk.base.PGEditResult): the outcome of an edit:
// the saved picture's path and a thumbnail of it.
package us.renbenix.edit.sdk.base;

import android.graphics.Bitmap;

import us.renbenix.edit.sdk.PGEditImageLoader;

public class PGEditResult {

	private final String returnPhotoPath;

	public PGEditResult(String returnPhotoPath) {
		this.returnPhotoPath = returnPhotoPath;
	}

	/** Where the edited picture was saved (the output path given to startEdit). */
	public String getReturnPhotoPath() {
		return returnPhotoPath;
	}

	/** A small version of the saved picture, or null when it cannot be decoded. */
	public Bitmap getThumbNail() {
		return PGEditImageLoader.loadThumbnail(returnPhotoPath);
	}
}
