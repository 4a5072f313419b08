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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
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
public abstract class AppTestBase {

	/** 东京, an area the stub server seeds. */
	protected static final String AREA_TOKYO = "55b0a1c2d3e42";
	protected static final String PASSWORD = "secret123";

	protected static String serverUrl;

	@BeforeClass
	public static void startServer() {
		serverUrl = FendatroStubServer.start();
	}

	@Before
	public void pointAppAtServer() {
		FendatroStubServer.reset();
		// FendatroBaseApp.onCreate set the production address; the setting points it here.
		FendatroServiceUrl.URL_FENDATRO = serverUrl;
		if (System.getenv("FENDATRO_TEST_LOG") != null) {
			ShadowLog.stream = System.out;
		}
	}

	/**
	 * Ends the test's "process": the app keeps singletons and login caches in static fields, which
	 * outlive Robolectric's application between tests, so they are cleared as a restart would.
	 */
	@After
	public void endProcess() throws Exception {
		File classes = new File(ClassLoader.getSystemResource("com/fendatro/guide/FendatroApp.class").toURI())
				.getParentFile().getParentFile().getParentFile().getParentFile();
		ClassLoader loader = FendatroApp.class.getClassLoader();
		for (String pkg : new String[] { "com/fendatro", "com/dalnotra" }) {
			resetStatics(new File(classes, pkg), pkg.replace('/', '.'), loader);
		}
	}

	private static void resetStatics(File dir, String pkg, ClassLoader loader) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				resetStatics(f, pkg + "." + name, loader);
				continue;
			}
			if (!name.endsWith(".class") || name.matches(".*\\$\\d.*") || name.startsWith("R")) {
				continue;
			}
			Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, loader);
			boolean appState = c == FendatroApp.class || c == FendatroBaseApp.class || c == FendatroBaseSharedPreference.class;
			for (Field field : c.getDeclaredFields()) {
				int m = field.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || field.getType().isPrimitive()
						|| !(appState || field.getType() == c)) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(null);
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
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another screen of the given class and returns its intent. */
	protected static Intent waitForStarted(final Activity from, final Class<? extends Activity> target) {
		final Intent[] found = new Intent[1];
		waitUntil("start of " + target.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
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
		return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClass(app(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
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
		String phone = "86" + mobile;
		post("/message/sendCode", "phone", phone, "check", "1");
		post("/message/checkCode", "phone", phone, "code", FendatroStubServer.lastSmsCode(phone));
		post("/users/register", "user_phone", phone, "user_password", PASSWORD, "user_name", "导游" + phone.substring(phone.length() - 4));
		return FendatroStubServer.approveGuide(phone, AREA_TOKYO);
	}

	/** Logs in through the login screen, as the guide does, and waits for the main screen to be started. */
	protected static void loginThroughApp(String mobile, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_activity_phone_et, mobile);
		type(login, R.id.login_activity_password, password);
		click(login, R.id.login_activity_login_btn);
		waitForStarted(login, com.fendatro.guide.application.FendatroGuideActivity.class);
	}
}
