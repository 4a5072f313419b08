/*
 * Robolectric tests that drive the album screens against the stub server set up by AppTestBase,
 * plus one test of the media chooser against a fake device media store. Most tests first call
 * loggedInOnMeTab, which registers and logs in a fresh guide and stores its id in guideId.
 * serverAlbum and addPhotoOnServer read that field, so they only work after it. Each test acts on
 * grid tiles, popups and dialogs, runs the main looper through waitUntil until the grid or a toast
 * catches up, and then checks both the screen and the server's own album list.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.setting.album.AlbumFaceSelectActivity;
import com.fendatro.guide.application.setting.album.AlbumListActivity;
import com.fendatro.guide.application.setting.album.AlbumPhotoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obladex.mediachooser.activity.MediaChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Job 16: albums (list, photos, add and delete, cover) and picking pictures with the media chooser. */
public class AlbumsJobTest extends AppTestBase {

	private static final String MOBILE = "13800001601";

	/**
	 * Set by loggedInOnMeTab; every server post in the helpers sends it as user_id.
	 */
	private String guideId;

	/** A guide logged in through the app, on the main screen's "me" tab. */
	private FendatroGuideActivity loggedInOnMeTab() {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		return mainScreenOnMeTab();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoIsAddedToAnAlbumFromTheMeTab() throws Exception {
		FendatroGuideActivity main = loggedInOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_album);
		AlbumListActivity list = launch(AlbumListActivity.class, waitForStarted(main, AlbumListActivity.class));
		GridView albums = albumGrid(list);
		// Four tiles: the albums the server starts a guide with, and the add tile at position 3.
		waitUntil("the albums", itemCount(albums, 4));
		assertTrue("the add tile shows", tile(albums, 3).findViewById(R.id.album_gridview_item_empty_iv).isShown());
		assertEquals("我的照片", textOf(tile(albums, 0), R.id.tv_album_name));

		tile(albums, 0).performClick();
		final AlbumPhotoActivity photos = launch(AlbumPhotoActivity.class, waitForStarted(list, AlbumPhotoActivity.class));
		// An empty album still shows one tile, the add tile at position 0, whose click opens the
		// photo source dialog that pickPictureFromAlbum expects.
		waitUntil("the empty album", itemCount(photoGrid(photos), 1));
		tile(photoGrid(photos), 0).performClick();
		pickPictureFromAlbum(photos, "sakura.jpg");
		waitForToast("添加成功");
		// Two tiles means the add tile plus the new photo, while the count text below counts
		// photos only.
		waitUntil("the new photo shown", itemCount(photoGrid(photos), 2));
		assertEquals("共1张照片", textOf(photos, R.id.album_photo_activity_photo_num_tv));

		JsonObject album = serverAlbum("我的照片");
		assertEquals(1, album.get("al_count").getAsInt());
		String face = album.get("al_face").getAsString();
		// The server names the cover after the stored photo, and that file must exist under the
		// media service root.
		assertTrue(face, face.endsWith(".jpg"));
		assertTrue(new File(storeRoot(), "fendatro/images/" + face).isFile());
		final ImageView shown = (ImageView) tile(photoGrid(photos), 1).findViewById(R.id.album_photo_gridview_item_iv);
		waitUntil("the uploaded picture shown from the picture host", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable d = shown.getDrawable();
				// pickPictureFromAlbum fills the picture with rgb(30, 120, 200), so blue should
				// read 200. JPEG loss is allowed up to 15, so a value of 188 passes and 184 does
				// not.
				return d instanceof BitmapDrawable && Math.abs(Color.blue(((BitmapDrawable) d).getBitmap().getPixel(5, 5)) - 200) < 16;
			}
		});

		photos.onBackPressed();
		// Leaving the screen reports RESULT_OK, and the app's cached album list then carries the
		// new cover for the first album.
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		assertEquals(face, FendatroApp.getUserAlbumListBean().getResults().get(0).getAl_face());
	}

	@Test
	public void aNewAlbumIsNamedFromTheAddTile() {
		loggedInOnMeTab();
		// The op_flag extra opens the list in edit mode directly, skipping the me tab.
		AlbumListActivity list = launch(AlbumListActivity.class, new Intent().putExtra("op_flag", true));
		GridView albums = albumGrid(list);
		waitUntil("the albums", itemCount(albums, 4));
		tile(albums, 3).performClick();
		// Confirming with the name still empty must be refused with a toast, which leaves the
		// dialog open for the next step.
		confirmDialog();
		assertEquals("相册名称不能为空！", lastToast());

		// The name field is found by a depth-first walk of the dialog's view tree.
		EditText name = firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		name.setText("京都");
		confirmDialog();
		Intent opened = waitForStarted(list, AlbumPhotoActivity.class);
		assertEquals("京都", opened.getStringExtra("activity_title"));
		// The new album joins the grid, which now holds five tiles with the add tile included.
		assertEquals(5, albums.getAdapter().getCount());
		assertEquals(0, serverAlbum("京都").get("al_type").getAsInt());
	}

	@Test
	public void anOwnAlbumIsRenamedAndDeletedButFixedOnesAreNot() {
		loggedInOnMeTab();
		// The album is created on the server before the list opens, so the list loads five tiles
		// and the own album sits at position 3.
		post("/album/addAlbum", "user_id", guideId, "token", FendatroApp.getUserToken(), "al_name", "旧名");
		AlbumListActivity list = launch(AlbumListActivity.class, new Intent().putExtra("op_flag", true));
		final GridView albums = albumGrid(list);
		waitUntil("the albums", itemCount(albums, 5));

		// Tapping the name area of a fixed album must open no dialog at all.
		tile(albums, 0).findViewById(R.id.album_gridview_item_text_layout).performClick();
		assertNull("a fixed album can't be renamed", shownDialog());
		tile(albums, 3).findViewById(R.id.album_gridview_item_text_layout).performClick();
		firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("新名");
		confirmDialog();
		waitUntil("the new name shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "新名".equals(textOf(tile(albums, 3), R.id.tv_album_name));
			}
		});
		assertNotNull(serverAlbum("新名"));

		// The long-press popup of a fixed album offers no delete entry.
		tile(albums, 0).performLongClick();
		assertNull("a fixed album can't be deleted", viewWithText(latestPopup().getContentView(), "删除"));
		tile(albums, 3).performLongClick();
		tapText(latestPopup().getContentView(), "删除");
		// After the delete the grid is back to the three fixed albums plus the add tile.
		waitUntil("the album gone", itemCount(albums, 4));
		assertNull(serverAlbum("新名"));
	}

	@Test
	public void aPhotoIsDeletedByLongPress() {
		loggedInOnMeTab();
		JsonObject album = serverAlbum("我的车");
		// Two photos are added server-side, so the grid shows the add tile plus two photos.
		addPhotoOnServer(album, "car1.jpg");
		addPhotoOnServer(album, "car2.jpg");
		final AlbumPhotoActivity photos = openAlbum(album);
		waitUntil("the photos", itemCount(photoGrid(photos), 3));

		// Position 1 is the first photo, because position 0 is the add tile.
		tile(photoGrid(photos), 1).performLongClick();
		tapText(latestPopup().getContentView(), "删除");
		waitUntil("the photo gone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "共1张照片".equals(textOf(photos, R.id.album_photo_activity_photo_num_tv));
			}
		});
		assertEquals(1, serverAlbum("我的车").get("al_count").getAsInt());
		// The grid drops to the add tile plus the one remaining photo.
		assertEquals(2, photoGrid(photos).getAdapter().getCount());
	}

	@Test
	public void theCoverIsChosenAmongTheAlbumsPhotos() {
		loggedInOnMeTab();
		JsonObject empty = serverAlbum("我和游客");
		AlbumPhotoActivity emptyAlbum = openAlbum(empty);
		waitUntil("the empty album", itemCount(photoGrid(emptyAlbum), 1));
		click(emptyAlbum, R.id.album_photo_activity_set_btn);
		// Asking for a cover on an empty album offers an upload instead of opening the cover
		// screen.
		assertNotNull(dialogShowing("您的相册是空的,\n现在上传照片吗？"));

		JsonObject album = serverAlbum("我的车");
		addPhotoOnServer(album, "car1.jpg");
		addPhotoOnServer(album, "car2.jpg");
		AlbumPhotoActivity photos = openAlbum(album);
		waitUntil("the photos", itemCount(photoGrid(photos), 3));
		click(photos, R.id.album_photo_activity_set_btn);
		Intent request = waitForStarted(photos, AlbumFaceSelectActivity.class);
		AlbumFaceSelectActivity select = launch(AlbumFaceSelectActivity.class, request);
		// The confirm button with nothing chosen must be refused with a toast.
		select.getRightbtn().performClick();
		assertEquals("请先选择一张照片!", lastToast());

		GridView faces = (GridView) select.findViewById(R.id.album_list_activity_gridview);
		// The bean is read before the tap at the same position, so the expected cover name, pt_id
		// plus ".jpg", matches the tapped tile.
		GuidePhotoItemBean chosen = (GuidePhotoItemBean) faces.getAdapter().getItem(1);
		tile(faces, 1).performClick();
		select.getRightbtn().performClick();
		waitUntil("the cover set", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogShowing("设置封面成功") != null;
			}
		});
		// Pressing OK in the success dialog finishes the cover screen.
		dialogShowing("设置封面成功").findViewById(R.id.btn_dialog_ok).performClick();
		assertTrue(select.isFinishing());
		assertEquals(chosen.getPt_id() + ".jpg", serverAlbum("我的车").get("al_face").getAsString());

		// The cover screen's result goes back to the photo screen before it is left, so it can
		// report RESULT_OK.
		returnResult(photos, request, select);
		photos.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
	}

	@Test
	public void theMediaChooserHandsBackTheCheckedPictures() {
		// Registers the fake store under the media authority, the one MediaStore image URIs use.
		Robolectric.setupContentProvider(DeviceImages.class, "media");
		// Multi-choice mode 1 with a pick limit of 2.
		Intent intent = new Intent().putExtra("intent_key_choice_mode", 1).putExtra("intent_key_pic_limit ", 2);
		MediaChooseActivity chooser = launch(MediaChooseActivity.class, intent);
		GridView images = chooserGrid(chooser);
		assertEquals(3, images.getAdapter().getCount());
		// Rows come newest first, so c.jpg (date 3000) leads.
		assertEquals("/sdcard/DCIM/Camera/c.jpg", images.getAdapter().getItem(0));

		checkImage(images, 0);
		checkImage(images, 2);
		// A third check is refused: the toast names the limit and the send counter stays at 2/2.
		checkImage(images, 1);
		assertEquals("最多只能选择2张图片", lastToast());
		assertEquals("发送(2/2)", textOf(chooser, com.obladex.mediachooser.R.id.btn_send));
		click(chooser, com.obladex.mediachooser.R.id.btn_send);

		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		ArrayList<String> picked = shadowOf(chooser).getResultIntent().getStringArrayListExtra("intent_key_select_pics");
		// The result lists paths in the order they were checked (c, then a), not in grid order.
		assertEquals("[/sdcard/DCIM/Camera/c.jpg, /sdcard/Pictures/a.jpg]", String.valueOf(picked));

		// Mode 0 hides the send button, and a tap on a picture returns it at once.
		MediaChooseActivity single = launch(MediaChooseActivity.class, new Intent().putExtra("intent_key_choice_mode", 0));
		assertEquals(View.GONE, single.findViewById(com.obladex.mediachooser.R.id.btn_send).getVisibility());
		tile(chooserGrid(single), 1).getChildAt(0).performClick();
		assertTrue(single.isFinishing());
		assertEquals("[/sdcard/DCIM/Camera/b.jpg]",
				String.valueOf(shadowOf(single).getResultIntent().getStringArrayListExtra("intent_key_select_pics")));
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The device's media store: three pictures in two folders, newest first "c", "b", "a". Answers
	 * the queries of the picture folders and of one folder's pictures.
	 */
	public static class DeviceImages extends ContentProvider {
		/**
		 * Each row holds the values of COLUMNS in order: bucket id, folder name, path, _id, date
		 * taken.
		 */
		private static final Object[][] ROWS = { { 1, "Pictures", "/sdcard/Pictures/a.jpg", 11, 1000L },
				{ 2, "Camera", "/sdcard/DCIM/Camera/b.jpg", 12, 2000L },
				{ 2, "Camera", "/sdcard/DCIM/Camera/c.jpg", 13, 3000L } };
		private static final String[] COLUMNS = { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
				ImageColumns.DATA, ImageColumns._ID, ImageColumns.DATE_TAKEN };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Walking backwards yields newest first; sortOrder is ignored.
			for (int i = ROWS.length - 1; i >= 0; i--) {
				// Any non-null selection is read as a folder filter on the display name in
				// args[0]. For example, args {"Camera"} gives c then b, and a null selection gives
				// all three rows.
				if (selection != null && !ROWS[i][1].equals(args[0])) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					// Every projected column must be one of COLUMNS; any other name gives index -1
					// and the lookup throws.
					row[c] = ROWS[i][java.util.Arrays.asList(COLUMNS).indexOf(projection[c])];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static GridView chooserGrid(MediaChooseActivity chooser) {
		// Idling first lets the chooser load its grid, which is the container's first child.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) chooser.findViewById(com.obladex.mediachooser.R.id.container);
		return (GridView) container.getChildAt(0);
	}

	/** Taps the round check mark at the top right of the picture. */
	private static void checkImage(GridView images, int position) {
		ViewGroup cell = tile(images, position);
		// The check mark is the cell's last child.
		cell.getChildAt(cell.getChildCount() - 1).performClick();
	}

	private static GridView albumGrid(Activity list) {
		return (GridView) list.findViewById(R.id.album_list_activity_gridview);
	}

	private static GridView photoGrid(Activity photos) {
		return (GridView) photos.findViewById(R.id.album_photo_activity_photo_gv);
	}

	/** The grid's item view at the position, as laid out on the screen. */
	private static ViewGroup tile(GridView grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Children exist only for laid-out rows, so the index is counted from the first visible
		// position; a row off screen fails the assertion.
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull("no item " + position + " shown", item);
		return (ViewGroup) item;
	}

	private static Callable<Boolean> itemCount(final GridView grid, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A grid with no adapter yet counts as not ready.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		};
	}

	private static String textOf(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static EditText firstEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog shown last, while it shows. */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog counts as none, which is what the "can't be renamed" check
		// relies on.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** A dialog that shows this text now, or null. */
	private static Dialog dialogShowing(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every dialog shown during the test is searched, because a later one may have
			// replaced the one holding the text.
			if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static PopupWindow latestPopup() {
		// Popups are tracked on the application's shadow, not the activity's.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertNotNull("no popup shown", popup);
		return popup;
	}

	/** The guide's album of that name as the server holds it, or null. */
	private JsonObject serverAlbum(String name) {
		String answer = post("/album/getMyAlbumList", "user_id", guideId, "token", FendatroApp.getUserToken());
		// The album list sits in the answer's "result" object under a second "result" key.
		JsonArray albums = new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("result").getAsJsonArray("result");
		for (JsonElement album : albums) {
			// The first album with a matching name wins; a name that is absent gives null, which
			// the delete checks rely on.
			if (name.equals(album.getAsJsonObject().get("al_name").getAsString())) {
				return album.getAsJsonObject();
			}
		}
		return null;
	}

	private void addPhotoOnServer(JsonObject album, String file) {
		post("/album/addPhoto", "user_id", guideId, "token", FendatroApp.getUserToken(), "al_id",
				album.get("al_id").getAsString(), "pt_file", file);
	}

	/** The album's photo screen, opened for editing as the album list opens it. */
	private AlbumPhotoActivity openAlbum(JsonObject album) {
		com.fendatro.base.bean.GuideAlbumItemBean bean = new Gson().fromJson(album,
				com.fendatro.base.bean.GuideAlbumItemBean.class);
		Intent intent = new Intent().putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", bean)
				.putExtra("activity_title", bean.getAl_name()).putExtra("op_flag", true);
		return launch(AlbumPhotoActivity.class, intent);
	}

	private static File storeRoot() {
		// The media service's local root is where uploaded files land, under fendatro/images.
		return com.alibaba.sdk.android.AlibabaSDK.getService(com.alibaba.sdk.android.media.LocalMediaService.class).getRoot();
	}
}
