/*
 * Forwards each GLSurfaceView render callback to static native methods. The size and version name
 * captured at construction are passed to native initialisation.
 */
package com.lanmerix.gog2.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ecRender implements GLSurfaceView.Renderer {
	public static final int cancel_button = R.anim.cancel_button;
	public static final int confirm_button = R.anim.confirm_button;
	public static final int genera_dialog_layout_prompt_text = R.anim.genera_dialog_layout_prompt_text;
	public static final int image_xx = R.anim.image_xx;
	public static final int img_icon = R.anim.img_icon;
	public static final int tv_more = R.anim.tv_more;
	public static final int tv_name = R.anim.tv_name;
	public static final int tv_updata = R.anim.tv_updata;
	public static final int tv_vision = R.anim.tv_vision;
	public static final int vqs_background_iv = R.anim.vqs_background_iv;
	/**
	 * Always 1; it is passed to nativeInit as its hd argument.
	 */
	final int hd_version = 1;
	final String VERSION_NAME;
	// passed to the native code on init
	int m_screen_width;
	int m_screen_height;

	public ecRender(int w, int h, String versionName) {
		VERSION_NAME = versionName;
		m_screen_width = w;
		m_screen_height = h;
	}

	/**
	 * GLSurfaceView calls this on the GL thread whenever a surface is created, including after the
	 * EGL context is lost. nativeInit can therefore run more than once, always with the
	 * constructor's size.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit(m_screen_width, m_screen_height, hd_version, VERSION_NAME);
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// Receives the new size on each surface change; the width and height fields are not
		// updated.
		nativeResize(w, h);
	}

	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	/**
	 * Not a Renderer callback, so the native touch handling runs on whichever thread calls it.
	 */
	public void onTouch(int action, float x, float y, int clear_key) {
		nativeTouch(action, x, y, clear_key);
	}

	public static native void nativeInit(int width, int height, int hd,
			String versionName);

	public static native void nativeRender();

	public static native void nativeResize(int w, int h);

	public static native void nativeTouch(int action, float x, float y,
			int clear_key);
}
