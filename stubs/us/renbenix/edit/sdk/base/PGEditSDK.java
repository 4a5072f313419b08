// Stand-in for the photo editor SDK (us.renbenix.edit.sdk.base.PGEditSDK): opens the editor screen
// for a picture (request code 50016) and reads its result. The stand-in editor (PGEditActivity)
// saves the picture unchanged to the output path.
package us.renbenix.edit.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import us.renbenix.edit.sdk.PGEditImageLoader;

public class PGEditSDK {

	/** Request code the editor's result comes back with. */
	public static final int REQUEST_CODE_EDIT = 50016;

	/** Intent extras: the picture to edit, where to save it, and (in the result) where it was saved. */
	public static final String EXTRA_INPUT_PATH = "us.renbenix.edit.sdk.INPUT_PATH";
	public static final String EXTRA_OUTPUT_PATH = "us.renbenix.edit.sdk.OUTPUT_PATH";
	public static final String EXTRA_RETURN_PHOTO_PATH = "us.renbenix.edit.sdk.RETURN_PHOTO_PATH";

	private static final PGEditSDK INSTANCE = new PGEditSDK();

	private PGEditSDK() {
	}

	public static PGEditSDK instance() {
		return INSTANCE;
	}

	/** Sets up what the editor needs: the thumbnail loader. */
	public void initSDK(Context context) {
		PGEditImageLoader.initImageLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Opens editActivity on inputPath; the edited picture is saved at outputPath. */
	public void startEdit(Activity activity, Class<?> editActivity, String inputPath, String outputPath) {
		Intent intent = new Intent(activity, editActivity);
		intent.putExtra(EXTRA_INPUT_PATH, inputPath);
		intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
		activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	/** The result the editor handed back with RESULT_OK. */
	public PGEditResult handleEditResult(Intent data) {
		return new PGEditResult(data == null ? null : data.getStringExtra(EXTRA_RETURN_PHOTO_PATH));
	}
}
