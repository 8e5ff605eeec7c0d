/*
 * Sets up an OpenGL ES 2.0 surface that draws with an ecRender and feeds it the user's touches.
 * Each touch event is sorted by its masked action, the affected pointer's coordinates are copied
 * out, and a Runnable is queued onto the GL thread that calls onTouch on the renderer with a code:
 * 0 for a finger going down, 1 for a finger lifting, 2 for movement. The renderer sits in a static
 * field that each Runnable reads when it runs, so if a second view is built, touches from either
 * view go to the newest renderer.
 */
package com.lanmerix.gog2.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class ecGLSurfaceView extends GLSurfaceView {
   public static final int cancel_button = R.anim.cancel_button;
   public static final int confirm_button = R.anim.confirm_button;
   public static final int genera_dialog_layout_prompt_text = R.anim.genera_dialog_layout_prompt_text;
   public static final int image_xx = R.anim.image_xx;
   public static final int img_icon = R.anim.img_icon;
   /**
    * Static, so the queued anonymous Runnables reach the renderer through the class rather than
    * through a view instance; it is null until the first view is constructed.
    */
   static ecRender mRenderer;
   public static final int tv_more = R.anim.tv_more;
   public static final int tv_name = R.anim.tv_name;
   public static final int tv_updata = R.anim.tv_updata;
   public static final int tv_vision = R.anim.tv_vision;
   public static final int vqs_background_iv = R.anim.vqs_background_iv;

   /**
    * Passes the size and version text straight to the new renderer; the view itself keeps none of
    * them.
    */
   public ecGLSurfaceView(Context context, int w, int h, String versionName) {
      super(context);
      // Requests an OpenGL ES 2.0 context; GLSurfaceView requires this call to come before
      // setRenderer.
      this.setEGLContextClientVersion(2);
      // Chooses 8 bits each for red, green and blue, no alpha, a 16-bit depth buffer and no
      // stencil buffer.
      this.setEGLConfigChooser(8, 8, 8, 0, 16, 0);
      // The renderer is stored in the static field before setRenderer starts the GL thread, so it
      // is already set by the time any queued touch runs.
      mRenderer = new ecRender(w, h, versionName);
      this.setRenderer(mRenderer);
   }

   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent event) {
      // Masking keeps the low byte, the action alone, while the shift below keeps the pointer
      // index. For a second finger landing, getAction() is 0x0105, giving action 5
      // (ACTION_POINTER_DOWN) and index 1.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      int count = event.getPointerCount();
      // pointer index of ACTION_POINTER_DOWN / ACTION_POINTER_UP
      int idPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      switch (action) {
         case MotionEvent.ACTION_DOWN: {
            // The first finger is always pointer 0, and this is the only down case that passes 1
            // as the last argument, so that argument separates a first finger (1) from a later one
            // (0, see ACTION_POINTER_DOWN).
            final float point_x = event.getX(0);
            final float point_y = event.getY(0);
            // The coordinates are read into final locals now, on the UI thread, while the Runnable
            // runs later on the GL thread, so it carries plain floats rather than the event, which
            // is only valid during this call.
            this.queueEvent(new Runnable() {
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

               public void run() {
                  ecGLSurfaceView.mRenderer.onTouch(0, point_x, point_y, 1);
               }
            });
            break;
         }
         // Lifting the last finger sends code 1, the same code that ACTION_OUTSIDE and
         // ACTION_POINTER_UP send.
         case MotionEvent.ACTION_UP: {
            // Uses pointer 0, the only pointer left when ACTION_UP arrives.
            final float point_x = event.getX(0);
            final float point_y = event.getY(0);
            this.queueEvent(new Runnable() {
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

               public void run() {
                  ecGLSurfaceView.mRenderer.onTouch(1, point_x, point_y, 0);
               }
            });
            break;
         }
         case MotionEvent.ACTION_MOVE:
            // Queues one code-2 call per pointer in index order; with two fingers down, a single
            // move event yields two onTouch calls, and only positions are passed, not pointer ids.
            for (int i = 0; i < count; ++i) {
               final float point_x = event.getX(i);
               final float point_y = event.getY(i);
               this.queueEvent(new Runnable() {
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

                  public void run() {
                     ecGLSurfaceView.mRenderer.onTouch(2, point_x, point_y, 0);
                  }
               });
            }
            break;
         case MotionEvent.ACTION_OUTSIDE: {
            // Reads the pointer at the index taken from the action's upper bits, as the pointer
            // cases below do.
            final float point_x = event.getX(idPointerDown);
            final float point_y = event.getY(idPointerDown);
            this.queueEvent(new Runnable() {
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

               public void run() {
                  ecGLSurfaceView.mRenderer.onTouch(1, point_x, point_y, 0);
               }
            });
            break;
         }
         case MotionEvent.ACTION_POINTER_DOWN: {
            // In the example above, idPointerDown is 1, so the second finger's position is sent
            // with code 0 and last argument 0.
            final float point_x = event.getX(idPointerDown);
            final float point_y = event.getY(idPointerDown);
            this.queueEvent(new Runnable() {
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

               public void run() {
                  ecGLSurfaceView.mRenderer.onTouch(0, point_x, point_y, 0);
               }
            });
            break;
         }
         case MotionEvent.ACTION_POINTER_UP: {
            // Sends only the lifted finger's position, found by its index in the action; the
            // fingers still down keep sending code 2 through ACTION_MOVE.
            final float point_x = event.getX(idPointerDown);
            final float point_y = event.getY(idPointerDown);
            this.queueEvent(new Runnable() {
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

               public void run() {
                  ecGLSurfaceView.mRenderer.onTouch(1, point_x, point_y, 0);
               }
            });
            break;
         }
         // Any other action, ACTION_CANCEL among them, queues nothing, so the renderer gets no
         // lift code for it.
         default:
            break;
      }
      // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture coming
      // to this view.
      return true;
   }
}
