/*
 * Holds integer constants under the same names used by the other classes in this package, plus a
 * nested permission class. The top-level values are plain literals that match, name for name, the
 * literals in MessageCode, so they are fixed when compiled rather than read from R.
 */
package com.lanmerix.gog2.android;

public final class Manifest {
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

   /**
    * Groups the one permission string with another copy of the named constants, which here come
    * from R.anim instead of from literals.
    */
   public static final class permission {
      public static final String C2D_MESSAGE = "com.lanmerix.gog2.android.permission.C2D_MESSAGE";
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
   }
}
