/*
 * Hosts the game. It builds a full-screen OpenGL view whose renderer drives the native core, and
 * forwards lifecycle, key and accelerometer events to that renderer. SoundManager reads the static
 * canPlaySound flag before it loads a sound. On pause the native core is told before the view
 * pauses; on destroy the native core is torn down and then the process ends.
 */
package com.belsatec.mobileCore;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class coreActivity extends Activity implements
		SensorListener 
{
	private coreRenderer mRenderer;
	private SensorManager sensorMgr;
	public static boolean canPlaySound = true;

	private coreGLSurfaceView mGLView;

	Sensor sensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("activity", "onCreate");
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mRenderer = new coreRenderer();

		// The view's constructor runs the renderer's init, which starts the native core before the
		// view is shown.
		mGLView = new coreGLSurfaceView(this, mRenderer);

		setContentView(mGLView);

		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Runs after the renderer's init, which creates the FileReader and SoundManager that this
		// call passes on.
		mRenderer.renderInitAccelerometer(this);
	}

	@Override
	public void onPause() {
		Log.i("activity", "onPause");
		// The native pause runs first, while the GL view is still active.
		mRenderer.renderCorePause();
		super.onPause();
		mGLView.onPause();
	}

	@Override
	public void onResume() {
		Log.i("activity", "onResume");
		// Landscape is requested on every resume, before the GL view resumes.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
		mGLView.onResume();
	}

	@Override
	public void onStop() {
		Log.i("activity", "onStop");
		super.onStop();
	}

	@Override
	public void onRestart() {
		Log.i("activity", "onRestart");
		super.onRestart();
	}

	@Override
	public void onStart() {
		Log.i("activity", "onStart");
		super.onStart();
	}

	@Override
	public void onLowMemory() {
		Log.i("mobileCore", "low memory");
		super.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("mobileCore", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	public void setAccelerometer(boolean on) {

		Log.i("mobileCore", "setAccelerometer");
		if (on) {
			// Uses the older SensorListener API, so readings arrive at onSensorChanged with the
			// sensor given as an int id.
			sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
					SensorManager.SENSOR_DELAY_NORMAL);

		} else
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
		// not used
	}

	/**
	 * Interface method implemented to receive data from the accelerometer Data
	 * is sent from here to the native layer
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// Swaps x and y, negates the new y and divides each axis by 10. A reading of (0, 9.8, 0)
		// becomes (0.98, 0, 0), and (9.8, 0, 0) becomes (0, -0.98, 0).
		mRenderer.renderOnAccelerometer(values[1] / 10, -1 * values[0] / 10,
				values[2] / 10);
	}

	public void setLanguage(String language) {
		mRenderer.setAppLauguage(language);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mRenderer.onKeyDown(keyCode);
		// Returning true consumes every key, including Back, so the default handling never runs
		// for them.
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mRenderer.onKeyUp(keyCode);
		return true;
	}
	@Override
    protected void onDestroy(){
		Log.i("mobileCore", "destory!!!!!");
		mGLView.destory();
		super.onDestroy();
    	// Ends the whole process once the native core and the activity have been torn down.
    	System.exit(0);
    }
}
