/*
 * Robolectric tests that drive the guide app's recommendation screens and check both what they
 * show and what the server then stores. Each test first calls loggedInGuide, because addPoint and
 * the direct server posts read the user id and token that the in-app login leaves in FendatroApp.
 * The create and edit flows go photo → type → content → preview → complete. Each next activity is
 * launched from the intent its predecessor started, so data reaches a screen only through that
 * intent's extras. Each test registers a different mobile number, so each works on its own guide's
 * points.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.base.recommend.RecommendCardView;
import com.fendatro.base.recommend.RecommendConstants;
import com.fendatro.base.recommend.RecommendListAdapter;
import com.fendatro.base.recommend.RecommendListItem;

import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.recommend.RecommendEditCompleteActivity;
import com.fendatro.guide.application.recommend.RecommendEditContentActivity;
import com.fendatro.guide.application.recommend.RecommendEditPhotoActivity;
import com.fendatro.guide.application.recommend.RecommendEditTypeActivity;
import com.fendatro.guide.application.recommend.RecommendEditViewActivity;
import com.fendatro.guide.application.recommend.MyRecommendActivity;
import com.fendatro.guide.application.recommend.RecommendListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import us.renbenix.edit.sdk.PGEditActivity;

/** Job 12: recommendations, their list and the create/edit flow (photo, type, content, preview, done). */
public class RecommendJobTest extends AppTestBase {

	@Test
	public void newRecommendationFromTabThroughEditorReachesServer() throws Exception {
		String uid = loggedInGuide("13800001201");
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		// Tab index 2 is the tab that holds the take-photo button clicked next.
		main.changeTabTo(2);
		click(main, R.id.fragment_recommend_take_photo);
		RecommendEditPhotoActivity photo = launch(RecommendEditPhotoActivity.class,
				waitForStarted(main, RecommendEditPhotoActivity.class));

		pickAndEditPicture(photo);
		click(photo, R.id.recommend_edit_photo_activity_next_step_btn);
		final RecommendEditTypeActivity type = launch(RecommendEditTypeActivity.class,
				waitForStarted(photo, RecommendEditTypeActivity.class));

		click(type, R.id.recommend_cardview_food_ll);
		click(type, R.id.recommend_edit_type_activity_next_step_btn);
		RecommendEditContentActivity content = launch(RecommendEditContentActivity.class,
				waitForStarted(type, RecommendEditContentActivity.class));
		// The area label is expected to read 东京 even though the test never enters an area.
		assertEquals("东京", text(content, R.id.recommend_edit_content_activity_area_tv));

		type(content, R.id.recommend_edit_content_activity_content_et, "筑地市场的寿司");
		click(content, R.id.recommend_edit_content_activity_next_step_btn);
		RecommendEditViewActivity preview = launch(RecommendEditViewActivity.class,
				waitForStarted(content, RecommendEditViewActivity.class));
		// The preview adds the prefix 推荐理由： to the typed text and leaves the date label empty.
		assertEquals("推荐理由：筑地市场的寿司", text(preview, R.id.recommend_card_view_content_tv));
		assertEquals("美食", text(preview, R.id.recommend_card_view_type_tv));
		assertEquals("", text(preview, R.id.recommend_card_view_date_tv));

		click(preview, R.id.recommend_edit_view_activity_complete_btn);
		Intent done = waitForStarted(preview, RecommendEditCompleteActivity.class);
		// The server list is read right after the completion screen was started, so the save has
		// to be done by then. The food card chosen earlier is expected to be stored as pt_class
		// 1007.
		String list = post("/point/getPointList", "pt_user", uid);
		assertTrue(list, list.contains("\"pt_content\":\"筑地市场的寿司\""));
		assertTrue(list, list.contains("\"pt_class\":1007"));

		RecommendEditCompleteActivity complete = launch(RecommendEditCompleteActivity.class, done);
		click(complete, R.id.recommend_edit_complete_activity_all_btn);
		// The "all" button has to pass the editable flag as true; because the default here is
		// false, a missing extra fails the test.
		assertTrue(waitForStarted(complete, MyRecommendActivity.class).getBooleanExtra(MyRecommendActivity.INTENT_KEY_EDITABLE, false));
		// Handing the completion screen's result back to the preview is expected to make the
		// preview finish, closing the flow.
		returnResult(preview, done, complete);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void myRecommendationsCountByTypeAndDeleteFromList() {
		String uid = loggedInGuide("13800001202");
		addPoint(RecommendConstants.RECOMMEND_CLASS_FOOD, "拉面一条街");
		String spot = addPoint(RecommendConstants.RECOMMEND_CLASS_SPOTS, "浅草寺的清晨");
		final MyRecommendActivity mine = launch(MyRecommendActivity.class,
				new Intent().putExtra(MyRecommendActivity.INTENT_KEY_EDITABLE, true));
		// The labels fill in only after loading, so the test polls until the total reads 2 before
		// it checks the per-type labels.
		waitUntil("counts by type", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "全部(2)".equals(text(mine, R.id.recommend_cardview_all_label_tv));
			}
		});
		assertEquals("美食(1)", text(mine, R.id.recommend_cardview_food_label_tv));
		assertEquals("名胜(1)", text(mine, R.id.recommend_cardview_spot_label_tv));
		// A type with no recommendations, here art, has its card hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.recommend_cardview_art_ll).getVisibility());

