/*
 * Exercises the shared tile cache TrueVision.tvCache end to end. Opening it in a temporary
 * directory creates ImagCacheData.db, and tiles are stored and found by an image ID plus four
 * integer keys. Once the size limit is passed the oldest tile is dropped, clearCahce empties the
 * cache, and a deinitialized cache answers nothing until it is reopened. The shadow system clock
 * is advanced between puts so they carry different times. tearDown closes the cache and restores
 * the limit, because the cache is static and shared by every test.
 */
package com.qualelin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import android.graphics.Bitmap;

import com.qualelin.TV.TrueVision.TrueVision;

/** The tile cache TrueVision.tvCache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheSystemTest {

	@After
	public void tearDown() throws Exception {
		TrueVision.tvCache.deinitialize();
		// Puts back a limit of 1024 * 20 = 20480 after the test lowered it to 20.
		TrueVision.tvCache.setCacheLIM(1024 * 20);
	}

	@Test
	public void tilesArePutFoundEvictedPastTheLimitAndCleared() throws Exception {
		CacheSystem cache = TrueVision.tvCache;
		File dir = Files.createTempDirectory("tile-cache").toFile();
		// The directory is passed with a trailing slash; the assert below expects the database
		// file directly inside it.
		cache.initialize(dir.getAbsolutePath() + "/");
		assertTrue(new File(dir, "ImagCacheData.db").exists());

		// the first tile is put in mid-October 1970, the second a month later
		ShadowSystemClock.advanceBy(Duration.ofDays(287));
		Bitmap tile = noise(1);
		cache.put("img-1", 0, 0, 2, 1, tile);
		assertTrue(cache.contains("img-1", 0, 0, 2, 1));
		// A different value in any key position, or another image ID, is a miss.
		assertFalse(cache.contains("img-1", 1, 0, 2, 1));
		assertFalse(cache.contains("img-2", 0, 0, 2, 1));
		Bitmap back = cache.get("img-1", 0, 0, 2, 1);
		assertEquals(64, back.getWidth());
		assertEquals(tile.getPixel(10, 20), back.getPixel(10, 20));
		// get returns null on a miss, here because the third key is 3 instead of 2.
		assertNull(cache.get("img-1", 0, 0, 3, 1));

		// each noise tile is some 12 KB; past the limit the oldest tile goes
		cache.setCacheLIM(20);
		ShadowSystemClock.advanceBy(Duration.ofDays(31));
		cache.put("img-1", 1, 0, 2, 1, noise(2));
		cache.put("img-1", 2, 0, 2, 1, noise(3));
		assertTrue(cache.contains("img-1", 2, 0, 2, 1));
		assertTrue(cache.contains("img-1", 1, 0, 2, 1));
		// Tile 0, put 31 days before the other two, is the one evicted; tiles 1 and 2 remain.
		assertFalse(cache.contains("img-1", 0, 0, 2, 1));

		cache.clearCahce();
		assertFalse(cache.contains("img-1", 2, 0, 2, 1));

		// after deinitialize the cache answers nothing until it is opened again, with what was kept
		cache.put("img-9", 0, 0, 0, 1, tile);
		cache.deinitialize();
		// While closed, even a tile put just before is reported absent.
		assertFalse(cache.contains("img-9", 0, 0, 0, 1));
		cache.initialize(dir.getAbsolutePath() + "/");
		// Reopening the same directory finds img-9 again, so it was kept in the database file.
		assertTrue(cache.contains("img-9", 0, 0, 0, 1));
	}

	/**
	 * Builds a 64x64 tile of seeded random colours; the same seed always gives the same pixels, so
	 * different seeds give different tiles.
	 */
	private static Bitmap noise(long seed) {
		Random random = new Random(seed);
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				bm.setPixel(x, y, 0xff000000 | random.nextInt(0x1000000));
		return bm;
	}
}
