/*
 * Runs the native game core on the GL thread and feeds it input collected on the UI thread. Every
 * native call receives the same FileReader, coreActivity and SoundManager. init sets up files,
 * core and sound on the UI thread. onSurfaceCreated sets up graphics and resumes the core on each
 * new surface. onDrawFrame delivers queued touch and key events and then runs one core step. The
 * input handlers and the frame-side drain are synchronized on this renderer, so each frame sees a
 * consistent set of events.
 */
package com.belsatec.mobileCore;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class coreRenderer implements GLSurfaceView.Renderer {

	private SoundManager sm;
	private FileReader fr;
	private AssetManager am;
	

	/** 上一帧时间*/
	private long lastTime = 0;

	private coreActivity acc;	

	
	/**触摸事件*/
	private int touchDownX;
	private int touchDownY;
	
	private int touchMoveX;
	private int touchMoveY;
	
	private int touchUpX;
	private int touchUpY;
	/**
	 * Set on the UI thread and cleared on the GL thread, both under this renderer's lock. Only the
	 * latest position of each kind reaches the next frame.
	 */
	private boolean isTouchDown,isTouchMove,isTouchUp;
	
	private int keyDownCode,keyUpCode;
	private boolean isKeyDown,isKeyUp;
	
	/**
	 * Keys currently held, so repeat downs are dropped. It starts with room for 10 keys and doubles
	 * when full.
	 */
	private int keyDownList[] = new int[10];
	private int keyDownNum = 0;
	
	/**
	 * Key events waiting for the next frame, in arrival order: 1 for down, 2 for up. The arrays
	 * start with room for 20 and double when full.
	 */
	private int keyEvent[] = new int[20];
	private int keyEventNum = 0;
	private int keyEventCode[] = new int[20];
	
	/**
	 * Set at the end of the first onSurfaceCreated, so AppStart runs once while GfxInit and
	 * CoreResume run on every new surface.
	 */
	private boolean hasInited = false;
	
	public coreRenderer() {
		super();
	}

	public void init(coreActivity context) {

		isTouchDown=isTouchMove=isTouchUp=false;
		isKeyDown=isKeyUp=false;
		
		acc = context;		
		fr = new FileReader(context);
		
		sm = new SoundManager();
		sm.initSounds(context);

		// Runs on the UI thread before the GL thread starts. Files come first, then the core with
		// window size 480x320 and the app's private files directory, then sound.
		FileInit(fr, acc, sm);
		CoreInit(fr, acc, sm, 480, 320, context.getFilesDir().getAbsolutePath());
		SoundInit(fr, acc, sm);
	}

	public void destory(){
		renderCoreDestory();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	
		Log.i("activity", "onSurfaceCreated");
		Log.i("mobileCore", "core::init");
		
		// Runs on the GL thread each time a new surface and GL context are created, such as after
		// a resume, so graphics are set up again each time.
		GfxInit(fr, acc, sm, 480, 320);
		CoreResume(fr, acc, sm);
		if(hasInited == false)
			AppStart(fr, acc, sm);
		
		Log.i("mobile", "+++++++++++++++++++++++++"+sm);
		// Reset so that the first frame's dt is measured from this surface's creation.
		lastTime = System.currentTimeMillis();
		
		// The result is only logged; setup goes on either way.
		boolean hasFrameBuff = checkIfContextSupportsExtension(gl,"GL_OES_framebuffer_object");
		if(hasFrameBuff==false){
			Log.i("mobileCore",">>>>>>>>>>>>>>>>>>>not surport frame buffer<<<<<<<<<<<<<<<<<");		
		}
		hasInited = true;
		
	}

	private boolean checkIfContextSupportsExtension(GL10 gl, String desiredExtension) {  
        String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";  
        // The extensions string is padded with spaces between extensions, but not        
        // necessarily at the beginning or end. For simplicity, add spaces at the        
        // beginning and end of the extensions string and the desired extension.
        // This ensures that the first and last extensions are surrounded by spaces.
        return extensions.indexOf(" " + desiredExtension + " ") >= 0;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i("activity", "onSurfaceChanged");
		SetWindowSize(fr, acc, sm, w, h);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		long time = System.currentTimeMillis();
		long dt = time - lastTime;
		lastTime = time;
		
		Log.i("fps", ">>>>>>>>>>dt:"+dt);
		
		// Events are delivered before the core step, so the step sees input that arrived since the
		// last frame.
		updateEvent();
		CoreRun(fr, acc, sm);
	}

	
	public boolean onTouchEvent(final MotionEvent event) {
		return true;
	}
	
	/**
	 * Holds the renderer lock while delivering, so the UI thread cannot change positions or the
	 * key queue mid-drain. Touches go in the order down, move, up, each at most once per frame
	 * with its latest position.
	 */
	private synchronized void updateEvent(){
		if(isTouchDown){
			isTouchDown = false;
			CoreTouchDown(fr,acc,sm,touchDownX,touchDownY);
		}
		if(isTouchMove){
			isTouchMove = false;
			CoreTouchMove(fr,acc,sm,touchMoveX,touchMoveY);
		}
		if(isTouchUp){
			isTouchUp = false;
			CoreTouchUp(fr,acc,sm,touchUpX,touchUpY);
		}
		
		updateKeyEvent();
	}
	
	public synchronized void onTouchDown(float x,float y){
		isTouchDown = true;
		// The cast truncates, so 12.7 becomes 12.
		touchDownX=(int)x;
		touchDownY=(int)y;
	}
	
	public synchronized void onTouchMove(float x,float y){
		isTouchMove = true;
		touchMoveX=(int)x;
		touchMoveY=(int)y;
	}
	
	public synchronized void onTouchUp(float x,float y){
		isTouchUp = true;
		touchUpX=(int)x;
		touchUpY=(int)y;
	}
	
	public void updateKeyEvent(){	
		
		// Delivers queued key events in arrival order, then empties the queue. It relies on its
		// caller holding the lock, as updateEvent does.
		for(int i=0;i<keyEventNum;i++){	
			int event = keyEvent[i];
			if(event == 1){
				CoreKeyDown(fr,acc,sm,keyEventCode[i]);
			}else if(event == 2){
				CoreKeyUp(fr,acc,sm,keyEventCode[i]);
			}
		}
		keyEventNum = 0;
	}
	/** Doubles the key event queue when it is full. */
	private void makeRoomForKeyEvent(){
		if(keyEventNum == keyEvent.length){
			// Grows both arrays together so an event and its key code keep the same index; 20
			// entries become 40.
			keyEvent = Arrays.copyOf(keyEvent, keyEventNum * 2);
			keyEventCode = Arrays.copyOf(keyEventCode, keyEventNum * 2);
		}
	}
	public synchronized void onKeyDown(int key){	
		// A key that is already held is ignored, so auto-repeat downs reach the core only once
		// until that key's up.
		for(int i=0;i<keyDownNum;i++){
			if(keyDownList[i]==key)
				return;
		}
		// Doubles when full, so 10 entries become 20.
		if(keyDownNum == keyDownList.length)
			keyDownList = Arrays.copyOf(keyDownList, keyDownNum * 2);
		keyDownList[keyDownNum++] = key;
		
		makeRoomForKeyEvent();
		keyEvent[keyEventNum] = 1;//for down
		keyEventCode[keyEventNum++] = key;
		isKeyDown = true;
		keyDownCode=key;
		Log.i("key", "key down:  key:"+key);
	}
	public synchronized void onKeyUp(int key){	
		for(int i=0;i<keyDownNum;i++){
			if(keyDownList[i]==key){
				// Shifts the later entries down to keep the held list packed.
				for(int j=i;j<keyDownNum-1;j++)
					keyDownList[j]=keyDownList[j+1];
				keyDownNum--;
				break;
			}
		}
		
		// The up event is queued even when the key was not in the held list.
		makeRoomForKeyEvent();
		keyEvent[keyEventNum] = 2;//for up		
		keyEventCode[keyEventNum++] = key;
		isKeyUp = true;
		keyUpCode=key;
		Log.i("key", "key up:  key:"+key);
	}
	public void renderCoreDestory(){
		CoreDestory(fr, acc, sm);
	}
	public void renderCorePause(){
		CorePause(fr, acc, sm);
	}
	public void renderInitAccelerometer(coreActivity activity){
		initAccelerometer(fr, acc, sm);
	}
	public void renderOnAccelerometer(float x, float y, float z){
		onAccelerometer(fr, acc, sm, x, y, z);
	}
	public void setAppLauguage(String language){
		setLauguage(fr, acc, sm, language);
	}

	private static native void CoreInit(FileReader fr, coreActivity acc,  SoundManager sm,
			int WindowWidth, int WindowHeight, String FilesPath);
	private static native void CoreDestory(FileReader fr, coreActivity acc,  SoundManager sm);
	
	private static native void SetWindowSize(FileReader fr, coreActivity acc, SoundManager sm,
			int WindowWidth, int WindowHeight);
	private static native void setLauguage(FileReader fr, coreActivity acc ,SoundManager sm,
			String language);
	private static native void AppStart(FileReader fr, coreActivity acc ,SoundManager sm);
	private static native void CoreRun(FileReader fr,coreActivity acc,  SoundManager sm);
	private static native void CorePause(FileReader fr,coreActivity acc, SoundManager sm);
	private static native void CoreResume(FileReader fr,coreActivity acc,  SoundManager sm);
	private static native void FileInit(FileReader fr,coreActivity acc,  SoundManager sm);
	private static native void GfxInit(FileReader fr,coreActivity acc, SoundManager sm,
			int WindowWidth, int WindowHeight);
	private static native void SoundInit(FileReader fr,coreActivity acc,  SoundManager sm);

	private static native void initAccelerometer(FileReader fr, coreActivity mainActivity ,SoundManager sm);
	private static native void onAccelerometer(FileReader fr, coreActivity mainActivity,SoundManager sm,
			float x, float y, float z);
	private static native void CoreTouchMultiDown(FileReader fr, coreActivity acc, SoundManager sm,int touchId,int x, int y);
	private static native void CoreTouchMultiUp(FileReader fr, coreActivity acc, SoundManager sm,int touchId,int x, int y);
	private static native void CoreTouchMultiMove(FileReader fr, coreActivity acc, SoundManager sm,int touchId,int x, int y);
	private static native void CoreTouchMove(FileReader fr, coreActivity acc, SoundManager sm, int x, int y);
	private static native void CoreTouchDown(FileReader fr, coreActivity acc, SoundManager sm, int x, int y);
	private static native void CoreTouchUp(FileReader fr, coreActivity acc, SoundManager sm, int x, int y);
	
	private static native void CoreKeyUp(FileReader fr, coreActivity acc, SoundManager sm, int key);
	private static native void CoreKeyDown(FileReader fr, coreActivity acc, SoundManager sm, int key);
}
