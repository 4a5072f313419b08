/*
 * Lets an Activity obtain images from an album chooser activity or the camera, optionally crop
 * camera shots, compress and rotate them into the app's image directory, and hand the resulting
 * paths back. The startSelectPic methods show SelectPicDialog, whose album and camera buttons
 * route to selectPicFormAlbum or selectPicFormCamera, each launching an activity for result under
 * its own request code. The host Activity must forward its onActivityResult here; it dispatches by
 * request code to the deal methods, which work on an AsyncTask and report paths through
 * OnPicResultCallback only when the Activity implements it. picName and fullPicPath are shared
 * across the camera launch, the crop launch and result handling, so the same handler instance must
 * receive the results.
 */
package com.fendatro.base.selectpic;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.obladex.mediachooser.activity.MediaChooseActivity;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.lib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Tracks one pending camera or crop target at a time; starting a new capture before the previous
 * result arrives replaces the stored name and path.
 */
public class SelectPicHandler {

	private Activity activity;

	/**
	 * Set only by setCropScale and never cleared, so once enabled every later camera result goes
	 * through the crop step; album results are never cropped.
	 */
	private boolean isCrop = false;
	private String picName = null;
	/**
	 * Built as DEFAULT_IMAGE_FULL_PATH plus picName; written when the camera or crop is launched
	 * and read again by the result handlers.
	 */
	private String fullPicPath = null;
	private int cropAspectX = 1;
	private int cropAspectY = 1;

	/**
	 * Implemented by the host Activity itself; camera and crop results pass one path, album
	 * results pass one path per selected picture.
	 */
	public interface OnPicResultCallback {
		void onPicResult(String... picPath);
	}

	/**
	 * The three codes differ so onActivityResult can tell the flows apart; the host should not use
	 * them for its own requests.
	 */
	private final int REQUEST_CODE_SELECT_PIC_FORM_ALBUM = 153;
	private final int REQUEST_CODE_SELECT_PIC_FORM_CAMERA = 152;
	private final int REQUEST_CODE_CROP_PIC_FORM_CAMERA = 151;

	public SelectPicHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For example, (16, 9) makes the crop intent ask for a 16:9 selection.
	 */
	public void setCropScale(int aspectX, int aspectY) {
		this.isCrop = true;
		this.cropAspectX = aspectX;
		this.cropAspectY = aspectY;
	}

