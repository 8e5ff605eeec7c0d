/*
 * Holds six message codes, 102 to 107, and the same named literal constants found in Manifest.
 * None of the six codes overlaps the 0 to 4 codes that ecGoogleGame's handler switches on, so the
 * two sets do not collide if they ever share one Handler.
 */
package com.lanmerix.gog2.android;

public class MessageCode {
   public static final int ALIPAYINSTALL = 105;
   public static final int GETUUID = 104;
   public static final int SEND_MESSAGE1 = 102;
   public static final int SEND_MESSAGE2 = 103;
   public static final int SEND_NOTICE = 107;
   public static final int SEND_UPDATE = 106;
   public static final int cancel_button = 2131558662;
   public static final int confirm_button = 2131558663;
   public static final int genera_dialog_layout_prompt_text = 2131558658;
   public static final int image_xx = 2131558655;
   public static final int img_icon = 2131558659;
   public static final int tv_more = 2131558661;
   public static final int tv_name = 2131558657;
   public static final int tv_updata = 2131558656;
   public static final int tv_vision = 2131558660;
   public static final int vqs_background_iv = 2131558664;
}
