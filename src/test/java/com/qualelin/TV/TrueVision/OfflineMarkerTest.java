/*
 * Checks markers on an offline TrueVision: adding, lighting and removing them on the shown image,
 * tapping them, and the static marker, attribute and symbol database calls. Each test gets a fresh
 * control and a newly built package, so database writes do not carry from one test to the next.
 * icons() walks the children of the TrueVisionOffline child and collects the MarkerForShow views.
 * shown() and ids() turn those views into marker infos and IDs, so whole lists can be compared.
 */
package com.qualelin.TV.TrueVision;

import static com.qualelin.sample.SamplePackage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.sample.SamplePackage;

/** Markers on the shown offline image, the marker database and the symbols, on the sample package. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineMarkerTest {

	private TrueVision trueVision;

	@Before
	public void initOffline() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		trueVision = new TrueVision(activity);
		activity.setContentView(trueVision);
		// Builds a new package per test, since several tests write markers and symbols into its
		// database.
		trueVision.ldTVInit(DataTypeEnum.offLine_Type, SamplePackage.build(Files.createTempDirectory("pkg").toFile()).getAbsolutePath());
	}

	/** The marker views shown over the DMI view, in the order they were added. */
	private List<MarkerForShow> icons() {
		List<MarkerForShow> icons = new ArrayList<>();
		for (int i = 0; i < trueVision.getChildCount(); i++) {
			if (trueVision.getChildAt(i) instanceof TrueVisionOffline) {
				// Marker views are children of the DMI view, not of TrueVision itself.
				ViewGroup dmi = (ViewGroup) trueVision.getChildAt(i);
				for (int j = 0; j < dmi.getChildCount(); j++) {
					if (dmi.getChildAt(j) instanceof MarkerForShow) {
						icons.add((MarkerForShow) dmi.getChildAt(j));
					}
				}
			}
		}
		return icons;
	}

	private List<MarkerInfo> shown() {
		List<MarkerInfo> markers = new ArrayList<>();
		for (MarkerForShow icon : icons()) {
			markers.add(icon.getMarkerInfo());
		}
		return markers;
	}

	private static List<String> ids(List<MarkerInfo> markers) {
		List<String> ids = new ArrayList<>();
		for (MarkerInfo m : markers) {
			ids.add(m.getId());
		}
		return ids;
	}

	@Test
	public void markersAddDeleteLightAndCleanOnTheShownImage() throws Exception {
		trueVision.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003);
		String img = trueVision.getImageID();
		File pngs = Files.createTempDirectory("symbols").toFile();
		// A 30-pixel-wide picture under the symbol folder; the "bench" symbol name finds it, which
		// is why marker C's bitmap is 30 wide.
		Files.write(new File(pngs, "bench_1.png").toPath(), SamplePackage.picture(7, 30, 20));
		Bitmap own = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);

		// Each marker is placed at x and y fractions of the image. A marker added by symbol GUID
		// takes that symbol's name, tag and its 24-pixel bitmap.
		trueVision.addMarker("A", "tree", img, 0.5, 0.5, SYMBOL_GUIDS[0]);
		trueVision.addMarker("B", "mine", img, 0.1, 0.1, own);
		trueVision.addMarkerBySymbolName("C", "bench", img, 0.9, 0.9, "bench", pngs.getAbsolutePath());
		trueVision.addMarker("D", "unknown", img, 0.2, 0.8, "SYM-none");

		List<MarkerInfo> markers = shown();
		assertEquals(List.of("A", "B", "C", "D"), ids(markers));
		assertEquals("tree", markers.get(0).getText());
		assertEquals(SYMBOL_NAMES[0], markers.get(0).getSymbolName());
		assertEquals(SYMBOL_TAGS[0], markers.get(0).getSymbolTag());
		assertEquals(24, markers.get(0).getMarkerBm().getWidth());
		assertEquals(own, markers.get(1).getMarkerBm());
		assertEquals(30, markers.get(2).getMarkerBm().getWidth());
		// An unknown symbol GUID falls back to the bundled default marker (40*40) with no symbol name.
		assertNull(markers.get(3).getSymbolName());
		assertEquals(40, markers.get(3).getMarkerBm().getWidth());
		// Reusing an ID fails with addMakerIterate and adds nothing, so four markers stay shown.
		try {
			trueVision.addMarker("A", "again", img, 0.3, 0.3, own);
			fail("a second marker with the same ID must fail");
		} catch (TrueMapException e) {
			assertEquals(ExceptionEnum.addMakerIterate, e.getSign());
		}
		assertEquals(4, shown().size());

		// Only the lit marker gets a red background; the others keep none.
		trueVision.lightMarker("C");
		assertEquals(Color.RED, ((ColorDrawable) icons().get(2).getBackground()).getColor());
		assertNull(icons().get(0).getBackground());
		// Deleting by ID alone and deleting by ID with the image ID both remove the marker.
		trueVision.deleteMarker("B");
		trueVision.deleteMarker("C", img);
		assertEquals(List.of("A", "D"), ids(shown()));
		trueVision.cleanMarker();
		assertTrue(shown().isEmpty());
		// a symbol folder that is not there gives the default marker
		trueVision.addMarkerBySymbolName("E", "bench", img, 0.4, 0.4, "bench", new File(pngs, "none").getPath());
		assertEquals(40, shown().get(0).getMarkerBm().getWidth());
	}

	@Test
	public void tapOnAMarkerReachesImageMarkerSelected() throws Exception {
		trueVision.locImgByLonlat(dmiLon(1), ROAD_LAT, 0.00003);
		List<MarkerInfo> selected = new ArrayList<>();
		List<ImageTouchEvent> clicks = new ArrayList<>();
		trueVision.setOnTouchViewClick(new ImageTouchListener() {
			public void imageTouch(ImageTouchEvent e) {
			}

			public void imageClick(ImageTouchEvent e) {
				clicks.add(e);
			}

			public void imageHold(ImageTouchEvent e) {
			}

			public void imageonDoubleTap(ImageTouchEvent e) {
			}

			public void imageFling(ImageTouchEvent e1, ImageTouchEvent e2, float vx, float vy) {
			}

			public void imageMarkerSelected(ImageTouchEvent e, ArrayList<MarkerInfo> list) {
				selected.addAll(list);
			}

			public void controlBtnSelected(String tag) {
			}

			public void controlBtnHold(String tag) {
			}
		});
		trueVision.addMarker("A", "tree", trueVision.getImageID(), 0.5, 0.5, SYMBOL_GUIDS[0]);

		// Lay out and draw one frame, as the screen is before a user taps.
		shadowOf(Looper.getMainLooper()).idle();
		trueVision.draw(new Canvas(Bitmap.createBitmap(trueVision.getWidth(), trueVision.getHeight(), Bitmap.Config.ARGB_8888)));
		// The icon's bounds are only known after the layout and draw above.
		MarkerForShow icon = icons().get(0);

		// A tap on the centre of the icon goes to imageMarkerSelected with marker A and raises no
		// click.
		tap((icon.getLeft() + icon.getRight()) / 2f, (icon.getTop() + icon.getBottom()) / 2f);
		assertEquals(List.of("A"), ids(selected));
		assertTrue(clicks.isEmpty());
		// A tap near the corner, away from the marker, gives a plain click and selects nothing
		// more.
		tap(2, 2);
		assertEquals(1, clicks.size());
		assertEquals(1, selected.size());
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		trueVision.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		trueVision.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Moves the clock 400 ms so any delayed tap callback runs before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void markerDatabaseStoresSearchesAndDeletes() throws Exception {
		String img = imageId(DMI[2], "3");
		// No image needs to be shown for the database calls; addMarkerToDb returns the new
		// marker's GUID, which the later calls use.
		String guid = TrueVision.addMarkerToDb("sign", img, 0.25, 0.75, SYMBOL_GUIDS[1]);
		assertTrue(TrueVision.addMarkerAttribute(guid, "kind", "birch"));
		// Names and values are parallel arrays, paired by index.
		assertTrue(TrueVision.addMarkerAttribute(guid, new String[] { "height", "owner" }, new String[] { "7", "city" }));

		MarkerInfo m = TrueVision.searchMarkerByMarkerGuid(guid);
		assertEquals(List.of(guid, "sign", img, SYMBOL_NAMES[1], SYMBOL_TAGS[1]),
				List.of(m.getId(), m.getText(), m.getImageID(), m.getSymbolName(), m.getSymbolTag()));
		assertEquals(0.25, m.getImageXScale(), 1e-9);
		assertEquals(0.75, m.getImageYScale(), 1e-9);
		// The package's own marker on camera "1" of DMI[0] sits 0.00002 east of that station.
		MarkerInfo sample = TrueVision.searchMarkersByImageID(imageId(DMI[0], "1")).get(0);
		assertEquals(MARKER_GUIDS[0], sample.getId());
		assertEquals(dmiLon(0) + 0.00002, sample.getLon(), 1e-9);
		assertEquals(List.of(guid), ids(TrueVision.searchMarkersByImageID(img)));

		List<String> attributes = new ArrayList<>();
		for (MarkerAttribute a : TrueVision.getMarkerAttribute(guid)) {
			attributes.add(a.getAttributeName() + "=" + a.getAttributeValue());
		}
		// Attributes come back in the order they were added.
		assertEquals(List.of("kind=birch", "height=7", "owner=city"), attributes);
		// height and kind also exist on the package's own markers; only owner is new, so the keys
		// form a set of three.
		assertEquals(Set.of("height", "kind", "owner"), Set.copyOf(TrueVision.getMarkerAttributeKeys()));
		assertEquals(img, TrueVision.getImageIDByAttribute("owner", "city"));
		// The package's marker has kind oak, which leads back to its image.
		assertEquals(imageId(DMI[0], "1"), TrueVision.getImageIDByAttribute("kind", "oak"));
		assertNull(TrueVision.getImageIDByAttribute("kind", "palm"));
		// Of the kind values, only birch matches "b"; an empty pattern returns every height: 7
		// from this test, plus 5 and 12 from the package.
		assertEquals(List.of("birch"), TrueVision.getAttributeLikeList("kind", "b"));
		assertEquals(Set.of("12", "5", "7"), Set.copyOf(TrueVision.getAttributeLikeList("height", "")));

		// Deleting a marker also drops its attributes.
		assertTrue(TrueVision.deleteMarkerFromDb(guid));
		assertTrue(TrueVision.searchMarkersByImageID(img).isEmpty());
		assertTrue(TrueVision.getMarkerAttribute(guid).isEmpty());
		assertTrue(TrueVision.deleteMarkerByImageFromDb(imageId(DMI[1], "1")));
		assertTrue(TrueVision.searchMarkersByImageID(imageId(DMI[1], "1")).isEmpty());
		// An unknown marker GUID has no pixel shape to read.
		try {
			TrueVision.searchMarkerByMarkerGuid(MARKER_GUIDS[1]);
			fail("an unknown marker GUID must fail");
		} catch (TrueMapException e) {
			assertEquals(ExceptionEnum.stringAnlayErr, e.getSign());
		}
	}

	@Test
	public void circleSearchFiltersByBoxAndSymbolName() throws Exception {
		// The package marker lies 0.00002 east and 0.00003 north of the centre. A radius of 5
		// finds only it, and its distance is their hypotenuse, about 0.000036.
		List<MarkerForAR> near = TrueVision.searchMarkerByCircleEx(dmiLon(0), ROAD_LAT, 5);
		assertEquals(1, near.size());
		MarkerForAR m = near.get(0);
		assertEquals(List.of(MARKER_GUIDS[0], imageId(DMI[0], "1"), SYMBOL_NAMES[0]), List.of(m.getMarkerGuid(), m.getImageID(), m.getName()));
		assertEquals(dmiLon(0) + 0.00002, m.getLon(), 1e-9);
		assertEquals(ROAD_LAT + 0.00003, m.getLat(), 1e-9);
		assertEquals(Math.hypot(0.00002, 0.00003), m.getDistance(), 1e-9);
		assertEquals(24, m.getMarkerBm().getWidth());
		// A radius of 20 finds both package markers.
		assertEquals(2, TrueVision.searchMarkerByCircleEx(dmiLon(0), ROAD_LAT, 20).size());
		// The name filter keeps only markers whose symbol is named in the array.
		List<MarkerForAR> lamps = TrueVision.searchMarkerByCircleEx(dmiLon(0), ROAD_LAT, 20, new String[] { SYMBOL_NAMES[1] });
		assertEquals(List.of(MARKER_GUIDS[1]), List.of(lamps.get(0).getMarkerGuid()));
		assertEquals(1, lamps.size());
	}

	@Test
	public void symbolsAreListedFoundAndAdded() throws Exception {
		assertEquals(List.of(SYMBOL_GUIDS), List.of(TrueVision.getSymbolGuids()));
		// The package holds two symbols, SYM-1 and SYM-2.
		assertEquals(List.of("plant_tree", "street_lamp"), List.of(TrueVision.getSymbolNameAndTags()));
		assertEquals(SYMBOL_GUIDS[1], TrueVision.getSymbolGuid(SYMBOL_TAGS[1], SYMBOL_NAMES[1]));
		// A lookup needs the tag and name of the same symbol; a mixed pair finds nothing.
		assertNull(TrueVision.getSymbolGuid(SYMBOL_TAGS[0], SYMBOL_NAMES[1]));

		Bitmap bench = Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888);
		bench.eraseColor(Color.BLUE);
		// The new symbol is listed after the existing two, and a marker that uses it gets this
		// 16-pixel blue bitmap.
		assertTrue(TrueVision.addMarkerSymbol("SYM-3", "bench", "park", bench));
		assertEquals(List.of("SYM-1", "SYM-2", "SYM-3"), List.of(TrueVision.getSymbolGuids()));
		assertEquals("SYM-3", TrueVision.getSymbolGuid("park", "bench"));
		MarkerInfo m = TrueVision.searchMarkerByMarkerGuid(TrueVision.addMarkerToDb("b", imageId(DMI[0], "1"), 0.5, 0.5, "SYM-3"));
		assertEquals("bench", m.getSymbolName());
		assertEquals(16, m.getMarkerBm().getWidth());
		assertEquals(Color.BLUE, m.getMarkerBm().getPixel(3, 3));
	}
}
