/*
 * Connects the renderer to the screen. The constructor initializes the renderer and then starts
 * its GL thread. Touch and key events arriving on the UI thread go to the renderer, which queues
 * them for the next frame.
 */
package com.belsatec.mobileCore;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

class coreGLSurfaceView extends GLSurfaceView {

	coreRenderer mRenderer;

	public coreGLSurfaceView(coreActivity context, coreRenderer render) {
		super(context);
		mRenderer = render;
		// init must run before setRenderer, which starts the GL thread that calls the renderer's
		// surface callbacks.
		mRenderer.init(context);
		setRenderer(mRenderer);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		mRenderer.onTouchEvent(event);
		// Passes only the first pointer's position, and only for down, move and up. Returning true
		// keeps the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float touchX = event.getX();
			float touchY = event.getY();
			mRenderer.onTouchDown(touchX, touchY);

		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			float touchX = event.getX();
			float touchY = event.getY();
			mRenderer.onTouchMove(touchX, touchY);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			float touchX = event.getX();
			float touchY = event.getY();
			mRenderer.onTouchUp(touchX, touchY);
		}

		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mRenderer.onKeyDown(keyCode);
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mRenderer.onKeyUp(keyCode);
		return true;
	}
	
	public void destory(){
		mRenderer.destory();
	}
}
