/*
 * Checks that launch sizes the GL view and renderer to the display, that renderer callbacks reach
 * the engine, and that touches reach the renderer on the GL thread. Renderer callbacks are called
 * by hand, and output is read through Engine's capture of System.err. Touch tests replace the
 * static renderer with TouchRecorder, which records each onTouch call with the name of its thread.
 */
package com.lanmerix.gog2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The start, frames and touches. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Test
	public void launchShowsTheGameViewSizedToTheScreen() throws Exception {
		gog2Activity activity = GameStart.launch();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		ecGLSurfaceView view = (ecGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(metrics.widthPixels, view.getWidth());
		assertEquals(metrics.heightPixels, view.getHeight());
		// The renderer is static on ecGLSurfaceView, so it is read from there rather than from the
		// view.
		assertEquals(metrics.widthPixels, ecGLSurfaceView.mRenderer.m_screen_width);
		assertEquals(metrics.heightPixels, ecGLSurfaceView.mRenderer.m_screen_height);
		assertEquals(BuildConfig.VERSION_NAME, ecGLSurfaceView.mRenderer.VERSION_NAME);
		assertNotNull(ecGoogleService.mHelper);
		assertNotNull(gog2Activity.mGoogleApiClient);
	}

	@Test
	public void framesReachTheEngine() throws Exception {
		GameStart.launch();
		try (Engine engine = new Engine()) {
			ecGLSurfaceView.mRenderer.onSurfaceCreated(null, null);
			ecGLSurfaceView.mRenderer.onSurfaceChanged(null, 640, 360);
			ecGLSurfaceView.mRenderer.onDrawFrame(null);
			// nativeInit receives the values that this exact string fixes, not the 640 by 360
			// size; that size arrives only with nativeResize.
			assertEquals("nativeInit(320, 470, 1, \"1.3.4\")\nnativeResize(640, 360)\nnativeRender()\n", engine.toString());
		}
	}

	/**
	 * Records touches instead of passing them to the engine; the list is synchronized because the
	 * GL thread adds to it while the test thread reads it.
	 */
	static class TouchRecorder extends ecRender {
		final List<String> touches = Collections.synchronizedList(new ArrayList<String>());

		TouchRecorder() {
			// Size and version are unused, because only onTouch is exercised.
			super(0, 0, "");
		}

		@Override
		public void onTouch(int action, float x, float y, int clear_key) {
			// Keeps only the first word of the thread name, dropping any number after it, so that
			// the check does not depend on which GL thread runs.
			String thread = Thread.currentThread().getName().split(" ")[0];
			touches.add(thread + ": " + action + " " + (int) x + " " + (int) y + " " + clear_key);
		}
	}

	/**
	 * Builds a MotionEvent from x,y pairs, one pointer per pair, with pointer ids 0, 1 and so on.
	 */
	static MotionEvent event(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; ++i) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheRendererOnTheGlThread() throws Exception {
		ecGLSurfaceView view = GameStart.launch().mGLView;
		TouchRecorder recorder = new TouchRecorder();
		ecGLSurfaceView.mRenderer = recorder;
		// Sets the pointer index to 1 in the action, so that POINTER_DOWN and POINTER_UP refer to
		// the second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 32, 42));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 12, 22));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 13, 23));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_OUTSIDE, 50, 60));
		Engine.idleUntil(() -> recorder.touches.size() >= 7);
		// Reading the expectation: DOWN gives 0 with clear_key 1, POINTER_DOWN gives 0 only for
		// the new pointer, MOVE gives 2 for each pointer, POINTER_UP and UP give 1 for the lifted
		// pointer, CANCEL gives nothing, and OUTSIDE gives 1.
		assertEquals(List.of("GLThread: 0 10 20 1", "GLThread: 0 30 40 0", "GLThread: 2 11 21 0", "GLThread: 2 31 41 0",
				"GLThread: 1 32 42 0", "GLThread: 1 12 22 0", "GLThread: 1 50 60 0"), recorder.touches);
	}
}
