/*
 * Checks the guide's profile screens under Robolectric against FendatroStubServer. Each test
 * creates a guide, logs in through the app, and opens a profile screen either from the me tab or
 * directly. It then compares three sources: the screen, the app's cached beans from FendatroApp,
 * and the server. Server state is read back as the JSON object under result through serverUser,
 * serverGuide and serverService. Some tests put data on the server before login, while others drop
 * the network or restart the application, to check screens that must rebuild from stored data.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.setting.ContactSettingActivity;
import com.fendatro.base.setting.PhotoSettingActivity;
import com.fendatro.base.setting.UpdateNameActivity;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.setting.GuideDetailEditActivity;
import com.fendatro.guide.application.setting.NewHomepageActivity;
import com.fendatro.guide.application.setting.SelfIntroductionActivity;
import com.fendatro.guide.application.setting.UpdateInfoPhotoActivity;
import com.fendatro.guide.application.setting.ViewGuideTargetsActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.stubserver.FendatroStubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 14: the profile (homepage preview, avatar and photos, name, contacts, self-introduction, targets). */
public class ProfileJobTest extends AppTestBase {

	/**
	 * Every test creates its guide from this one mobile.
	 */
	private static final String MOBILE = "13800001401";

	/**
	 * Set when the guide is created and sent by the server helpers as the user id.
	 */
	private String guideId;

	/** A guide logged in through the app, on the main screen's "me" tab. */
	private FendatroGuideActivity loggedInOnMeTab() {
		// The id is recorded before the app login so the server helpers can use it.
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		return mainScreenOnMeTab();
	}

