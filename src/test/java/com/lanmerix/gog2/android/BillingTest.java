/*
 * Checks billing end to end through the launched activity's ecGoogleService. Each test installs a
 * billing service or none, launches the game, and then reads the engine's lines that Engine
 * captures from System.err, the tokens the store consumed, the log or the latest dialog. Answers
 * that IabHelper produces on its own threads are awaited with Engine.idleUntil, which keeps
 * running the main looper so that posted listeners fire.
 */
package com.lanmerix.gog2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.UnpaidBillingService;
import com.lanmerix.Billing.util.IabHelper;
import com.lanmerix.Billing.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

/** Billing setup, buying, restoring and consuming medal packs, and billing errors. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Shows title and message as "title: message", the form in which the dialog assertions are
	 * written.
	 */
	static String latestDialog() {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return dialog.getTitle() + ": " + dialog.getMessage();
	}

	@Test
	public void withoutPlayStoreSetupFailsAndPurchasesAreRefused() throws Exception {
		// No store is installed, so no service resolves and setup fails at once during launch.
		gog2Activity activity = GameStart.launch();
		assertFalse(ecGoogleService.IabService_Success);
		assertEquals("Error: Cannot Connect Google Play Market!", latestDialog());
		try (Engine engine = new Engine()) {
			activity.mGoogleService.Google_Purchase(0, "order-1");
			// The engine hears -1 for a purchase attempted while billing is unavailable.
			assertEquals("ResPurchase(-1, null, null)\n", engine.toString());
		}
	}

	@Test
	public void unpaidStoreSellsNothingAndOwnsNothing() throws Exception {
		// The service resolves, so setup succeeds, but this store sells nothing.
		GameStart.installPlayStore(new UnpaidBillingService());
		gog2Activity activity = GameStart.launch();
		assertTrue(ecGoogleService.IabService_Success);
		try (Engine engine = new Engine()) {
			activity.mGoogleService.Google_Purchase(1, "order-2");
			assertEquals("ResPurchase(1, null, null)\n", engine.toString());
			boolean[] queried = {false};
			// The original listener is wrapped so that the test knows when the query has answered
			// while the game's handling still runs.
			IabHelper.QueryInventoryFinishedListener listener = activity.mGoogleService.mGotInventoryListener;
			activity.mGoogleService.mGotInventoryListener = (result, inventory) -> {
				queried[0] = true;
				listener.onQueryInventoryFinished(result, inventory);
			};
			activity.mGoogleService.queryInventory();
			Engine.idleUntil(() -> queried[0]);
			// After the query, the engine output is still only the purchase's line, so owning
			// nothing reports no pack.
			assertEquals("ResPurchase(1, null, null)\n", engine.toString());
		}
	}

	@Test
	public void paidPurchaseReachesTheEngineAndIsConsumed() throws Exception {
		PaidBillingService store = new PaidBillingService();
		GameStart.installPlayStore(store);
		gog2Activity activity = GameStart.launch();
		String sku = ecGoogleService.SKU_1000medals;
		try (Engine engine = new Engine()) {
			activity.mGoogleService.Google_Purchase(2, "order-3");
			// The buy screen is the intent that PaidBillingService put into its PendingIntent,
			// which carries the SKU that the purchase asked for.
			Intent buyScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(sku, buyScreen.getStringExtra("sku"));
			// another request code is not the purchase flow's, and a cancelled flow reports 1
			activity.onActivityResult(ecGoogleService.RC_REQUEST + 1, Activity.RESULT_OK, null);
			assertEquals("", engine.toString());
			activity.onActivityResult(ecGoogleService.RC_REQUEST, Activity.RESULT_CANCELED, null);
			assertEquals("ResPurchase(1, null, null)\n", engine.toString());
			// Clears the captured output so that the next assertion sees only the second flow.
			engine.reset();

			activity.mGoogleService.Google_Purchase(2, "order-3");
			// A second purchase flow is needed because the cancelled one has already cleared its
			// listener.
			activity.onActivityResult(ecGoogleService.RC_REQUEST, Activity.RESULT_OK, new Intent()
					.putExtra("RESPONSE_CODE", 0)
					.putExtra("INAPP_PURCHASE_DATA", PaidBillingService.json(sku))
					.putExtra("INAPP_DATA_SIGNATURE", PaidBillingService.signature(sku)));
			assertEquals("ResPurchase(0, " + PaidBillingService.json(sku) + ", signature-" + sku + ")\n", engine.toString());
			// The consume runs on its own thread, so the test waits for the token instead of
			// asserting at once.
			Engine.idleUntil(() -> store.consumed.contains("token-" + sku));
		}
	}

	@Test
	public void restoringReportsEachOwnedPackAndConsumesPacksThreeAndFour() throws Exception {
		// The store lists the packs largest first, while the engine expects them by pack number.
		String[] skus = {ecGoogleService.SKU_10000medals, ecGoogleService.SKU_3500medals, ecGoogleService.SKU_1000medals,
				ecGoogleService.SKU_256medals, ecGoogleService.SKU_128medals};
		PaidBillingService store = new PaidBillingService(skus);
		GameStart.installPlayStore(store);
		gog2Activity activity = GameStart.launch();
		try (Engine engine = new Engine()) {
			activity.mGoogleService.queryInventory();
			// Both consumes must finish before the output is read.
			Engine.idleUntil(() -> store.consumed.size() == 2);
			StringBuilder expected = new StringBuilder();
			for (int code = 1; code <= 5; ++code) {
				// Pack code 1 is skus[4] (128 medals) and code 5 is skus[0] (10000 medals), so the
				// engine hears the packs in code order, not in the store's order.
				String sku = skus[5 - code];
				expected.append("ResInvMedals(" + code + ", " + PaidBillingService.json(sku) + ", " + PaidBillingService.signature(sku)
						+ ", order-" + sku + ")\n");
			}
			assertEquals(expected.toString(), engine.toString());
			// each consume runs on a thread of its own, so they may finish in either order
			assertEquals(Set.of("token-" + ecGoogleService.SKU_3500medals, "token-" + ecGoogleService.SKU_10000medals),
					new HashSet<>(store.consumed));
		}
	}

	@Test
	public void aFailedConsumeIsLogged() throws Exception {
		GameStart.installPlayStore(new UnpaidBillingService());
		gog2Activity activity = GameStart.launch();
		// Fills the service's first purchase slot directly, skipping a purchase flow.
		activity.mGoogleService.mPurchase[0] = new Purchase(
				PaidBillingService.json(ecGoogleService.SKU_128medals), "signature");
		activity.mGoogleService.FinishProduct(0);
		Engine.idleUntil(() -> !ShadowLog.getLogsForTag("GOOGLE_SERVICE").isEmpty());
		// The log line is IabResult's text, which ends in "(response N)" with the store's consume
		// code.
		assertTrue(ShadowLog.getLogsForTag("GOOGLE_SERVICE").get(0).msg.contains("(response 8)"));
	}

	@Test
	public void billingErrorsShowTheirDialogs() throws Exception {
		GameStart.installPlayStore(new UnpaidBillingService() {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
				Bundle answer = new Bundle();
				// The answer carries only a failing code, so IabHelper reports that code without
				// reading any purchase lists.
				answer.putInt("RESPONSE_CODE", 6);
				return answer;
			}
		});
		gog2Activity activity = GameStart.launch();
		activity.mGoogleService.queryInventory();
		Engine.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(latestDialog().startsWith("Error: Failed to query inventory"));
		for (int what : new int[] {1, 3, 4, 6}) {
			// ecGoogleService is a Handler; each message whose what is among 1, 3, 4 and 6 shows
			// its obj as an Error dialog once the main looper runs.
			Message.obtain(activity.mGoogleService, what, "error " + what).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Error: error " + what, latestDialog());
		}
	}
}
