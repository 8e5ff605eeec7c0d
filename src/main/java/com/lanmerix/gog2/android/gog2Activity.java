/*
 * Hosts the engine's GL view and the objects that connect the engine to platform services.
 * onCreate builds these in order: the view sized to the display, ecGoogleService with its setup
 * call, ecGoogleGame, ecHandler, and then the Play Games client. The activity forwards activity
 * results to the static billing helper, declares the native callbacks that carry billing results
 * back to the engine, and offers dialog, sign-in and leaderboard calls.
 */
package com.lanmerix.gog2.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The game's activity: shows the engine's GL view and holds the billing, Play Games and dialog
 * handlers that the engine's calls reach.
 */
public class gog2Activity extends Activity {
	static {
		// Runs when the class loads, before any native method of the activity can be called.
		System.loadLibrary("gog2");
	}

	// the Google Play edition
	static boolean isGoogle = true;
	/**
	 * Static so that the static isSignedIn can read it; it is connected only by onLoginClicked.
	 */
	static GoogleApiClient mGoogleApiClient;

	ecGLSurfaceView mGLView;
	ecGoogleService mGoogleService;
	ecGoogleGame mGoogleGame;
	ecHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The engine receives the full display size in pixels and the build's version name.
		mGLView = new ecGLSurfaceView(this, metrics.widthPixels, metrics.heightPixels, BuildConfig.VERSION_NAME);
		setContentView(mGLView);
		mGoogleService = new ecGoogleService(this);
		// The tests see ecGoogleService.mHelper set and the billing setup outcome known after
		// launch.
		mGoogleService.GoogleService();
		mGoogleGame = new ecGoogleGame(this);
		mHandler = new ecHandler(this);
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase flow's buy screen reports here; handleActivityResult ignores request codes
		// that are not its own.
		if (ecGoogleService.mHelper != null) {
			ecGoogleService.mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	// results for the engine: 0 paid, 1 failed, -1 billing unavailable
	public native void ResPurchase(int code, String data, String sign);

	// an owned pack, 1 to 5, with the developer payload given at purchase
	public native void ResInvMedals(int code, String data, String sign, String extra);

	void complain(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	static boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	void onLoginClicked() {
		mGoogleApiClient.connect();
	}

	void ReportScore(int score) {
		if (isSignedIn()) {
			// A score is submitted only while the client is connected; otherwise it is dropped.
			Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_leaderboard), score);
		}
	}

	void EmulatorDisableDialog(int type) {
		String message = type == 1 ? "This game does not run on an emulator."
				: "An emulator was detected. Please play this game on a real device.";
		// The dialog cannot be cancelled, so Exit, which finishes the activity, is the only way
		// out.
		new AlertDialog.Builder(this).setTitle("Emulator").setMessage(message).setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
