/*
 * Tests the guide's identification flow in Robolectric: a real name, a real photo and a
 * certificate photo are set, then the application is sent for review against the stub server. Each
 * test registers and logs in the guide, opens the identification screen, and fills its rows
 * through the child screens they start. Each child's result is fed back to the parent by hand. The
 * results are checked twice: on screen through the card status and commit button text, and on the
 * server through the passport JSON's pa_ fields. The review test also moves the passport through
 * its server states with the stub's reviewPassport.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.common.UploadRealPhotoView;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.identification.FendatroIdentificationActivity;
import com.fendatro.base.setting.PhotoSettingActivity;
import com.fendatro.base.setting.UpdateNameActivity;
import com.fendatro.stubserver.FendatroStubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Job 20: identification (real name, real photo and certificate photo, sent for review). */
public class IdentificationJobTest extends AppTestBase {

	/**
	 * Every test here registers this same number, so each relies on starting with a fresh stub
	 * server.
	 */
	private static final String MOBILE = "13800002001";

	/**
	 * Set either in loggedInGuideIdentification or at the start of a test; passport() reads it, so
	 * it must be set before the server is queried.
	 */
	private String guideId;

	/** The identification screen of a logged-in guide, once its card shows the server's passport in this state. */
	private FendatroIdentificationActivity identification(final String status) {
		final FendatroIdentificationActivity screen = launch(FendatroIdentificationActivity.class);
		waitUntil("the passport card " + status, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check comes first, so the passport status is never read from an
				// unloaded bean. The card text and the loaded bean must both show the state before
				// the screen is returned, because the card can update separately from the bean.
				return FendatroBaseApp.getFendatroPassportBean() != null && status.equals(cardStatus(screen))
						&& FendatroBaseApp.getFendatroPassportBean().getPassportStatus().equals(status);
			}
		});
		return screen;
	}

	private FendatroIdentificationActivity loggedInGuideIdentification() {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		// A newly registered guide must start with the unverified card.
		return identification("未验证");
	}

	private static String commitText(Activity screen) {
		return ((TextView) screen.findViewById(R.id.fendatro_identification_activity_commit_btn)).getText().toString();
	}

	private static String cardStatus(Activity screen) {
		return ((TextView) screen.findViewById(R.id.fendatro_card_view_status_tv)).getText().toString();
	}

	private JsonObject passport() {
		// The passport fields sit inside the "result" object of the stub's reply.
		return new JsonParser().parse(post("/passport/getPassport", "id", guideId)).getAsJsonObject()
				.getAsJsonObject("result");
	}

	private static void setName(FendatroIdentificationActivity screen, String name) {
		click(screen, R.id.fendatro_identification_activity_real_name_layout);
		Intent request = waitForStarted(screen, UpdateNameActivity.class);
		UpdateNameActivity update = launch(UpdateNameActivity.class, request);
		type(update, R.id.update_name_activity_full_name_et, name);
		click(update, R.id.update_name_activity_confirm_btn);
		// Confirming a name must close the name screen, and only then is its result passed back to
		// the identification screen's result handler.
		assertTrue(update.isFinishing());
		returnResult(screen, request, update);
	}

	/** Opens a photo row, picks a picture in the album, waits for its upload and goes back. */
	private static String setPhoto(FendatroIdentificationActivity screen, int row, String file) throws Exception {
		click(screen, row);
		Intent request = waitForStarted(screen, PhotoSettingActivity.class);
		final PhotoSettingActivity photo = launch(PhotoSettingActivity.class, request);
		final UploadRealPhotoView view = (UploadRealPhotoView) photo.findViewById(R.id.photo_setting_activity_real_photo_view);
		click(photo, R.id.upload_real_photo_view_photo_iv);
		pickPictureFromAlbum(photo, file);
		waitUntil("the photo uploaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The upload is asynchronous, so the row has a photo only once the view holds a
				// non-empty image value.
				return view.getPhotoImage() != null && !view.getPhotoImage().isEmpty();
			}
		});
		// Going back finishes the photo screen with its result, which is then delivered to the
		// calling row. The image value is returned so the test can compare it with what the server
		// stored.
		photo.onBackPressed();
		returnResult(screen, request, photo);
		return view.getPhotoImage();
	}

	@Test
	public void guideSendsNameAndPhotosForReview() throws Exception {
		final FendatroIdentificationActivity screen = loggedInGuideIdentification();
		// Before anything is filled in, the button offers to submit and the card reads unverified.
		assertEquals("提交审核", commitText(screen));
		assertEquals("未验证", cardStatus(screen));

		setName(screen, "王小明");
		assertEquals("王小明", ((TextView) screen.findViewById(R.id.fendatro_card_view_name_tv)).getText().toString());
		String realPhoto = setPhoto(screen, R.id.fendatro_identification_activity_real_photo_layout, "me.jpg");
		String certificate = setPhoto(screen, R.id.fendatro_identification_activity_identificate_photo_layout, "card.jpg");
		click(screen, R.id.fendatro_identification_activity_commit_btn);
		waitUntil("the application sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// A successful submit finishes the screen with RESULT_OK, moves the card to the
		// under-review state and copies the name into the cached user info.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("审核中", cardStatus(screen));
		assertEquals("王小明", FendatroApp.getUserInfoBean().getUser_name());

		JsonObject passport = passport();
		assertEquals("王小明", passport.get("pa_name").getAsString());
		assertEquals(realPhoto, passport.get("pa_photo").getAsString());
		assertEquals(certificate, passport.get("pa_pphoto").getAsString());
		// The server stores the phone with the 86 prefix in front of the login number.
		assertEquals("86" + MOBILE, passport.get("pa_phone").getAsString());
		// The application is expected to be stored with pa_status 1, the value this class asserts
		// after every successful submit.
		assertEquals(1, passport.get("pa_status").getAsInt());
	}

	@Test
	public void guideWhosePassportDidNotLoadStillSendsTheApplication() throws Exception {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		// the screen opens while the network is down: no passport is had
		FendatroServiceUrl.URL_FENDATRO = serverUrl + "/offline";
		final FendatroIdentificationActivity screen = launch(FendatroIdentificationActivity.class);
		waitForRequests();
		assertNull(FendatroBaseApp.getFendatroPassportBean());
		// The real URL is restored before any row is edited, so the uploads and the submit reach
		// the stub.
		FendatroServiceUrl.URL_FENDATRO = serverUrl;

		setName(screen, "王小明");
		setPhoto(screen, R.id.fendatro_identification_activity_real_photo_layout, "me.jpg");
		setPhoto(screen, R.id.fendatro_identification_activity_identificate_photo_layout, "card.jpg");
		click(screen, R.id.fendatro_identification_activity_commit_btn);
		waitUntil("the application sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(1, passport().get("pa_status").getAsInt());
	}

	@Test
	public void applicationNeedsNameRealPhotoAndCertificate() throws Exception {
		FendatroIdentificationActivity screen = loggedInGuideIdentification();
		click(screen, R.id.fendatro_identification_activity_commit_btn);
		// Each missing field gets its own toast, checked in order: first the name, then the real
		// photo, then the certificate photo.
		assertEquals("请设置姓名", lastToast());
		setName(screen, "王小明");
		click(screen, R.id.fendatro_identification_activity_commit_btn);
		assertEquals("请设置照片", lastToast());
		setPhoto(screen, R.id.fendatro_identification_activity_real_photo_layout, "me.jpg");
		click(screen, R.id.fendatro_identification_activity_commit_btn);
		assertEquals("请上传证件照", lastToast());
		assertFalse(screen.isFinishing());
		// After all refused submits the server passport still has pa_status -1, so nothing was
		// sent.
		assertEquals(-1, passport().get("pa_status").getAsInt());
	}

	@Test
	public void applicationUnderReviewIsLockedAndARejectedOneIsAskedAgain() throws Exception {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		String[] guide = { guideId, FendatroApp.getUserToken() };
		// The application is registered directly on the server with the session token, skipping
		// the screen, to reach the review state quickly.
		post("/passport/register", "user_id", guide[0], "token", guide[1], "pa_name", "王小明", "pa_photo", "a.jpg",
				"pa_pphoto", "b.jpg");

		FendatroIdentificationActivity review = identification("审核中");
		assertEquals("审核中", commitText(review));
		click(review, R.id.fendatro_identification_activity_real_name_layout);
		// While under review, rows refuse edits with a toast and start no child screen.
		assertEquals("护照审核中不可编辑", lastToast());
		assertNull(shadowOf(review).getNextStartedActivity());
		// under review the button only goes on
		click(review, R.id.fendatro_identification_activity_commit_btn);
		// Under review the commit button just closes the screen without sending again.
		assertTrue(review.isFinishing());

		// After a rejection the button asks for a submit again, but the old name is refused with a
		// toast; the server's pa_status stays 0 because nothing new was sent.
		FendatroStubServer.reviewPassport(guideId, false);
		FendatroIdentificationActivity rejected = identification("未通过");
		assertEquals("提交审核", commitText(rejected));
		click(rejected, R.id.fendatro_identification_activity_commit_btn);
		assertEquals("请重新设置姓名", lastToast());
		assertEquals(0, passport().get("pa_status").getAsInt());

		// Approval shows the verified card, and the button text changes to report the approval.
		FendatroStubServer.reviewPassport(guideId, true);
		FendatroIdentificationActivity verified = identification("已验证");
		assertEquals("审核已通过", commitText(verified));
	}
}