	@Test
	public void homepagePreviewShowsTheGuideAndOpensSelfIntroductionAndTargets() {
		FendatroGuideActivity main = loggedInOnMeTab();
		// The introduction and two targets are added on the stub server after login but before the
		// homepage opens, so its fetch returns them.
		FendatroStubServer.addServiceContent(guideId, 2, "在东京住了十年");
		FendatroStubServer.addTarget(guideId, "1", "日语");
		FendatroStubServer.addTarget(guideId, "7", "摄影");
		networkUp();
		click(main, R.id.setting_fragment_homepage_item);
		final NewHomepageActivity home = launch(NewHomepageActivity.class, waitForStarted(main, NewHomepageActivity.class));
		waitUntil("the guide's introduction", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView name = (TextView) home.findViewById(R.id.new_home_page_activity_intro_name_tv);
				View intro = home.findViewById(R.id.new_home_page_activity_introduce_list_layout);
				// Both the guide's name and the introduction text must arrive from the server
				// before the checks go on.
				return "导游1401".equals(name.getText().toString()) && viewWithText(intro, "在东京住了十年") != null;
			}
		});
		TextView time = (TextView) home.findViewById(R.id.new_home_page_activity_local_time);
		// Local time must follow the label as two-digit hours and minutes, as the pattern
		// requires.
		assertTrue(time.getText().toString().matches("当地时间：\\d\\d:\\d\\d"));

		click(home, R.id.new_home_page_activity_self_introduce_layout);
		final SelfIntroductionActivity intro = launch(SelfIntroductionActivity.class,
				waitForStarted(home, SelfIntroductionActivity.class));
		waitUntil("the introduction list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) intro.findViewById(R.id.self_introduction_activity_sort_lv);
				// One introduction on the server gives one row in the list.
				return list.getAdapter().getCount() == 1;
			}
		});

		// The tags row is clicked on the homepage. The target screen must hold one child view per
		// target, two here.
		click(home, R.id.new_home_page_activity_tags_layout);
		ViewGuideTargetsActivity targets = launch(ViewGuideTargetsActivity.class,
				waitForStarted(home, ViewGuideTargetsActivity.class));
		ViewGroup rows = (ViewGroup) targets.findViewById(R.id.view_guide_targets_activity_icn_layout);
		assertEquals(2, rows.getChildCount());
		assertNotNull(viewWithText(rows, "日语"));
		assertNotNull(viewWithText(rows, "摄影"));
	}

	@Test
	public void selfIntroductionWithoutContentSaysSo() {
		loggedInOnMeTab();
		launch(SelfIntroductionActivity.class);
		// With no introduction on the server for this guide, the screen only shows a toast.
		waitForToast("无自我介绍");
	}

	@Test
	public void contactSettingsFromMeTabAreSavedOnServer() {
		FendatroGuideActivity main = loggedInOnMeTab();
		// The me-tab item is found by its string resource.
		clickMeItem(main, R.string.mine_fragment_contact_method);
		final ContactSettingActivity contact = launch(ContactSettingActivity.class,
				waitForStarted(main, ContactSettingActivity.class));
		type(contact, R.id.upload_real_contact_view_phone_et, "13912345678");
		type(contact, R.id.upload_real_contact_view_qq_et, "123456789");
		type(contact, R.id.upload_real_contact_view_wechat_et, "tokyo_guide");
		type(contact, R.id.upload_real_contact_view_email_et, "guide@example.com");
		click(contact, R.id.contact_setting_activity_confirm_btn);
		waitForToast("设置成功");

		assertTrue(contact.isFinishing());
		JsonObject user = serverUser();
		// The backup phone is stored with the country code in front: 86 plus 13912345678 gives
		// 8613912345678.
		assertEquals("8613912345678", user.get("user_bkphone").getAsString());
		assertEquals("123456789", user.get("user_qq").getAsString());
		assertEquals("tokyo_guide", user.get("user_wechat").getAsString());
		assertEquals("guide@example.com", user.get("user_email").getAsString());
		// The cached user bean is updated as well as the server.
		assertEquals("123456789", FendatroApp.getUserInfoBean().getUser_qq());
	}

	/** The backup phone's area code is picked from the country list and saved before the number. */
	@Test
	public void contactPhoneCodeIsPickedFromCountryList() {
		FendatroGuideActivity main = loggedInOnMeTab();
		clickMeItem(main, R.string.mine_fragment_contact_method);
		ContactSettingActivity contact = launch(ContactSettingActivity.class,
				waitForStarted(main, ContactSettingActivity.class));
		click(contact, R.id.upload_real_contact_view_phone_code_tv);
		Intent request = waitForStarted(contact, CountryActivity.class);
		CountryActivity picker = launch(CountryActivity.class, request);
		tapText(picker.getWindow().getDecorView(), "阿根廷");
		// The picker's result is handed to the contact screen for the request it started; picking
		// 阿根廷 shows +54.
		returnResult(contact, request, picker);
		assertEquals("+54", ((TextView) contact.findViewById(R.id.upload_real_contact_view_phone_code_tv)).getText().toString());

		type(contact, R.id.upload_real_contact_view_phone_et, "91123456789");
		click(contact, R.id.contact_setting_activity_confirm_btn);
		waitForToast("设置成功");
		// The saved phone is the code without its plus, followed by the number: 54 and 91123456789
		// give 5491123456789.
		assertEquals("5491123456789", serverUser().get("user_bkphone").getAsString());
	}

	/** A backup phone saved with another area code stays as it is when only the QQ is changed. */
	@Test
	public void backupPhoneWithOtherAreaCodeIsKeptWhenOtherContactsAreSaved() {
		guideId = newGuide(MOBILE);
		String[] guide = serverLogin(MOBILE);
		// The backup phone 85291234567 is set on the server before the app logs in, so the app
		// loads a phone with a code other than 86.
		post("/users/updateUserInfo", "user_id", guide[0], "token", guide[1], "user_bkphone", "85291234567");
		loginThroughApp(MOBILE, PASSWORD);
		FendatroGuideActivity main = mainScreenOnMeTab();
		clickMeItem(main, R.string.mine_fragment_contact_method);
		ContactSettingActivity contact = launch(ContactSettingActivity.class,
				waitForStarted(main, ContactSettingActivity.class));
		type(contact, R.id.upload_real_contact_view_qq_et, "123456789");
		click(contact, R.id.contact_setting_activity_confirm_btn);
		waitForToast("设置成功");

		JsonObject user = serverUser();
		// Saving only a new QQ must leave that phone exactly as stored.
		assertEquals("85291234567", user.get("user_bkphone").getAsString());
		assertEquals("123456789", user.get("user_qq").getAsString());
	}

	/** When the app's process restarts on the contact screen, the screen shows the saved contacts. */
	@Test
	public void contactScreenRecreatedAfterRestartShowsSavedContacts() throws Exception {
		guideId = newGuide(MOBILE);
		String[] guide = serverLogin(MOBILE);
		// The QQ is set on the server before login, so the app loads it during login.
		post("/users/updateUserInfo", "user_id", guide[0], "token", guide[1], "user_qq", "123456789");
		loginThroughApp(MOBILE, PASSWORD);
		mainScreenOnMeTab();
		// Pending requests finish before the process ends.
		waitForRequests();
		// the process dies in the background and the system starts it anew on the contact screen
		endProcess();
		// onCreate runs the application start again, as for a new process. The screen is then
		// launched with no extras.
		app().onCreate();

		ContactSettingActivity contact = launch(ContactSettingActivity.class);
		// The QQ field must be filled from what was stored before the restart.
		assertEquals("123456789", ((TextView) contact.findViewById(R.id.upload_real_contact_view_qq_et)).getText().toString());
	}

	@Test
	public void contactSettingsRejectMalformedEntries() {
		loggedInOnMeTab();
		ContactSettingActivity contact = launch(ContactSettingActivity.class);
		// A QQ containing a letter is refused; next an email without @ is refused. The screen
		// stays open and the server's QQ stays empty.
		type(contact, R.id.upload_real_contact_view_qq_et, "12a45");
		click(contact, R.id.contact_setting_activity_confirm_btn);
		assertEquals("请输入正确的QQ号", lastToast());

		type(contact, R.id.upload_real_contact_view_qq_et, "123456");
		type(contact, R.id.upload_real_contact_view_email_et, "guide.example.com");
		click(contact, R.id.contact_setting_activity_confirm_btn);
		assertEquals("请输入正确的邮箱地址", lastToast());

		assertFalse(contact.isFinishing());
		assertEquals("", serverUser().get("user_qq").getAsString());
	}

	@Test
	public void realNameIsSavedFromSurnameAndGivenName() {
		loggedInOnMeTab();
		UpdateNameActivity name = launch(UpdateNameActivity.class);
		// With only a surname, the screen asks for the given name.
		type(name, R.id.upload_real_name_view_last_name_et, "王");
		click(name, R.id.update_name_activity_confirm_btn);
		assertEquals("请填写您的名", lastToast());

		// Once the given name is added, the screen closes with RESULT_OK and the server holds
		// surname then given name: 王 + 小明 = 王小明.
		type(name, R.id.upload_real_name_view_first_name_et, "小明");
		click(name, R.id.update_name_activity_confirm_btn);
		waitUntil("the name screen closed", finished(name));
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		assertEquals("王小明", serverUser().get("user_name").getAsString());
		assertEquals("王小明", FendatroApp.getUserInfoBean().getUser_name());
	}

	@Test
	public void fullNameModeHandsTheNameBackWithoutRequest() {
		loggedInOnMeTab();
		// INTENT_KEY_IS_FIRST_LAST_COMBINE true switches the screen to one full-name field, and an
		// empty field is refused.
		Intent intent = new Intent().putExtra(UpdateNameActivity.INTENT_KEY_IS_FIRST_LAST_COMBINE, true);
		UpdateNameActivity name = launch(UpdateNameActivity.class, intent);
		type(name, R.id.update_name_activity_full_name_et, "");
		click(name, R.id.update_name_activity_confirm_btn);
		assertEquals("请填写您的姓名", lastToast());

		// In this mode the name goes back in the result intent under INTENT_RESULT_KEY_FULL_NAME,
		// and the server keeps the name the account had.
		type(name, R.id.update_name_activity_full_name_et, "John Smith");
		click(name, R.id.update_name_activity_confirm_btn);
		assertTrue(name.isFinishing());
		assertEquals("John Smith",
				shadowOf(name).getResultIntent().getStringExtra(UpdateNameActivity.INTENT_RESULT_KEY_FULL_NAME));
		assertEquals("导游1401", serverUser().get("user_name").getAsString());
	}

	@Test
	public void licencePhotoFromMeTabIsUploadedAndSaved() throws Exception {
		FendatroGuideActivity main = loggedInOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_license);
		final PhotoSettingActivity photo = launch(PhotoSettingActivity.class, waitForStarted(main, PhotoSettingActivity.class));
		// Tapping the photo and picking licence.jpg starts the upload, which is done once the
		// server's gd_certify ends in .jpg.
		click(photo, R.id.upload_real_photo_view_photo_iv);
		pickPictureFromAlbum(photo, "licence.jpg");
		waitUntil("the licence saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverGuide().get("gd_certify").getAsString().endsWith(".jpg");
			}
		});

		// Back returns the uploaded file name in the result intent under INTENT_KEY_PHOTO_IMAGE.
		String name = serverGuide().get("gd_certify").getAsString();
		photo.onBackPressed();
		assertEquals(name, shadowOf(photo).getResultIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE));
	}

	@Test
	public void serviceAvatarIsPickedUploadedAndSet() throws Exception {
		loggedInOnMeTab();
		// The upload URL extra selects what the screen sets: the service avatar here, and the
		// cover with URL_SERVICE_SET_FACE below.
		Intent intent = new Intent().putExtra(UpdateInfoPhotoActivity.INTENT_KEY_UPLOAD_URL,
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR));
		final UpdateInfoPhotoActivity avatar = launch(UpdateInfoPhotoActivity.class, intent);
		click(avatar, R.id.update_info_photo_activity_edit_btn);
		pickPictureFromAlbum(avatar, "avatar.jpg");
		// After a picture is picked, the right button shows, and clicking it confirms the upload.
		assertEquals(View.VISIBLE, avatar.getRightbtn().getVisibility());
		avatar.getRightbtn().performClick();
		waitForToast("设置成功");

		String name = serverService().get("ser_avatar").getAsString();
		assertTrue(name, name.endsWith(".jpg"));
		assertEquals(name, FendatroApp.getServiceDetailBean().getSer_avatar());
		// The uploaded image must also be stored under fendatro/images in the root of
		// LocalMediaService, under the server's file name.
		assertTrue(new File(com.alibaba.sdk.android.AlibabaSDK.getService(com.alibaba.sdk.android.media.LocalMediaService.class)
				.getRoot(), "fendatro/images/" + name).isFile());
		assertTrue(avatar.isFinishing());
	}

	@Test
	public void serviceCoverIsPickedUploadedAndSet() throws Exception {
		loggedInOnMeTab();
		Intent intent = new Intent().putExtra(UpdateInfoPhotoActivity.INTENT_KEY_UPLOAD_URL,
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_FACE));
		UpdateInfoPhotoActivity cover = launch(UpdateInfoPhotoActivity.class, intent);
		assertEquals(View.VISIBLE, cover.findViewById(R.id.update_info_photo_activity_edit_btn).getVisibility());
		click(cover, R.id.update_info_photo_activity_edit_btn);
		pickPictureFromAlbum(cover, "cover.jpg");
		cover.getRightbtn().performClick();
		waitForToast("设置成功");
		String name = serverService().get("ser_face").getAsString();
		assertTrue(name, name.endsWith(".jpg"));
		assertEquals(name, FendatroApp.getServiceDetailBean().getSer_face());
	}

	@Test
	public void withoutNetworkThePhotoIsNotUploaded() throws Exception {
		FendatroGuideActivity main = loggedInOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_license);
		PhotoSettingActivity photo = launch(PhotoSettingActivity.class, waitForStarted(main, PhotoSettingActivity.class));
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, ConnectivityManager reports no connection, so picking the
		// photo only shows the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(photo, R.id.upload_real_photo_view_photo_iv);
		pickPictureFromAlbum(photo, "licence.jpg");
		assertEquals("无法连接网络，请检查网络设置", lastToast());

		photo.onBackPressed();
		// Back then returns no file name, and the server's gd_certify stays empty.
		assertEquals("", AbStrUtil.stringNotNull(
				shadowOf(photo).getResultIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE)));
		assertEquals("", serverGuide().get("gd_certify").getAsString());
	}

	@Test
	public void guideDetailsAreEditedAndSaved() {
		loggedInOnMeTab();
		final GuideDetailEditActivity edit = launch(GuideDetailEditActivity.class);
		type(edit, R.id.guide_detail_edit_activity_et_gd_city, "横滨");
		type(edit, R.id.guide_detail_edit_activity_et_gd_job, "摄影师");
		// The yes radio is chosen before the car model is typed.
		click(edit, R.id.guide_add_have_car_radio_group_yes);
		type(edit, R.id.guide_detail_edit_activity_et_gd_car, "丰田埃尔法");
		click(edit, R.id.guide_detail_edit_activity_save_btn);
		waitForToast("更新成功");

		JsonObject guide = serverGuide();
		assertEquals("横滨", guide.get("gd_city").getAsString());
		assertEquals("摄影师", guide.get("gd_job").getAsString());
		assertEquals("丰田埃尔法", guide.get("gd_car").getAsString());
		// The cached detail bean follows the server, and the screen finishes with RESULT_OK.
		assertEquals("摄影师", FendatroApp.getUserDetailBean().getGd_job());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private JsonObject serverUser() {
		return serverResult("/users/getUser");
	}

	private JsonObject serverGuide() {
		return serverResult("/guide/getGuide");
	}

	private JsonObject serverService() {
		// This lookup sends only the guide's id, named id, with no token, unlike serverResult.
		return new Gson().fromJson(post("/service/getService", "id", guideId), JsonObject.class).getAsJsonObject("result");
	}

	private JsonObject serverResult(String path) {
		// Posts the guide's id with the app's current token and returns the object under result;
		// an answer without result gives null.
		String answer = post(path, "user_id", guideId, "token", FendatroApp.getUserToken());
		return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("result");
	}

	/**
	 * The callable turns true once the activity is finishing, for use with waitUntil.
	 */
	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
