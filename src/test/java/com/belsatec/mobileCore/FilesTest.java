/*
 * Exercises FileReader's two kinds of handle, read-only game files from fopen and save files from
 * SavefileOpen, through the C-style calls the core makes: open, then fgets, fread, fseek, ftell
 * and feof, then fclose. Every read lands in a fresh zeroed buffer so that text() can recover what
 * was written as a C string. The traced positions require lines.txt to hold the 12 bytes
 * "abcdefg\nxyz\n".
 */
package com.belsatec.mobileCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsatec.cellwar.NDKTest;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Game files and save files, called as the core calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private FileReader reader;
	private byte[] buff;

	@Before
	public void launch() {
		// The reader is built on a fully set-up NDKTest activity, so it can reach that activity's
		// assets and files directory.
		reader = new FileReader(Robolectric.buildActivity(NDKTest.class).setup().get());
	}

	/** The C string that the last call left in a fresh buffer. */
	private String text() {
		// Stops at the first zero byte or at the buffer end. Because fresh() zeroes the buffer
		// before each call, leftovers from an earlier, longer read cannot trail the result.
		int end = 0;
		while (end < buff.length && buff[end] != 0)
			end++;
		return new String(buff, 0, end, StandardCharsets.US_ASCII);
	}

	private byte[] fresh() {
		return buff = new byte[100];
	}

	@Test
	public void readsGameFiles() {
		assertNull(reader.fopen("missing.txt"));
		File f = reader.fopen("/lines.txt");
		// Unlike C's fgets, a limit of 4 yields four characters, not three.
		assertEquals(1, f.fgets(fresh(), 4));
		assertEquals("abcd", text());
		assertEquals(4, f.ftell());
		// The line stops at the newline and drops it from the buffer, yet ftell counts it: "efg"
		// plus '\n' moves the position from 4 to 8.
		assertEquals(1, f.fgets(fresh(), 100));
		assertEquals("efg", text());
		assertEquals(8, f.ftell());
		assertFalse(f.feof());
		assertEquals(4, f.fread(fresh(), 100));
		assertEquals("xyz\n", text());
		assertTrue(f.feof());
		// At the end, fread reports -1 but fgets reports 0, and neither moves the position from
		// 12.
		assertEquals(-1, f.fread(fresh(), 100));
		assertEquals(0, f.fgets(fresh(), 100));
		assertEquals(12, f.ftell());

		// Origin 2 counts back from the end: 12 - 3 = 9.
		assertEquals(0, f.fseek(3, 2));
		assertEquals(9, f.ftell());
		assertEquals(3, f.fread(fresh(), 100));
		assertEquals("yz\n", text());
		// Origin 0 is absolute and origin 1 is relative, so 2 then +3 gives 5.
		assertEquals(0, f.fseek(2, 0));
		assertEquals(0, f.fseek(3, 1));
		assertEquals(5, f.ftell());
		assertEquals(2, f.fread(fresh(), 2));
		assertEquals("fg", text());
		f.fclose();
	}

	private void save(String name, String contents) {
		SaveFile w = reader.SavefileOpen(name, false);
		assertEquals(contents.length(), w.fwrite(contents.getBytes(StandardCharsets.US_ASCII), contents.length()));
		w.fclose();
	}

	@Test
	public void savesAndLoads() {
		// Opening a save file that does not exist for reading returns null, not an empty handle.
		assertNull(reader.SavefileOpen("/none.sav", true));
		// Saved as "/game.sav" but read back as "game.sav", so a leading slash names the same save
		// file.
		save("/game.sav", "line1\nline2\n");
		SaveFile f = reader.SavefileOpen("game.sav", true);
		assertEquals(1, f.fgets(fresh(), 3));
		assertEquals("lin", text());
		assertEquals(1, f.fgets(fresh(), 100));
		assertEquals("e1", text());
		assertEquals(1, f.fgets(fresh(), 100));
		assertEquals("line2", text());
		assertEquals(12, f.ftell());
		assertTrue(f.feof());
		assertEquals(-1, f.fread(fresh(), 100));
		assertEquals(12, f.ftell());

		// 12 - 6 = 6, and seeking back clears the end-of-file flag.
		assertEquals(0, f.fseek(6, 2));
		assertEquals(6, f.ftell());
		assertFalse(f.feof());
		assertEquals(1, f.fgets(fresh(), 100));
		assertEquals("line2", text());
		assertEquals(0, f.fseek(4, 0));
		assertEquals(0, f.fseek(2, 1));
		assertEquals(6, f.fread(fresh(), 100));
		assertEquals("line2\n", text());
		f.fclose();

		// A shorter write replaces the whole earlier contents, so only the single byte "x"
		// remains.
		save("game.sav", "x");
		f = reader.SavefileOpen("game.sav", true);
		assertEquals(1, f.fread(fresh(), 100));
		assertEquals("x", text());
		assertTrue(f.feof());
		f.fclose();
	}
}
