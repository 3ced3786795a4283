package com.qualelin.example;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Marker.MarkerForShow;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.host.ShadowGLSurfaceView;
import com.qualelin.sample.DataServer;
import com.qualelin.sample.SamplePackage;

/**
 * The example: Robolectric plays the host app. It puts a TrueVision in an Activity, opens the
 * sample package offline, locates, steps, adds a marker, switches to the panorama and back, then
 * opens the same package through the data server and locates once online. Each result is printed
 * in one line, and a screenshot of the control with its marker goes to target/example/truevision.png.
 * Run it with: mvn -q test -Dtest=TrueVisionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrueVisionExample {

	@Test
	public void run() throws Exception {
		// The output paths are relative to the working directory, so the package, cache and
		// screenshot land under target/example of the directory the run starts in.
		File out = new File("target/example");
		File dir = SamplePackage.build(new File(out, "package"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		TrueVision tv = newTrueVision();
		tv.ldTVInit(DataTypeEnum.offLine_Type, dir.getAbsolutePath());
		tv.locImgByLonlat(SamplePackage.dmiLon(1), SamplePackage.ROAD_LAT, 0.00003);
		print("offline locate", tv);
		tv.findNextImage();
		print("next station", tv);
		tv.addMarker("marker-1", "a tree", tv.getImageID(), 0.5, 0.6, SamplePackage.SYMBOL_GUIDS[0]);
		print("marker added", tv);
		screenshot(tv, new File(out, "truevision.png"));

		// The panorama loads in the background; the get-image listener hears when its image is up.
		AtomicBoolean loaded = new AtomicBoolean();
		// One proxy handler answers every ImageGetListener method and returns null. A listener
		// method with a primitive return type would throw on unboxing that null.
		tv.setOnGetImage((ImageGetListener) Proxy.newProxyInstance(ImageGetListener.class.getClassLoader(),
				new Class<?>[] { ImageGetListener.class }, (proxy, method, args) -> {
					// compareAndSet(false, …) lets the flag go from false to true only. A later
					// callback that reports false cannot clear it again.
					loaded.compareAndSet(false, method.getName().equals("getSmallImageComplete") && (Boolean) args[0]);
					return null;
				}));
		// The listener is set before the switch so that a completion arriving at once is not
		// missed.
		tv.setImageType(ImageTypeEnum.panorama_Type);
		await(loaded::get);
		print("panorama", tv);
		tv.setImageType(ImageTypeEnum.oneDMI_Type);
		print("back to DMI", tv);
		tv.ldTVClear();

		DataServer server = new DataServer(dir);
		try {
			// These are static fields, so they hold for every TrueVision in the process. They are
			// set before the online control is created and initialised.
			ConfigureUtils.serverAddress = "http://127.0.0.1:" + server.port();
			ConfigureUtils.onlineDateVersion = 1;
			TrueVision online = newTrueVision();
			online.ldTVInit(DataTypeEnum.onLine_Type, new File(out, "cache").getAbsolutePath());
			online.locImgByLonlat(SamplePackage.dmiLon(3), SamplePackage.ROAD_LAT, 0.00003, "1");
			// isHaveImage may throw until the image is ready; await counts that as not yet done.
			await(online::isHaveImage);
			print("online locate", online);
		} finally {
			server.stop();
			// These run in finally, so the server stops and the cache is deinitialised even when a
			// step above throws.
			TrueVision.tvCache.deinitialize();
		}
	}

	private static TrueVision newTrueVision() {
		// setup() takes the Activity through create, start and resume, so the control attaches and
		// gets a layout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TrueVision tv = new TrueVision(activity);
		activity.setContentView(tv);
		return tv;
	}

	private static void print(String step, TrueVision tv) throws Exception {
		// Runs the work posted to the main looper, so the printed state includes it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(step + ": station " + tv.getCurrentStation().getStationId() + ", image " + tv.getImageID()
				+ ", camera " + tv.getCameraID() + ", yaw " + tv.getCurYaw() + ", markers " + markers(tv));
	}

	private static int markers(View v) {
		int n = v instanceof MarkerForShow ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += markers(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	/** Runs the main looper until the background work is done; a call that throws is not done yet. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Makes at most 1000 rounds of 10 ms, about 10 s. After that it returns quietly and the
		// caller carries on with whatever state there is.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (done.call()) {
					return;
				}
			} catch (Exception notYet) {
			}
			Thread.sleep(10);
		}
	}

	private static void screenshot(View v, File file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// createBitmap throws for a zero width or height, so the view must already have been laid
		// out; the idle() above runs that layout.
		Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream(file)) {
			// PNG ignores the quality value; 100 only fills the argument.
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("screenshot: " + file.getPath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}
}
