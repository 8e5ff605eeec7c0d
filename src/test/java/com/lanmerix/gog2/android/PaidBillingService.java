/*
 * Overrides three billing calls for the tests. getBuyIntent always answers OK with a PendingIntent
 * whose intent carries the requested SKU, getPurchases reports the packs given to the constructor,
 * and consumePurchase records each token and reports success. json and signature build the strings
 * that the tests also use to write their expected engine output.
 */
package com.lanmerix.gog2.android;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test code alone makes the Play Store paid: it sells what is asked and owns the given packs. */
class PaidBillingService extends UnpaidBillingService {
	final ArrayList<String> owned = new ArrayList<String>();
	/**
	 * Synchronized because consumes arrive from IabHelper's worker threads while tests read the
	 * list.
	 */
	final List<String> consumed = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * For example, json("x") gives productId x, purchaseToken token-x and developerPayload
	 * order-x, which is why the tests expect order-SKU as the payload and token-SKU as the
	 * consumed token.
	 */
	static String json(String sku) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\",\"developerPayload\":\"order-" + sku + "\"}";
	}

	static String signature(String sku) {
		return "signature-" + sku;
	}

	PaidBillingService(String... ownedSkus) {
		Collections.addAll(owned, ownedSkus);
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The appends go into the lists already in the parent's answer, so both lists must be
		// present in it.
		Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
		for (String sku : owned) {
			answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(json(sku));
			answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(signature(sku));
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// Any token counts as consumed, even one that was never owned.
		consumed.add(purchaseToken);
		return 0;
	}
}
