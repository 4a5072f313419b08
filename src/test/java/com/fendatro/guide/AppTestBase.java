package com.fendatro.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.guide.application.login.LoginActivity;
import com.fendatro.stubserver.FendatroStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.net.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Runs the app as Robolectric creates it from the manifest (FendatroApp), pointed at the stub server
 * that stubs/ holds. Each test starts with an empty server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.NotedToast.class)
public abstract class AppTestBase {

	/** A wait that only a hang reaches, however busy the machine is. */
	private static final long WAIT_BOUND_MS = 5 * 60 * 1000;

	/** The texts of the toasts shown in this test, in order (the app reuses one Toast for them all). */
	private static final List<String> toasts = new ArrayList<String>();
	/** How many of them a wait has taken. */
	private static int toastsTaken;

	/** Notes each toast's text as it shows, before a later text replaces it on the shared Toast. */
	@Implements(android.widget.Toast.class)
	public static class NotedToast extends ShadowToast {
		@Override
		@Implementation
		protected void show() {
			super.show();
			synchronized (toasts) {
				// Read right after super.show, while this toast is still the latest one.
				toasts.add(ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** 东京, an area the stub server seeds. */
	protected static final String AREA_TOKYO = "55b0a1c2d3e42";
	protected static final String PASSWORD = "secret123";

	protected static String serverUrl;

	@BeforeClass
	public static void startServer() {
		// Started once per class; each test empties it again in pointAppAtServer.
		serverUrl = FendatroStubServer.start();
	}

	@Before
	public void pointAppAtServer() throws Exception {
		FendatroStubServer.reset();
		synchronized (toasts) {
			toasts.clear();
			toastsTaken = 0;
		}
		// FendatroBaseApp.onCreate set the production address; the setting points it here.
		FendatroServiceUrl.URL_FENDATRO = serverUrl;
		// The picture and file hosts the code names are reached through it as a proxy; addresses on
		// this machine stay direct.
		URL server = new URL(serverUrl);
		// These properties steer HttpURLConnection's plain-http requests. They last for the whole
		// JVM and are set again before every test.
		System.setProperty("http.proxyHost", server.getHost());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// A new process builds a new client; the one of the last test may hold connections that
		// its cancelled requests shut down.
		AsyncHttpClient client = new AsyncHttpClient();
		// 30-second timeout.
		client.setTimeout(30 * 1000);
		// HttpManager holds its client in a static field named "client"; renaming that field
		// breaks this.
		Field field = HttpManager.class.getDeclaredField("client");
		field.setAccessible(true);
		field.set(null, client);
		// With FENDATRO_TEST_LOG set, android.util.Log output goes to stdout.
		if (System.getenv("FENDATRO_TEST_LOG") != null) {
			ShadowLog.stream = System.out;
		}
	}

	/**
	 * Ends the test's "process": the app keeps singletons, login caches and open dialogs in static
	 * fields, which outlive Robolectric's application between tests, so they are cleared as a restart
	 * would.
	 */
	@After
	public void endProcess() throws Exception {
		// Requests still under way die with the process; their answers must not reach the next test.
		HttpManager.getClient().cancelAllRequests(false);
		// Four parents up from com/fendatro/guide/FendatroApp.class: guide, fendatro, com, then
		// the classes root. Packages compiled to another directory are not scanned.
		File classes = new File(ClassLoader.getSystemResource("com/fendatro/guide/FendatroApp.class").toURI())
				.getParentFile().getParentFile().getParentFile().getParentFile();
		ClassLoader loader = FendatroApp.class.getClassLoader();
		for (String pkg : new String[] { "com/fendatro", "com/dalnotra" }) {
			resetStatics(new File(classes, pkg), pkg.replace('/', '.'), loader);
		}
	}

	private static void resetStatics(File dir, String pkg, ClassLoader loader) throws Exception {
		File[] files = dir.listFiles();
		// A package directory that does not exist gives null and is skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				resetStatics(f, pkg + "." + name, loader);
				continue;
			}
			// Anonymous classes (Outer$1) are skipped, and so is every class whose simple name
			// starts with R, not only R and R$id.
			if (!name.endsWith(".class") || name.matches(".*\\$\\d.*") || name.startsWith("R")) {
				continue;
			}
			// Loaded without running static initializers; reading a static field below does
			// initialize the class.
			Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, loader);
			// In the three app-state classes every static non-final object field is reset.
			// Elsewhere only singletons (a field of the class's own type) and dialogs are.
			boolean appState = c == FendatroApp.class || c == FendatroBaseApp.class || c == FendatroBaseSharedPreference.class;
			for (Field field : c.getDeclaredFields()) {
				int m = field.getModifiers();
				// Final and primitive statics keep their values across tests.
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || field.getType().isPrimitive()
						|| !(appState || field.getType() == c || android.app.Dialog.class.isAssignableFrom(field.getType()))) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(null);
				// A collection is emptied in place, so whatever still holds it sees the same, now
				// empty, instance.
				if (value instanceof Collection) {
					((Collection<?>) value).clear();
				} else if (value != null) {
					field.set(null, null);
				}
			}
		}
	}

