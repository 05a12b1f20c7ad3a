/*
 * Loads and plays short sound effects for the native core through one SoundPool. initSounds must
 * run first, because the other methods use the pool, list and managers it creates. addSound turns
 * an asset into a pool sample id; playSound starts a sample and records the returned stream id in
 * mSoundPoolList; stopSound and stopAllSound stop streams by those ids. playSound also caps how
 * many sounds start within a short window, using lastTime and soundCount.
 */
package com.belsatec.mobileCore;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 声音管理器
 */
public class SoundManager {

	/**
	 * Gets one entry per playSound call, holding the stream id that SoundPool.play returned.
	 */
	private List<Integer> mSoundPoolList;
	/** 声音池 */
	private SoundPool mSoundPool;

	private Context mContext;

	/** 音频管理器 */
	private AudioManager mAudioManager;
	private AssetManager mAssetManager;
	
	private long lastTime;

	private int soundCount;

	/**
	 * 初始化函数
	 */
	public void initSounds(Context theContext) {
		mContext = theContext;

		// Up to 50 streams can play at once on the music stream. The last argument is the
		// sample-rate conversion quality.
		mSoundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolList = new ArrayList<Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mAssetManager = mContext.getAssets();
		lastTime = System.currentTimeMillis();
		soundCount = 0;
	}

	public int addSound(String filename) {
		// -1 is the failure value for callers. It is returned when sound is off or when the asset
		// cannot be opened as a descriptor.
		if(coreActivity.canPlaySound == false)
			return -1;
		
		Log.i("mobileCore", "add sound :" + filename);
		if ((filename.charAt(0) == '/') || (filename.charAt(0) == '\\'))
			filename = filename.substring(1);
		
		AssetFileDescriptor afd = null;
		try {
			afd = mAssetManager.openFd(filename);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("mobileCore", "create sound error!" + e.toString());
			return -1;
		}
		// The second argument is the load priority. The result is the sample id that playSound
		// later receives.
		int i = mSoundPool.load(afd, 1);
		// SoundPool keeps its own copy of the descriptor, so this one is closed.
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("mobileCore", ">>>>>>>>>>>>>>>>>>> load sound" + filename
				+ "  id:" + i);
		return i;
	}

	public void addSound(String filename, AssetFileDescriptor afd) {
	}

	public void addSound(String filename, int buff_index) {

	}

	public void playLoopedSound(int index) {

	}
	
	public int playSound(int id, float volume, boolean loop) {
		long time = System.currentTimeMillis();
		// The window restarts once more than 100 ms have passed since it began. For a window
		// starting at 0 ms, calls at 10, 30 and 60 ms count 1, 2 and 3, so the third returns -1. A
		// call at 120 ms has dt 120 and starts a new window at count 1.
		long dt = time-lastTime;
		if(dt > 100){
			soundCount=0;
			lastTime = time;
		}
		soundCount ++;
		// 100毫秒内最多播放两个声音
		if(soundCount>2){
			return -1;
		}
		
		Log.i("mobileCore", ">>>>>>>>>>>>>>>>>>> play sound:"+id);
		int streamVolume;
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = (int) (streamMaxVolume * volume*0.2f);
		Log.i("mobileCore", ">>>>>>>>>>>>>>>>>>> max:" + streamMaxVolume
				+ " volume:" + volume + "last:" + streamVolume);

		int pid = -1;
		// A loop count of 0 plays once and -1 repeats until stopped. The same volume goes to the
		// left and right channels.
		if (loop == false)
			pid = mSoundPool.play(id, volume, volume, 1, 0, 1.0f);
		else
			pid = mSoundPool.play(id, volume, volume, 1, -1, 1.0f);

		// Every stream id is kept, including 0 when play fails. Entries leave the list only
		// through stopSound.
		mSoundPoolList.add(pid);

		return pid;
	}

	public void setVolume(int id, float volume) {
		Log.i("mobileCore","in java::set volume");
		mSoundPool.setVolume(id, volume, volume);

	}
	
	public void stopSound(int id){
		for(int i=0;i<mSoundPoolList.size();i++){
			int pid = mSoundPoolList.get(i);
			// Removes only the first matching entry.
			if(pid == id){
				mSoundPoolList.remove(i);
				break;
			}
		}
		mSoundPool.stop(id);
	}
	
	public void stopAllSound() {
		Log.i("mobileCore", ">>>>>>>>>>>>>>>>>>> stop all sound");
		for(int i=0;i<mSoundPoolList.size();i++){
			int id = mSoundPoolList.get(i);
			// Zeroes each stream's volume before stopping it. The list itself is not emptied.
			setVolume(id,0);
			mSoundPool.stop(id);
		}
	}
}