	/**
	 * Index DILOG_SELECT_PIC_INDEX_CAMARE (1) opens the camera; any other index, including the
	 * album index 0, opens the album with choice mode 0.
	 */
	public void startSelectPic() {

		SelectPicDialog dialog = new SelectPicDialog(activity,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						switch (which) {
						case SelectPicDialog.DILOG_SELECT_PIC_INDEX_CAMARE:
							selectPicFormCamera();
							break;
						default:
							selectPicFormAlbum();
							break;
						}
					}
				});
		dialog.show();
	}

	/**
	 * The mode is forwarded to the chooser as the "intent_key_choice_mode" extra.
	 */
	public void startSelectPic(int mode) {

		SelectPicDialog dialog = new SelectPicDialog(activity,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						switch (which) {
						case SelectPicDialog.DILOG_SELECT_PIC_INDEX_CAMARE:
							selectPicFormCamera();
							break;
						default:
							selectPicFormAlbum(mode);
							break;
						}
					}
				});
		dialog.show();
	}

	/**
	 * Same as the mode variant, but also forwards a picture limit to the chooser.
	 */
	public void startSelectPic(int mode, int limit) {

		SelectPicDialog dialog = new SelectPicDialog(activity,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						switch (which) {
						case SelectPicDialog.DILOG_SELECT_PIC_INDEX_CAMARE:
							selectPicFormCamera();
							break;
						default:
							selectPicFormAlbum(mode, limit);
							break;
						}
					}
				});
		dialog.show();
	}

	/**
	 * Every launch path calls this first; when storage is unusable it shows a toast and nothing is
	 * launched.
	 */
	private boolean checkAvalible() {
		boolean avalible = true;
		if (!AbFileUtil.isCanUseSD()) {
			T.show(activity, "请确认已经插入SD卡");
			avalible = false;
		}
		return avalible;
	}

	public void selectPicFormAlbum() {
		if (checkAvalible()) {
			Intent intent = new Intent(activity, MediaChooseActivity.class);
			intent.putExtra("intent_key_choice_mode", 0);
			activity.startActivityForResult(intent,
					REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
		}
	}

	public void selectPicFormAlbum(int mode) {
		if (checkAvalible()) {
			Intent intent = new Intent(activity, MediaChooseActivity.class);
			intent.putExtra("intent_key_choice_mode", mode);
			activity.startActivityForResult(intent,
					REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
		}
	}

	public void selectPicFormAlbum(int mode, int limit) {
		if (checkAvalible()) {
			Intent intent = new Intent(activity, MediaChooseActivity.class);
			intent.putExtra("intent_key_choice_mode", mode);
			intent.putExtra("intent_key_pic_limit ", limit);
			activity.startActivityForResult(intent,
					REQUEST_CODE_SELECT_PIC_FORM_ALBUM);
		}
	}

	public void selectPicFormCamera() {
		selectPicFormCamera(null);
	}

	public void selectPicFormCamera(String picName) {
		if (checkAvalible()) {

			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				// A null or empty name becomes "<random UUID>.jpg"; storing it in the field lets
				// cropImageUri reuse the same file, so the crop overwrites the captured photo.
				if (AbStrUtil.isEmpty(picName)) {
					picName = UUID.randomUUID() + ".jpg";
				}
				this.picName = picName;
				fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;

				// The parent directory and an empty file are created up front so the EXTRA_OUTPUT
				// target exists before the camera writes to it.
				File file = new File(fullPicPath);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				activity.startActivityForResult(intent,
						REQUEST_CODE_SELECT_PIC_FORM_CAMERA);
			} catch (IOException e) {
				// If creating the file fails, the camera is not launched and no callback follows.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the system crop action; with "return-data" false the cropped image is written to
	 * fullPicPath rather than returned in the result intent.
	 */
	protected void cropImageUri(Uri uri, int _width, int _height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true"); // 设置可裁剪
		intent.putExtra("aspectX", cropAspectX);// 输出的宽度所占比例
		intent.putExtra("aspectY", cropAspectY);// 输出的高度所占比例

		intent.putExtra("scale", true); // 黑边

		// Only reached with an empty name when no camera capture preceded this call; a fresh file
		// name and path are then generated.
		if (AbStrUtil.isEmpty(picName)) {
			picName = UUID.randomUUID() + ".jpg";
			fullPicPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + picName;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fullPicPath)));
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false); // 头像识别
		activity.startActivityForResult(intent,
				REQUEST_CODE_CROP_PIC_FORM_CAMERA);
	}

	/**
	 * The result intent is not read: the photo is already at fullPicPath because the camera was
	 * given that file as EXTRA_OUTPUT.
	 */
	private void dealDataFromCamare(final Intent data) {
		if (isCrop) {
			Uri uri = Uri.fromFile(new File(fullPicPath));
			cropImageUri(uri, 720, 720);
		} else {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Compresses and rotates in place, using the same path as source and
					// destination.
					BitmapUtils.compressRotateImage(fullPicPath, fullPicPath);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					// onPostExecute runs on the UI thread, so the callback can touch views
					// directly.
					if (activity instanceof OnPicResultCallback) {
						((OnPicResultCallback) activity)
								.onPicResult(fullPicPath);
					}
				}
			};
			task.execute();
		}
	}

	private void dealDataFromCrop(Intent data) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				File file = new File(fullPicPath);

				long size = file.length();
				// Integer division by 1024: 409,600 bytes gives 400 and is left as is; 410,624
				// bytes gives 401 and is compressed.
				if (size / 1024L > 400L) {
					BitmapUtils.compressRotateImage(fullPicPath, fullPicPath);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if (activity instanceof OnPicResultCallback) {
					((OnPicResultCallback) activity).onPicResult(fullPicPath);
				}
			}
		};

		task.execute();
	}

	/**
	 * Copies each selected picture into the app's image directory under a name derived from its
	 * source path, so picking the same source again overwrites the earlier copy.
	 */
	private void dealDataFromAlbum(final Intent data) {
		AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {

			@Override
			protected String[] doInBackground(Void... params) {

				String[] paths = null;

				try {
					ArrayList<String> picList = data
							.getStringArrayListExtra("intent_key_select_pics");

					// A missing or empty selection yields null, which means no callback.
					if (picList == null || picList.isEmpty()) {
						return null;
					}

					int count = picList.size();
					paths = new String[count];

					for (int i = 0; i < count; i++) {
						String path = picList.get(i);

						String toPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH
								+ BitmapHelper.getInstance().getMd5Name(path);

						File targetFile = new File(toPath);
						if (!targetFile.getParentFile().exists()) {
							targetFile.getParentFile().mkdirs();
						}
						// An existing target is deleted and recreated so the copy starts from an
						// empty file.
						if (targetFile.exists()) {
							targetFile.delete();
						}

						targetFile.createNewFile();

						AbFileUtil.copyFile(new File(path), targetFile);
						BitmapUtils.compressRotateImage(toPath, toPath);

						paths[i] = toPath;
					}

				} catch (Exception e) {
					e.printStackTrace();
					paths = null;
				}

				return paths;
			}

			@Override
			protected void onPostExecute(String[] picPaths) {
				super.onPostExecute(picPaths);

				if (picPaths != null && activity instanceof OnPicResultCallback) {
					((OnPicResultCallback) activity).onPicResult(picPaths);
				}
			}
		};

		task.execute();
	}

	/**
	 * Returns whether the permission is held; when it is not, the dialog offers a way to the app's
	 * settings page.
	 */
	private boolean checkPermission(Activity activity, String permission,
			String name) {
		boolean isPermession = AbAppUtil.hasPermission(activity, permission);
		if (!isPermession) {
			showPermDialog(activity, name);
		}

		return isPermession;
	}

	private void showPermDialog(final Activity activity, String permName) {
		FendatroCustomDialog dialog = new FendatroCustomDialog(activity);
		dialog.setTitleText("警告")
				.setMessageText(String.format("使用此功能，需要打开%s权限", permName))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system details screen for this app, where the user can grant
						// the permission.
						AbAppUtil.showInstalledAppDetails(activity);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Results other than RESULT_OK, such as a cancel, and unknown request codes are ignored, so no
	 * callback is made.
	 */
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			// 从相册返回
			if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_ALBUM) {
				// 相册
				dealDataFromAlbum(data);
			} else if (requestCode == REQUEST_CODE_SELECT_PIC_FORM_CAMERA) {
				// 相机

				dealDataFromCamare(data);
			} else if (requestCode == REQUEST_CODE_CROP_PIC_FORM_CAMERA) {
				// 相机裁剪
				dealDataFromCrop(data);
			}
		}
	}

	/**
	 * An inner, non-static class so the camera button can call the outer checkPermission with the
	 * handler's activity.
	 */
	public class SelectPicDialog {

		/**
		 * These values are passed as the which argument to the listener.
		 */
		public static final int DILOG_SELECT_PIC_INDEX_ALBUM = 0;
		public static final int DILOG_SELECT_PIC_INDEX_CAMARE = 1;

		private FendatroCustomDialog dialog = null;
		private DialogInterface.OnClickListener listener = null;

		public SelectPicDialog(final Activity context,
				DialogInterface.OnClickListener l) {

			this.listener = l;

			this.dialog = new FendatroCustomDialog(context);
			init(context);
		}

		private void init(final Activity context) {

			LinearLayout cusLayout = new LinearLayout(context);
			// Row height of 150 is in pixels, since layout params take raw pixel sizes.
			cusLayout.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, 150));

			// 相册
			TextView lTextView = new TextView(context);
			lTextView.setText("相册");
			lTextView.setGravity(Gravity.CENTER);
			lTextView.setTextSize(16);
			lTextView.setTextColor(context.getResources().getColor(
					R.color.text_theme_color));
			// Width 0 with weight 1 on both buttons splits the space left beside the 1 px divider
			// equally.
			LayoutParams llp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			lTextView.setLayoutParams(llp);
			lTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The album choice is reported first and the dialog is closed afterwards.
					if (listener != null) {
						listener.onClick(dialog, DILOG_SELECT_PIC_INDEX_ALBUM);
					}
					dialog.dismiss();
				}
			});

			// 拍照
			TextView rTextView = new TextView(context);
			rTextView.setText("拍照");
			rTextView.setGravity(Gravity.CENTER);
			rTextView.setTextSize(16);
			rTextView.setTextColor(context.getResources().getColor(
					R.color.text_theme_color));
			LayoutParams rlp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			rlp.weight = 1;
			rTextView.setLayoutParams(rlp);
			rTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without camera permission, both the permission dialog and a toast appear and
					// the chooser stays open; with it, the chooser closes before the listener
					// runs.
					if (!checkPermission(activity, Manifest.permission.CAMERA, "相机")) {
						T.show(context, "请在应用管理内打开拍照权限！");
					} else {

						dialog.dismiss();

						if (listener != null) {
							listener.onClick(dialog,
									DILOG_SELECT_PIC_INDEX_CAMARE);
						}
					}
				}
			});

			// 分隔线
			View lineView = new View(context);
			lineView.setBackgroundColor(context.getResources().getColor(
					R.color.common_line_gray));
			lineView.setLayoutParams(new ViewGroup.LayoutParams(1,
					LayoutParams.MATCH_PARENT));

			// 添加子视图
			cusLayout.addView(lTextView);
			cusLayout.addView(lineView);
			cusLayout.addView(rTextView);

			dialog.setTitleText("选择照片");
			dialog.setCustomContent(cusLayout);
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		}

		/**
		 * show is guarded against a null dialog.
		 */
		public void show() {
			if (dialog != null) {
				dialog.show();
			}
		}

		/**
		 * dismiss does nothing unless the dialog is currently showing.
		 */
		public void dismiss() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

}