	protected static FendatroApp app() {
		return (FendatroApp) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and lets background requests answer) until the condition holds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + WAIT_BOUND_MS;
		try {
			while (true) {
				// Idling first means a condition already true returns without sleeping.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// The sleep gives background request threads time. idleFor then moves the looper
				// clock 100 ms so delayed posts also run.
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
		} catch (Exception e) {
			// Only exceptions from the condition or the sleep are wrapped. fail's AssertionError
			// is an Error and passes straight through.
			throw new AssertionError(e);
		}
	}

	/** Waits until every request the screens sent has been answered, and runs the answers. */
	protected static void waitForRequests() {
		waitUntil("the answers of the requests under way", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// requestMap is AsyncHttpClient's private map from context to that context's
				// request handles, read by reflection.
				Field field = AsyncHttpClient.class.getDeclaredField("requestMap");
				field.setAccessible(true);
				for (Object handles : ((Map<?, ?>) field.get(HttpManager.getClient())).values()) {
					for (Object handle : (List<?>) handles) {
						if (!((RequestHandle) handle).isFinished() && !((RequestHandle) handle).isCancelled()) {
							return false;
						}
					}
				}
				return true;
			}
		});
		// Runs the answers posted after the last check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another screen of the given class and returns its intent. */
	protected static Intent waitForStarted(final Activity from, final Class<? extends Activity> target) {
		final Intent[] found = new Intent[1];
		waitUntil("start of " + target.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				// getNextStartedActivity consumes what it returns, so intents of other classes
				// skipped here are gone for later waits.
				while ((next = shadowOf(from).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setClass replaces whatever component the intent already named.
		intent.setClass(app(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Runs the main looper until a toast with this text (e.g. a server's answer) shows, later than the
	 * toast that the last wait took; toasts that follow it at once don't hide it.
	 */
	protected static void waitForToast(final String text) {
		takeToast(text, true);
	}

	/** As waitForToast, for a toast that starts with the text. */
	protected static void waitForToastStartingWith(String text) {
		takeToast(text, false);
	}

	private static void takeToast(final String text, final boolean whole) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (toasts) {
					// The scan starts after the toast the last wait took, and earlier unmatched
					// toasts are passed over for good. With texts "A", "B", "A", waiting for "A"
					// then "A" takes entries 0 and 2.
					for (int i = toastsTaken; i < toasts.size(); i++) {
						String shown = toasts.get(i);
						if (shown != null && (whole ? shown.equals(text) : shown.startsWith(text))) {
							toastsTaken = i + 1;
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		assertNotNull("no field " + id, edit);
		edit.setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	/** A form POST to the stub server as a second party (a tourist, the platform) would send it. */
	protected static String post(String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			// keyValues must come in key-value pairs; an odd count throws. Only values are
			// URL-encoded.
			for (int i = 0; i < keyValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An error status makes getInputStream throw, and that ends as an AssertionError.
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * An account registered on the server through its SMS check and approved there as a guide; the
	 * phone is a Chinese mobile number, stored as the app sends it, with 86 before it.
	 */
	protected static String newGuide(String mobile) {
		newAccount(mobile);
		return FendatroStubServer.approveGuide("86" + mobile, AREA_TOKYO);
	}

	/** An account registered on the server through its SMS check, not (yet) approved as a guide. */
	protected static void newAccount(String mobile) {
		String phone = "86" + mobile;
		post("/message/sendCode", "phone", phone, "check", "1");
		post("/message/checkCode", "phone", phone, "code", FendatroStubServer.lastSmsCode(phone));
		// The name ends in the last four digits: 8613800001601 gives "导游1601".
		post("/users/register", "user_phone", phone, "user_password", PASSWORD, "user_name", "导游" + phone.substring(phone.length() - 4));
	}

	/** Logs the account in on the server, as a second party (a tourist) does; returns {user_id, token}. */
	protected static String[] serverLogin(String mobile) {
		String answer = post("/users/login", "user_account", "86" + mobile, "user_password", PASSWORD);
		return new String[] { jsonString(answer, "user_id"), jsonString(answer, "token") };
	}

	/** The first string value of the key in a server answer, or null. */
	protected static String jsonString(String json, String key) {
		// Only quoted string values without escaped quotes match; a number value gives null.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** The day (yyyy-MM-dd) so many days from today, as the server counts days. */
	protected static String day(int fromToday) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(new java.util.Date());
		c.add(java.util.Calendar.DAY_OF_MONTH, fromToday);
		// Locale.US keeps the digits ASCII whatever the machine's locale.
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
	}

	/**
	 * The tourist ({user_id, token}) books the guide's walking service for one day and pays: the order
	 * waits for the guide's answer. Returns the order id.
	 */
	protected static String touristBooks(String[] tourist, String guideId, String day, String note) {
		String answer = post("/contract/createContract", "user_id", tourist[0], "token", tourist[1], "od_guide", guideId,
				"od_start", day, "od_end", day, "oi_type", "1", "oi_person", "2", "od_note", note);
		String orderId = jsonString(answer, "od_id");
		assertNotNull(answer, orderId);
		answer = post("/contract/commitContract", "user_id", tourist[0], "token", tourist[1], "od_id", orderId);
		assertNotNull(answer, jsonString(answer, "result"));
		return orderId;
	}

	/** Logs in through the login screen, as the guide does, and waits for the main screen to be started. */
	protected static void loginThroughApp(String mobile, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_activity_phone_et, mobile);
		type(login, R.id.login_activity_password, password);
		click(login, R.id.login_activity_login_btn);
		// Waits only for the start; the main screen is launched separately by whoever needs it.
		waitForStarted(login, com.fendatro.guide.application.FendatroGuideActivity.class);
	}

	/** The main screen of the logged-in guide on its "me" tab, once that tab has loaded its data. */
	protected static com.fendatro.guide.application.FendatroGuideActivity mainScreenOnMeTab() {
		com.fendatro.guide.application.FendatroGuideActivity main = launch(com.fendatro.guide.application.FendatroGuideActivity.class);
		click(main, R.id.main_activity_tab_my_ll);
		waitUntil("the me tab's data", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The album list is the last thing the me tab loads, so it marks the data as
				// ready.
				return FendatroApp.getUserAlbumListBean() != null;
			}
		});
		return main;
	}

	/** Taps the item of the "me" tab's grid (on the main screen) that shows this text. */
	protected static void clickMeItem(Activity main, int textRes) {
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.setting_fragment_gv);
		assertNotNull("no me tab", grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid's items are the string resource ids of their titles.
			if (Integer.valueOf(textRes).equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		fail("no item " + main.getString(textRes) + " on the me tab");
	}

	/** Presses the confirm button of the dialog shown last (the app's FinalCustomDialog). */
	protected static void confirmDialog() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The network comes up: the app's receivers hear it and start the area service, which the
	 * system would run; it runs here until the area table holds the server's areas.
	 */
	protected static void networkUp() {
		// Robolectric does not run started services, so the area service is built and run here by
		// hand, with start id 1.
		app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			// Any other started service is consumed and dropped.
			if (com.fendatro.base.db.area.AreaService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(com.fendatro.base.db.area.AreaService.class, started).create().startCommand(0, 1);
			}
		}
		waitUntil("areas loaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app().getDB_Area().getAreaItem(AREA_TOKYO) != null;
			}
		});
	}

	/**
	 * On the SMS code screen the caller started (intent codeScreen), the user types the code the
	 * server sent to the phone ("86..." as the app sends it) and confirms; the answer goes back to
	 * the caller.
	 */
	protected static void enterSmsCode(Activity caller, Intent codeScreen, String phone) {
		final com.fendatro.base.login.MsgCodeInputBaseActivity input = launch(
				com.fendatro.base.login.MsgCodeInputBaseActivity.class, codeScreen);
		type(input, R.id.msg_code_input_activity_msg_code_et, FendatroStubServer.lastSmsCode(phone));
		click(input, R.id.msg_code_input_activity_next_btn);
		waitUntil("the code check", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return input.isFinishing();
			}
		});
		returnResult(caller, codeScreen, input);
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item with this text in the list of the dialog shown last (FendatroCustomDialog.setItems). */
	protected static void chooseInDialog(String item) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		android.widget.ListView list = firstListView(dialog.getWindow().getDecorView());
		assertNotNull("no list in the dialog", list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no item " + item + " in the dialog");
	}

	private static android.widget.ListView firstListView(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.widget.ListView found = firstListView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * In the "选择照片" dialog shown last the user taps "相册" and picks a small new JPEG (the file
	 * name given) in the device's document picker, which hands it back to the screen.
	 */
	protected static java.io.File pickPictureFromAlbum(Activity activity, String name) throws Exception {
		android.content.ComponentName picker = new android.content.ComponentName("com.android.documentsui",
				"com.android.documentsui.picker.PickActivity");
		// A picker answering ACTION_OPEN_DOCUMENT for images, so the app's request resolves to an
		// activity.
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		filter.addDataType("image/*");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);

		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		View album = viewWithText(dialog.getWindow().getDecorView(), "相册");
		assertNotNull("no album choice", album);
		album.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("no picker started", request);

		java.io.File picture = new java.io.File(app().getCacheDir(), name);
		// A 60x80 fill of rgb(30, 120, 200) at JPEG quality 90; callers check its blue channel
		// after upload.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.rgb(30, 120, 200));
		OutputStream out = new java.io.FileOutputStream(picture);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picture)));
		shadowOf(Looper.getMainLooper()).idle();
		return picture;
	}

	/**
	 * Taps the text the screen shows: the click goes to the nearest view (or parent) that takes
	 * clicks, or, in a list, to the list's item click for that row.
	 */
	protected static void tapText(View root, String text) {
		View view = viewWithText(root, text);
		assertNotNull("no text " + text, view);
		// Climbs to the nearest ancestor with a click listener. Under an AdapterView the row's
		// item click is used instead, since rows usually have no listener.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			View parent = (View) view.getParent();
			if (parent instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			view = parent;
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View viewWithText(View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The position (in the list's adapter) of the first data row whose texts include the text, or -1. */
	protected static int rowWith(android.widget.AbsListView list, String text) {
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A negative id marks a header or footer row of a HeaderViewListAdapter, which is
			// skipped.
			if (adapter.getItemId(i) >= 0 && rowTexts(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts the row at the adapter position shows, one a line (hidden views left out). */
	protected static String rowTexts(android.widget.AbsListView list, int position) {
		StringBuilder texts = new StringBuilder();
		// A fresh row view is built from the adapter, so rows off screen are read too.
		collectTexts(list.getAdapter().getView(position, null, list), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden or gone view drops its whole subtree.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			texts.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
