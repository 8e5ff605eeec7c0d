/*
 * Each test launches the game activity through GameStart.launch(), calls into its handler or its
 * Google game object, then runs the main looper so that posted work finishes before asserting.
 * Sign-in is read from the static gog2Activity.isSignedIn(). Scores and unlocks are read back from
 * the static collections in Games. Dialogs, started activities, the clipboard and toasts are
 * inspected through Robolectric shadows.
 */
package com.lanmerix.gog2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Play Games sign-in, screens, score and achievements, and the handler's messages. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	/**
	 * Runs the tasks queued on the main looper, so a message the handler posts has taken effect
	 * before the next assertion reads state.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginSignsInAndLogoutSignsOut() throws Exception {
		gog2Activity activity = GameStart.launch();
		// A fresh launch must start signed out, or the later sign-out check would prove nothing.
		assertFalse(gog2Activity.isSignedIn());
		activity.mHandler.doLogin();
		idle();
		assertTrue(gog2Activity.isSignedIn());
		activity.mHandler.doLogout();
		idle();
		assertFalse(gog2Activity.isSignedIn());
	}

	@Test
	public void screensStartWhenSignedInElseTheSignInDialog() throws Exception {
		gog2Activity activity = GameStart.launch();
		activity.mGoogleGame.ShowLeaderboardHandler();
		idle();
		assertEquals("Sign in Failed, please restart game!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clearing the recorded dialog means the next assertion can pass only on a dialog that
		// ShowAchievementsHandler itself shows.
		ShadowAlertDialog.reset();
		activity.mGoogleGame.ShowAchievementsHandler();
		idle();
		assertEquals("Sign in Failed, please restart game!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Signing in through the click path before repeating both calls should now open the
		// screens instead of the dialog.
		activity.onLoginClicked();
		activity.mGoogleGame.ShowLeaderboardHandler();
		idle();
		ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		// Both screens use request code 5001, so the intent action is what tells them apart.
		assertEquals(5001, leaderboard.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", leaderboard.intent.getAction());
		assertEquals(activity.getString(R.string.leaderboard_leaderboard), leaderboard.intent.getStringExtra("leaderboardId"));
		activity.mGoogleGame.ShowAchievementsHandler();
		idle();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5001, achievements.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
	}

	@Test
	public void scoreAndAchievementsArriveOnlyWhenSignedIn() throws Exception {
		gog2Activity activity = GameStart.launch();
		String leaderboard = activity.getString(R.string.leaderboard_leaderboard);
		// These collections are static and may hold entries from earlier tests, so they are
		// emptied before anything is checked.
		Games.Leaderboards.scores.clear();
		Games.Achievements.unlocked.clear();
		activity.mGoogleGame.ReportScore(10);
		activity.mGoogleGame.ReportAchievementConqueror("conqueror", 100f);
		activity.mGoogleGame.ReportAchievementsPrincess("princess");
		idle();
		// Neither the score nor either achievement is recorded while signed out.
		assertTrue(Games.Leaderboards.scores.isEmpty());
		assertTrue(Games.Achievements.unlocked.isEmpty());

		activity.onLoginClicked();
		activity.mGoogleGame.ReportScore(1234);
		idle();
		activity.mGoogleGame.ReportAchievementConqueror("conqueror", 100f);
		idle();
		activity.mGoogleGame.ReportAchievementsPrincess("princess");
		idle();
		// submitScore stores a long under the leaderboard id, so the expected value must be a
		// Long; a plain 1234 would box to an Integer and not be equal.
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get(leaderboard));
		// unlock appends to an ArrayList, so the list keeps call order: conqueror, then princess.
		assertEquals(List.of("conqueror", "princess"), Games.Achievements.unlocked);
	}

	@Test
	public void emulatorDialogsEndTheGame() throws Exception {
		gog2Activity activity = GameStart.launch();
		activity.mHandler.sendEmptyMessage(MessageCode.SEND_MESSAGE1);
		idle();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The first dialog cannot be dismissed, so the player has no way back into the game.
		assertFalse(shadowOf(first).isCancelable());
		activity.mHandler.sendEmptyMessage(MessageCode.SEND_MESSAGE2);
		idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(shadowOf(first).getMessage(), shadowOf(second).getMessage());
		// Pressing the positive button of the second dialog is what finishes the activity.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void copyingAnIdFillsTheClipboard() throws Exception {
		gog2Activity activity = GameStart.launch();
		// The id travels as the message's obj, and the handler copies it as it stands.
		Message.obtain(activity.mHandler, MessageCode.GETUUID, "player-42").sendToTarget();
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Id have to copy, paste it to other places", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signTypeIsRsa() {
		assertEquals("sign_type=\"RSA\"", ecHandler.getSignType());
	}
}
