/*
 * Holds one touch sample as four package-visible fields: an action code, an x and y position as
 * floats, and an integer named clear_key. It has no constructor or methods, so each field stays
 * zero until something writes it.
 */
package com.lanmerix.gog2.android;

class _list_touch {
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
   int clear_key;
   int event_action;
   float point_x;
   float point_y;
}
