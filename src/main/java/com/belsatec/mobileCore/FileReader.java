/*
 * Opens game files for native code by name. fopen wraps a read-only asset in File, and
 * SavefileOpen wraps a private app file in SaveFile; each returns null when the open fails.
 */
package com.belsatec.mobileCore;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class FileReader {

	private AssetManager _am;
	
	private Context mContext;
	
	public FileReader(Context context){
		mContext = context;
		_am = mContext.getAssets();
	}

	public File fopen(String filename) {
		// Drops a single leading slash or backslash, since asset and private file names are
		// relative. An empty name throws at charAt(0).
		if ((filename.charAt(0) == '/') || (filename.charAt(0) == '\\'))
			filename = filename.substring(1);
		Log.i("mobileCore","in Java:loading file:" + filename);
		File fp = new File();
		if (fp.fopen(_am, filename) == 1)
			return fp;
		else
			return null;
	}
	
	public SaveFile SavefileOpen(String filename,boolean isread) {
		if ((filename.charAt(0) == '/') || (filename.charAt(0) == '\\'))
			filename = filename.substring(1);
		Log.i("mobileCore","in Java:loading file:" + filename);
		SaveFile fp = new SaveFile(mContext);
		if (fp.fopen(_am, filename,isread) == 1)
			return fp;
		else
			return null;
	}
	
	public void hold() {
		System.out.println("hold!!!");
	}
}
