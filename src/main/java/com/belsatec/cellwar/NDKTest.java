/*
 * Starts the game activity. It loads the native testGame library when the class loads, then passes
 * the language string from resources to the native core.
 */
package com.belsatec.cellwar;

import android.os.Bundle;

import com.belsatec.mobileCore.coreActivity;

public class NDKTest extends coreActivity {
	
	static{
		System.loadLibrary("testGame");
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Set before super.onCreate, which starts the native core. SoundManager.addSound refuses
    	// to load sounds while this flag is false.
    	coreActivity.canPlaySound=true;
        super.onCreate(savedInstanceState);
        
        //设置语言支持
        String language = getString(R.string.LANGUAGE);
        setLanguage(language);
    }
}
