/*
 * Launches NDKTest under Robolectric and checks, in order, the calls the activity and its renderer
 * pass to the core, which core() reads back as "testGame" log messages. Each test clears the log
 * first, so only the calls caused by the steps under test are compared. Frames are driven by
 * calling the renderer directly with the GL proxy. Input is queued when it arrives and reaches the
 * core only at the next onDrawFrame, just before CoreRun.
 */
package com.belsatec.mobileCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belsatec.cellwar.NDKTest;
import com.belsatec.cellwar.R;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * NDKTest launched on the stand-in core, whose calls are read from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** What the GL thread hands the renderer; the renderer only asks for the extensions. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> "");

	private ActivityController<NDKTest> controller;
	private NDKTest activity;
	private coreGLSurfaceView view;

	@Before
	public void printLog() {
		// Sends Robolectric's captured log to standard output, so a failing call sequence can be
		// seen.
		ShadowLog.stream = System.out;
	}

	private void launch() {
		controller = Robolectric.buildActivity(NDKTest.class).setup();
		activity = controller.get();
		// The game view is the first child of the window's content view.
		view = (coreGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** What the core received since the last clear. */
	static List<String> core() {
		return ShadowLog.getLogsForTag("testGame").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void startsFullScreenAndInitsCore() {
		launch();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The screen size passed at start is 480x320, whatever the device, followed by the app's
		// files directory path.
		assertEquals(Arrays.asList("FileInit", "CoreInit 480 320 " + activity.getFilesDir().getAbsolutePath(), "SoundInit",
				"initAccelerometer", "setLauguage " + activity.getString(R.string.LANGUAGE)), core());
	}

	@Test
	public void pausesResumesAndRotates() {
		launch();
		ShadowLog.clear();
		controller.pause();
		assertEquals(Arrays.asList("CorePause"), core());
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		controller.resume();
		// A portrait request made while paused is turned back to landscape on resume.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same instance after the change shows the activity handles the rotation itself
		// instead of being recreated.
		assertSame(activity, controller.get());
		assertTrue(ShadowLog.getLogsForTag("mobileCore").stream().anyMatch(l -> l.msg.equals("onConfigurationChanged")));
	}

	@Test
	public void drawsFramesAndStartsAppOnce() {
		launch();
		coreRenderer renderer = view.mRenderer;
		ShadowLog.clear();
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 800, 480);
		renderer.onDrawFrame(GL);
		renderer.onSurfaceCreated(GL, null);
		renderer.onDrawFrame(GL);
		// AppStart comes only after the first surface. A second onSurfaceCreated repeats GfxInit
		// and CoreResume but not AppStart. GfxInit stays at 480 320 while the real surface size
		// goes through SetWindowSize.
		assertEquals(Arrays.asList("GfxInit 480 320", "CoreResume", "AppStart", "SetWindowSize 800 480", "CoreRun",
				"GfxInit 480 320", "CoreResume", "CoreRun"), core());
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void touchReachesCoreAtNextFrame() {
		launch();
		view.mRenderer.onDrawFrame(GL);
		ShadowLog.clear();
		touch(MotionEvent.ACTION_DOWN, 10.7f, 20.2f);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 50.5f, 60.9f);
		touch(MotionEvent.ACTION_UP, 70, 80);
		// Nothing reaches the core until the next frame.
		assertTrue(core().isEmpty());
		view.mRenderer.onDrawFrame(GL);
		// Coordinates are truncated, not rounded (10.7 becomes 10, 60.9 becomes 60). Of the two
		// queued moves only the last, 50 60, is passed on.
		assertEquals(Arrays.asList("CoreTouchDown 10 20", "CoreTouchMove 50 60", "CoreTouchUp 70 80", "CoreRun"), core());
	}

	private boolean key(int action, int code, int repeat) {
		return activity.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
	}

	@Test
	public void keysReachCoreOncePerPressInOrder() {
		launch();
		ShadowLog.clear();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0);
		// Back is consumed (true) and is not allowed to finish the activity.
		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		assertFalse(activity.isFinishing());
		assertTrue(core().isEmpty());
		view.mRenderer.onDrawFrame(GL);
		view.mRenderer.onDrawFrame(GL);
		// The repeat for A (repeat count 1) is dropped. All queued keys go out with the first
		// frame, so the second frame only runs the core. 29, 30 and 4 are the Android codes of A,
		// B and Back.
		assertEquals(Arrays.asList("CoreKeyDown 29", "CoreKeyDown 30", "CoreKeyUp 29", "CoreKeyDown 4", "CoreKeyUp 4",
				"CoreRun", "CoreRun"), core());

		// Eleven more keys held and let go between two frames: all 22 events arrive.
		ShadowLog.clear();
		for (int code = KeyEvent.KEYCODE_C; code <= KeyEvent.KEYCODE_M; code++)
			key(KeyEvent.ACTION_DOWN, code, 0);
		for (int code = KeyEvent.KEYCODE_C; code <= KeyEvent.KEYCODE_M; code++)
			key(KeyEvent.ACTION_UP, code, 0);
		view.mRenderer.onDrawFrame(GL);
		// 11 downs plus 11 ups is 22 events, then CoreRun makes 23. Index 21 is the last up.
		assertEquals(23, core().size());
		assertEquals("CoreKeyUp " + KeyEvent.KEYCODE_M, core().get(21));
	}

	@Test
	public void tiltListensWhileAskedAndReachesCore() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launch();
		// The listener is registered at launch only because an accelerometer was added before it.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		activity.setAccelerometer(false);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		ShadowLog.clear();
		activity.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1, 2, 3 });
		// A reading still reaches the core after the listener is removed. {1,2,3} becomes x =
		// 2/10, y = -1/10, z = 3/10.
		assertEquals(Arrays.asList("onAccelerometer 0.2 -0.1 0.3"), core());
	}

	@Test
	@SuppressWarnings("removal")
	public void quitReachesCoreThenEndsProcess() {
		launch();
		ShadowLog.clear();
		int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// Intercepts System.exit: checkExit records the status and throws, so the test process
		// survives. The empty checkPermission lets every other action, including restoring the old
		// manager, go through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			controller.destroy();
			fail("the process goes on");
		} catch (SecurityException e) {
		} finally {
			// Restored in finally so a failed assertion cannot leave later tests under this
			// manager.
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		// The core is told to destroy before the exit with status 0.
		assertEquals(Arrays.asList("CoreDestory"), core());
	}
}
