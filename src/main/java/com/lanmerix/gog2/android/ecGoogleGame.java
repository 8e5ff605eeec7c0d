/*
 * Routes Play Games achievement, score and leaderboard requests through this Handler. Each public
 * method packs a code, plus an achievement id or a score, into a Message and sends it to itself.
 * handleMessage then runs on the thread whose Looper the handler was created on, and it acts
 * through the activity and that activity's static API client. The activity is held in a static
 * field, so the activity of the most recently constructed instance serves all instances.
 */
package com.lanmerix.gog2.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.games.Games;

public class ecGoogleGame extends Handler {
   private static int CALL_ACHIEVEMENTS_CONQUEROR = 2;
   private static int CALL_ACHIEVEMENTS_PRINCESS = 3;
   private static int CALL_REPORT_SCORE = 4;
   private static int SHOW_ACHIEVEMENTS = 1;
   private static int SHOW_LEADER_BOARD = 0;
   public static final int cancel_button = R.anim.cancel_button;
   public static final int confirm_button = R.anim.confirm_button;
   public static final int genera_dialog_layout_prompt_text = R.anim.genera_dialog_layout_prompt_text;
   public static final int image_xx = R.anim.image_xx;
   public static final int img_icon = R.anim.img_icon;
   private static gog2Activity mContext;
   public static final int tv_more = R.anim.tv_more;
   public static final int tv_name = R.anim.tv_name;
   public static final int tv_updata = R.anim.tv_updata;
   public static final int tv_vision = R.anim.tv_vision;
   public static final int vqs_background_iv = R.anim.vqs_background_iv;

   public ecGoogleGame(Activity context) {
      // The cast throws ClassCastException unless the activity is a gog2Activity, and each
      // construction overwrites the static field.
      mContext = (gog2Activity)context;
   }

   public void ReportAchievementConqueror(String achievementid, float percent) {
      Message msg = new Message();
      msg.what = CALL_ACHIEVEMENTS_CONQUEROR;
      msg.obj = achievementid;
      this.sendMessage(msg);
   }

   /**
    * Shares the unlock path with ReportAchievementConqueror; both carry only the id string, as
    * msg.obj.
    */
   public void ReportAchievementsPrincess(String achievementid) {
      Message msg = new Message();
      msg.what = CALL_ACHIEVEMENTS_PRINCESS;
      msg.obj = achievementid;
      this.sendMessage(msg);
   }

   public void ReportScore(int score) {
      Message msg = new Message();
      msg.what = CALL_REPORT_SCORE;
      msg.obj = CALL_REPORT_SCORE;
      // The score travels in arg1, which handleMessage reads.
      msg.arg1 = score;
      this.sendMessage(msg);
   }

   public void ShowAchievementsHandler() {
      Message msg = new Message();
      msg.what = SHOW_ACHIEVEMENTS;
      msg.obj = SHOW_ACHIEVEMENTS;
      this.sendMessage(msg);
   }

   public void ShowLeaderboardHandler() {
      Message msg = new Message();
      msg.what = SHOW_LEADER_BOARD;
      msg.obj = SHOW_LEADER_BOARD;
      this.sendMessage(msg);
   }

   /**
    * Checks the codes in the order 0, 1, 4, then 2 or 3, and any other code falls through with
    * nothing done. Opening a screen while signed out shows a complaint, but an unlock while signed
    * out is dropped without notice.
    */
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      int what = msg.what;
      // What 0 opens the leaderboard, 1 the achievements, 2 and 3 unlock an achievement, and 4
      // reports the score. Sign-in is checked when the message is handled, not when it is sent.
      if (what != SHOW_LEADER_BOARD) {
         if (what != SHOW_ACHIEVEMENTS) {
            if (what == CALL_REPORT_SCORE) {
               // This branch makes no sign-in check of its own; the activity's ReportScore
               // receives the raw score.
               mContext.ReportScore(msg.arg1);
            } else if ((what == CALL_ACHIEVEMENTS_CONQUEROR || what == CALL_ACHIEVEMENTS_PRINCESS)
                  && gog2Activity.isSignedIn()) {
               Games.Achievements.unlock(gog2Activity.mGoogleApiClient, (String) msg.obj);
            }
         } else if (gog2Activity.isSignedIn()) {
            Intent intent = Games.Achievements.getAchievementsIntent(gog2Activity.mGoogleApiClient);
            // The leaderboard screen below is started with this same request code, 5001.
            mContext.startActivityForResult(intent, 5001);
         } else {
            mContext.complain("Warnning", "Sign in Failed, please restart game!");
         }
      } else if (gog2Activity.isSignedIn()) {
         Intent intent = Games.Leaderboards.getLeaderboardIntent(gog2Activity.mGoogleApiClient, mContext.getString(R.string.leaderboard_leaderboard));
         mContext.startActivityForResult(intent, 5001);
      } else {
         mContext.complain("Warnning", "Sign in Failed, please restart game!");
      }

   }
}
