// Stand-in for the photo editor SDK's editor screen (us.renbenix.edit.sdk.PGEditActivity): no editing
// is offered. It saves the picture unchanged at the output path and returns RESULT_OK with that path
// (read by PGEditSDK.handleEditResult); when the picture cannot be saved it returns result code 2,
// with which the caller keeps the unedited picture. Needs a manifest entry.
package us.renbenix.edit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.renbenix.edit.sdk.base.PGEditSDK;

public class PGEditActivity extends Activity {

	/** Result code when the picture could not be saved: the unedited picture stands. */
	public static final int RESULT_CODE_UNEDITED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String input = intent == null ? null : intent.getStringExtra(PGEditSDK.EXTRA_INPUT_PATH);
		String output = intent == null ? null : intent.getStringExtra(PGEditSDK.EXTRA_OUTPUT_PATH);
		try {
			save(input, output);
			Intent data = new Intent();
			data.putExtra(PGEditSDK.EXTRA_RETURN_PHOTO_PATH, output);
			setResult(RESULT_OK, data);
		} catch (IOException e) {
			setResult(RESULT_CODE_UNEDITED);
		}
		finish();
	}

	private static void save(String input, String output) throws IOException {
		if (input == null || output == null) {
			throw new IOException("input or output path missing");
		}
		File in = new File(input);
		File out = new File(output);
		if (!in.isFile()) {
			throw new IOException("no picture at " + input);
		}
		if (in.getCanonicalPath().equals(out.getCanonicalPath())) {
			return;
		}
		File dir = out.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		InputStream is = new FileInputStream(in);
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
