// Stands in for the GPU: a Robolectric shadow of android.opengl.GLSurfaceView over a GL10 that draws nothing.
package com.qualelin.host;

import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the renderer and the GLWrapper and runs, on one GL thread of its own, the queued events,
 * onSurfaceCreated (posted when the view is attached, again on resume after a pause),
 * onSurfaceChanged with the view's size and onDrawFrame on every requestRender. The GL hands out
 * texture ids and answers every other call with 0, false or null.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
	private static final AtomicInteger textureIds = new AtomicInteger();
	private static final GL10 GPU = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
					for (int i = 0; i < (int) args[0]; i++) {
						((int[]) args[1])[(int) args[2] + i] = textureIds.incrementAndGet();
					}
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
			});

	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private GLSurfaceView.GLWrapper wrapper;
	private GL10 gl;
	private int width;
	private int height;
	private final ThreadPoolExecutor glThread = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "GLThread stand-in");
				t.setDaemon(true);
				return t;
			});

	public ShadowGLSurfaceView() {
		glThread.allowCoreThreadTimeOut(true);
	}

	public GLSurfaceView.Renderer getRenderer() {
		return renderer;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setGLWrapper(GLSurfaceView.GLWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * The mode is ignored, so frames come only from requestRender and create; GLSurfaceView in
	 * RENDERMODE_CONTINUOUSLY draws frame after frame on its own.
	 */
	@Implementation
	protected void setRenderMode(int mode) {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		glThread.execute(r);
	}

	@Implementation
	protected void requestRender() {
		glThread.execute(this::draw);
	}

	@Implementation
	protected void onPause() {
		glThread.execute(() -> gl = null);
	}

	@Implementation
	protected void onResume() {
		glThread.execute(this::create);
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		new Handler(Looper.getMainLooper()).post(() -> glThread.execute(this::create));
	}

	private void create() {
		if (gl == null && renderer != null) {
			gl = wrapper == null ? GPU : (GL10) wrapper.wrap(GPU);
			width = 0;
			height = 0;
			renderer.onSurfaceCreated(gl, null);
			draw();
		}
	}

	private void draw() {
		if (gl == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		if (view.getWidth() != width || view.getHeight() != height) {
			width = view.getWidth();
			height = view.getHeight();
			renderer.onSurfaceChanged(gl, width, height);
		}
		renderer.onDrawFrame(gl);
	}
}