		click(mine, R.id.recommend_cardview_food_ll);
		Intent listIntent = waitForStarted(mine, RecommendListActivity.class);
		assertEquals(RecommendConstants.RECOMMEND_CLASS_FOOD,
				listIntent.getIntExtra(RecommendListActivity.INTENT_KEY_RECOMMEND_CLASS, 0));
		final RecommendListActivity list = launch(RecommendListActivity.class, listIntent);
		waitForText(list, "推荐理由：拉面一条街");
		// The list opened from the food card must leave out the spot recommendation.
		assertNull(viewWithText(list.getWindow().getDecorView(), "推荐理由：浅草寺的清晨"));

		// The right title button is pressed before the card's delete button is clicked.
		list.getRightbtn().performClick();
		click(list, R.id.recommend_card_view_delete_btn);
		confirmDialog();
		waitForToast("删除成功");
		assertNull(viewWithText(list.getWindow().getDecorView(), "推荐理由：拉面一条街"));
		// The result intent asks the caller to refresh, so counts shown elsewhere can update after
		// a delete.
		assertTrue(shadowOf(list).getResultIntent().getBooleanExtra(RecommendListActivity.INTENT_KEY_IS_NEED_REFRESH, false));
		String left = post("/point/getPointList", "pt_user", uid);
		// Only the food point is gone: the spot's id is still in the server list.
		assertTrue(left, left.contains(spot) && !left.contains("拉面一条街"));
	}

	@Test
	public void editKeepsServerPhotoAndUpdatesTheSameRecommendation() {
		String uid = loggedInGuide("13800001203");
		String id = addPoint(RecommendConstants.RECOMMEND_CLASS_FOOD, "拉面一条街");
		RecommendListActivity list = launch(RecommendListActivity.class, new Intent()
				.putExtra(RecommendListActivity.INTENT_KEY_GUIDE_ID, uid).putExtra(RecommendListActivity.INTENT_KEY_EDITABLE, true));
		waitForText(list, "推荐理由：拉面一条街");
		list.getRightbtn().performClick();
		click(list, R.id.recommend_card_view_edit_btn);
		RecommendEditPhotoActivity photo = launch(RecommendEditPhotoActivity.class,
				waitForStarted(list, RecommendEditPhotoActivity.class));
		// Starting the editor from a card finishes the list.
		assertTrue(list.isFinishing());

		// Next step is accepted without picking a new picture, because the edited item already
		// carries the server photo ramen.jpg.
		click(photo, R.id.recommend_edit_photo_activity_next_step_btn);
		RecommendEditTypeActivity type = launch(RecommendEditTypeActivity.class,
				waitForStarted(photo, RecommendEditTypeActivity.class));
		assertTrue(((CheckBox) type.findViewById(R.id.recommend_cardview_food_cb_iv)).isChecked());
		click(type, R.id.recommend_edit_type_activity_next_step_btn);
		RecommendEditContentActivity content = launch(RecommendEditContentActivity.class,
				waitForStarted(type, RecommendEditContentActivity.class));
		assertEquals("拉面一条街", text(content, R.id.recommend_edit_content_activity_content_et));

		type(content, R.id.recommend_edit_content_activity_content_et, "拉面一条街，午夜也开");
		click(content, R.id.recommend_edit_content_activity_next_step_btn);
		RecommendEditViewActivity preview = launch(RecommendEditViewActivity.class,
				waitForStarted(content, RecommendEditViewActivity.class));
		click(preview, R.id.recommend_edit_view_activity_complete_btn);
		waitForStarted(preview, RecommendEditCompleteActivity.class);
		String saved = post("/point/getPointList", "pt_user", uid);
		// Same pt_id, the new text, the unchanged pt_face and a count of 1 together show an update
		// of the one point rather than a second insert.
		assertTrue(saved, saved.contains("\"pt_id\":\"" + id + "\"") && saved.contains("午夜也开")
				&& saved.contains("\"pt_face\":\"ramen.jpg\"") && saved.contains("\"count\":1"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		String uid = loggedInGuide("13800001206");
		// Fifteen points are created, enough to need a second page if a page holds 10 rows, as the
		// first wait expects.
		for (int i = 1; i <= 15; i++) {
			addPoint(RecommendConstants.RECOMMEND_CLASS_FOOD, "第" + i + "家拉面店");
		}
		RecommendListActivity list = launch(RecommendListActivity.class,
				new Intent().putExtra(RecommendListActivity.INTENT_KEY_GUIDE_ID, uid));
		final ListView rows = (ListView) list.findViewById(R.id.recommend_list_activity);
		waitUntil("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 10;
			}
		});
		// Selecting row 9, the last loaded row, is what triggers the request for the remaining 5.
		rows.setSelection(9);
		waitUntil("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 15;
			}
		});
		// Every one of the 15 contents must appear exactly somewhere in the adapter, so no row is
		// dropped or replaced across pages.
		for (int i = 1; i <= 15; i++) {
			assertTrue("row " + i, rowWith(rows, "推荐理由：第" + i + "家拉面店") >= 0);
		}
	}

	@Test
	public void eachStepRefusesAMissingPhotoTypeOrText() {
		loggedInGuide("13800001204");
		RecommendEditPhotoActivity photo = launch(RecommendEditPhotoActivity.class);
		click(photo, R.id.recommend_edit_photo_activity_next_step_btn);
		// Each refusal shows a toast and starts no activity; the same check is repeated for the
		// type and content steps.
		assertEquals("请先上传照片", lastToast());
		assertNull(shadowOf(photo).getNextStartedActivity());

		// A hand-built item with an area and photo but no class isolates the type check. The same
		// item, once it has a class, then isolates the content check.
		RecommendListItem item = new RecommendListItem();
		item.setPt_area(AREA_TOKYO);
		item.setPt_face("ramen.jpg");
		RecommendEditTypeActivity type = launch(RecommendEditTypeActivity.class,
				new Intent().putExtra(RecommendEditTypeActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN, item));
		click(type, R.id.recommend_edit_type_activity_next_step_btn);
		assertEquals("请选择所属类别", lastToast());
		assertNull(shadowOf(type).getNextStartedActivity());

		item.setPt_class(RecommendConstants.RECOMMEND_CLASS_FOOD);
		RecommendEditContentActivity content = launch(RecommendEditContentActivity.class,
				new Intent().putExtra(RecommendEditContentActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN, item));
		click(content, R.id.recommend_edit_content_activity_next_step_btn);
		assertEquals("请先填写推荐内容", lastToast());
		assertNull(shadowOf(content).getNextStartedActivity());
	}

	@Test
	public void savingARecommendationDeletedMeanwhileShowsTheServerError() {
		loggedInGuide("13800001205");
		String id = addPoint(RecommendConstants.RECOMMEND_CLASS_FOOD, "拉面一条街");
		// The point is deleted straight on the server, so the preview's save refers to an id that
		// no longer exists.
		post("/point/deletePoint", "user_id", FendatroApp.getUserLoginId(), "token", FendatroApp.getUserToken(), "pt_id", id);
		RecommendListItem item = new RecommendListItem();
		item.setPt_id(id);
		item.setPt_class(RecommendConstants.RECOMMEND_CLASS_FOOD);
		item.setPt_face("ramen.jpg");
		item.setPt_content("拉面一条街");
		RecommendEditViewActivity preview = launch(RecommendEditViewActivity.class,
				new Intent().putExtra(RecommendEditViewActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN, item));
		click(preview, R.id.recommend_edit_view_activity_complete_btn);
		// The server's error text is shown as a toast, and the preview stays open without starting
		// the completion screen.
		waitForToast("推荐不存在");
		assertNull(shadowOf(preview).getNextStartedActivity());
		assertFalse(preview.isFinishing());
	}

	@Test
	public void aCardShowsItsOwnItemAlsoWhenBuiltWithItOrReused() {
		loggedInGuide("13800001207");
		RecommendListItem tokyo = new RecommendListItem();
		tokyo.setPt_area(AREA_TOKYO);
		tokyo.setUser_name("导游1207");
		// A card built with an item binds that item's user name at construction.
		RecommendCardView built = new RecommendCardView(app(), tokyo);
		assertEquals("导游1207", ((TextView) built.findViewById(R.id.recommend_card_view_name_tv)).getText().toString());

		RecommendListItem nowhere = new RecommendListItem();
		// The second item has no area at all.
		RecommendListAdapter adapter = new RecommendListAdapter(app(), Arrays.asList(tokyo, nowhere));
		ListView list = new ListView(app());
		View card = adapter.getView(0, null, list);
		TextView area = (TextView) card.findViewById(R.id.recommend_card_view_area_tv);
		assertFalse(area.getText().toString().isEmpty());
		// The adapter reuses the convertView it is given. Binding the item without an area must
		// clear the area label to "" instead of leaving the Tokyo text.
		assertEquals(card, adapter.getView(1, card, list));
		assertEquals("", area.getText().toString());
	}

	/**
	 * Creates a guide, logs it in through the app so its id and token are set, turns the network
	 * on, and returns the server uid that list queries use as pt_user.
	 */
	private static String loggedInGuide(String mobile) {
		String uid = newGuide(mobile);
		loginThroughApp(mobile, PASSWORD);
		networkUp();
		return uid;
	}

	/** The logged-in guide's recommendation as the server stores it; returns its id. */
	private static String addPoint(int cls, String content) {
		// Every point is posted with the logged-in guide's credentials and the fixed photo
		// ramen.jpg. The new id is read from the "result" field of the answer, and a missing id
		// fails with the whole answer as the message.
		String answer = post("/point/addPoint", "user_id", FendatroApp.getUserLoginId(), "token", FendatroApp.getUserToken(),
				"pt_class", String.valueOf(cls), "pt_face", "ramen.jpg", "pt_content", content);
		String id = jsonString(answer, "result");
		assertNotNull(answer, id);
		return id;
	}

	/**
	 * Polls the whole view tree of the activity's window until some view shows the exact text.
	 */
	private static void waitForText(final Activity activity, final String text) {
		waitUntil("text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return viewWithText(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** The guide picks a picture in the gallery; the photo editor opens on it and saves it. */
	private static void pickAndEditPicture(RecommendEditPhotoActivity photo) throws Exception {
		// The edit button opens the gallery, and the picture picked there must start
		// PGEditActivity for a result. A real PGEditActivity is then built from that intent, and
		// its result is passed back to the photo screen as the saved edit.
		click(photo, R.id.recommend_edit_photo_activity_edit_photo_btn);
		pickPictureFromAlbum(photo, "sushi.jpg");
		ShadowActivity.IntentForResult edit = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(PGEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		returnResult(photo, edit.intent, Robolectric.buildActivity(PGEditActivity.class, edit.intent).setup().get());
	}

	/**
	 * Asserts that the view exists, with its id in the message, so a wrong id fails with a clear
	 * message instead of a NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull("no text view " + id, view);
		return view.getText().toString();
	}
}
