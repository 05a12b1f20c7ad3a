/*
 * Loads sounds through SoundManager on a set-up activity and checks the -1 failure results that
 * addSound and playSound return.
 */
package com.belsatec.mobileCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belsatec.cellwar.NDKTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sounds loaded from assets and played, as the core calls the SoundManager that
 * coreRenderer.init sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void loadsAndPlaysAtMostTwiceIn100ms() {
		SoundManager sm = new SoundManager();
		sm.initSounds(Robolectric.buildActivity(NDKTest.class).setup().get());
		int id = sm.addSound("/a.ogg");
		assertNotEquals(-1, id);
		assertEquals(-1, sm.addSound("/missing.ogg"));
		// canPlaySound is static and shared, so it is restored in finally. With it off, even an
		// existing asset is refused.
		coreActivity.canPlaySound = false;
		try {
			assertEquals(-1, sm.addSound("a.ogg"));
		} finally {
			coreActivity.canPlaySound = true;
		}
		assertNotEquals(-1, sm.playSound(id, 1.0f, true));
		assertNotEquals(-1, sm.playSound(id, 1.0f, false));
		// A third play straight after two others is refused, keeping to at most two plays within
		// 100 ms.
		assertEquals(-1, sm.playSound(id, 1.0f, false));
	}
}
