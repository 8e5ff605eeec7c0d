package com.lanmerix.gog2.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: does a phone's part under Robolectric and launches the game from its manifest. Run it
 * with `mvn test -Dtest=GameStart`; surefire's default pattern leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

	/** Installs a billing service as the Play Store does on a phone. */
	static void installPlayStore(IInAppBillingService.Stub store) {
		Application application = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(BILLING_BIND).setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
	}

	/** Launches the manifest's launcher activity, as the home screen does. */
	static gog2Activity launch() throws ClassNotFoundException {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		gog2Activity activity = (gog2Activity) Robolectric.buildActivity(launcher, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void start() throws Exception {
		installPlayStore(new UnpaidBillingService());
		gog2Activity activity = launch();
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("screen: " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ ", version " + ecGLSurfaceView.mRenderer.VERSION_NAME);
		// the GL thread's part: Robolectric has no EGL to make a surface
		ecGLSurfaceView.mRenderer.onSurfaceCreated(null, null);
		ecGLSurfaceView.mRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		ecGLSurfaceView.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()));
		System.out.println("billing ready: " + ecGoogleService.IabService_Success + ", signed in: " + gog2Activity.isSignedIn());
	}
}
