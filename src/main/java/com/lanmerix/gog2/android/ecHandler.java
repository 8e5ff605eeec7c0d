/*
 * Lets callers on other threads trigger login, sign-out, emulator dialogs and clipboard copying by
 * posting messages. Each message then runs on the looper of the thread that created the handler.
 */
package com.lanmerix.gog2.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handler for login and device dialogs. Message 0 starts login, 3 signs out, 102 and 103 show
 * emulator dialog variants 1 and 2, and 104 copies the String in msg.obj to the clipboard.
 */
public class ecHandler extends Handler {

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
	 * Static, so the most recently constructed instance sets the activity for all instances.
	 */
	private static gog2Activity mContext = null;
	protected static int CODE_SUCCESS = 0;// 支付或登录成功
	protected static int CODE_FAILED = 1;// 支付或登录失败
	protected static int CODE_CANCEL = -1;// 支付或登录取消
	
	/**
	 * Returns the fixed text sign_type="RSA", including the quotes.
	 */
	static public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public ecHandler(Activity context) {
		mContext = (gog2Activity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			// Posted through doLogin, so the login starts on this handler's thread rather than the
			// caller's.
			mContext.onLoginClicked();
			break;
		}
		case 3: {
			// Uses the static client on gog2Activity, which must be non-null when message 3
			// arrives.
			gog2Activity.mGoogleApiClient.disconnect();
			break;
		}
		case MessageCode.SEND_MESSAGE1: {
			mContext.EmulatorDisableDialog(1);
			break;
		}
		case MessageCode.SEND_MESSAGE2: {
			mContext.EmulatorDisableDialog(2);
			break;
		}
		case MessageCode.GETUUID: {
			// copy the id to the clipboard
			String id = (String) msg.obj;
			// msg.obj must be a String, or the cast above throws ClassCastException.
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("text", id);
			clip.setPrimaryClip(myClip);
			Toast.makeText(mContext, "Id have to copy, paste it to other places", Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	public void doLogin() {
		Message msg = new Message();
		msg.what = 0;
		// Case 0 never reads this payload.
		msg.obj = 0;
		sendMessage(msg);
	}

	public void doLogout() {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = 3;
		sendMessage(msg);
	}
	public void setTxt(String text) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = 4;
		sendMessage(msg);
	}
}
