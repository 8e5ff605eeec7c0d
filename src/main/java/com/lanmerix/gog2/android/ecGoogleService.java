/*
 * Wraps an in-app billing helper for five medal products and routes its work through this
 * Handler's message queue. GoogleService() starts asynchronous setup and records the outcome in
 * IabService_Success, which queryInventory() and Google_Purchase() check before using billing. A
 * finished purchase or an owned inventory item is stored by product index in mPurchase and
 * reported to the activity. FinishProduct then posts message 2 so the handler consumes the stored
 * purchase. Error text goes out as message 1 and is shown through the activity's complain method.
 */
package com.lanmerix.gog2.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmerix.Billing.util.IabHelper;
import com.lanmerix.Billing.util.IabResult;
import com.lanmerix.Billing.util.Inventory;
import com.lanmerix.Billing.util.Purchase;

/**
 * Messages posted here run on the looper of the thread that built the instance, not on the billing
 * callback's thread.
 */
public class ecGoogleService extends Handler {
	private static final String TAG = "GOOGLE_SERVICE";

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

	// IabHelper Service
	static IabHelper mHelper = null;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// list of products
	static final String SKU_128medals = "gog2_128medals";  
	static final String SKU_256medals = "gog2_256medals";  
	static final String SKU_1000medals = "gog2_1000medals";
	static final String SKU_3500medals = "gog2_3500medals";
	static final String SKU_10000medals = "gog2_10000medals";

	/**
	 * Static, so constructing another instance replaces the activity used by every instance.
	 */
	private static gog2Activity mContext = null;

    /**
     * Stays false until the setup listener reports success, and also if GoogleService() was never
     * called.
     */
    static boolean IabService_Success = false;
	/**
	 * This order defines product indexes 0 to 4, which Google_Purchase, mPurchase and
	 * FinishProduct all use.
	 */
	private String[] skus = {SKU_128medals, SKU_256medals, SKU_1000medals, SKU_3500medals, SKU_10000medals};
	protected static Purchase purchase_0 = null;
	protected static Purchase purchase_1 = null;
	protected static Purchase purchase_2 = null;
	protected static Purchase purchase_3 = null;
	protected static Purchase purchase_4 = null;
    /**
     * Slots are filled per product index by ConsumeFinished and the inventory listener. Message 2
     * consumes whatever purchase its index slot holds.
     */
    Purchase mPurchase[] = {purchase_0, purchase_1, purchase_2, purchase_3, purchase_4};

	// Constructor
	public ecGoogleService(Activity context) {
		// The cast throws ClassCastException unless the activity is a gog2Activity.
		mContext = (gog2Activity) context;
	}

	/**
	 * Must run before purchases or queries. Otherwise mHelper stays null, so queries do nothing
	 * and purchases report -1.
	 */
	public void GoogleService() {
		String PackageName = mContext.getApplication().getPackageName();

		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		// Sanity checks on the key and the package name
		if (PackageName.startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}

		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// Setup is asynchronous; the listener records whether billing is available.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
            public void onIabSetupFinished(IabResult result) {
				// On failure the error text is posted as message 1 rather than shown directly.
				if (!result.isSuccess()) {
					Dialog("Cannot Connect Google Play Market!");
					IabService_Success = false;
				} else {
            		IabService_Success = true;
            		if (mHelper == null) return;
				}
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 0 queries inventory once setup has succeeded and gog2Activity.isGoogle is set.
		// Codes 1, 3, 4 and 6 show msg.obj as an error. Code 2 consumes the stored purchase at
		// index msg.obj, and other codes are ignored.
		switch (msg.what) {
			case 0:
				if(mHelper==null) break;
				if (!IabService_Success || !gog2Activity.isGoogle) {
					Dialog("Cannot Connect Google Play Market!");
					break;
				}
				mHelper.queryInventoryAsync(mGotInventoryListener);
				break;
			case 1:
				mContext.complain("Error", msg.obj.toString());
				break;
			case 2: { // FinishProduct
				// msg.obj must be an Integer from 0 to 4, as FinishProduct posts. The consume
				// result goes to mConsumeFinishedListener.
				int idx = (Integer) msg.obj;
				mHelper.consumeAsync(mPurchase[idx], mConsumeFinishedListener); 
			}
				break;
			case 3:
				mContext.complain("Error", msg.obj.toString());
				break;
			case 4:
				mContext.complain("Error", msg.obj.toString());
				break;
			case 6:
				mContext.complain("Error", msg.obj.toString());
				break;
		}
	}

	// ---------- Google_Purchase ----------
	public void Google_Purchase(int idx, String orderNo) {
		if (!IabService_Success || !gog2Activity.isGoogle) {
			Dialog("Cannot Connect Google Play Market!");
			mContext.ResPurchase(-1, null, null);
			return;
		}
		if (mHelper == null) {
			mContext.ResPurchase(-1, null, null);
		} else {
			mHelper.launchPurchaseFlow(mContext, skus[idx], RC_REQUEST, mPurchaseFinishedListener, orderNo);
		}        
	}

	/**
	 * Maps the SKU back to its index by comparing it with skus in order. It stores the purchase,
	 * reports code 0 with the raw JSON and signature, then queues consumption. Example:
	 * gog2_256medals matches skus[1], so mPurchase[1] is set and FinishProduct(1) posts message 2
	 * with obj 1. A SKU outside the list is neither reported nor consumed.
	 */
	protected void ConsumeFinished(Purchase purchase) {
		String data = purchase.getOriginalJson();
		String sign = purchase.getSignature();
		if (purchase.getSku().equals(skus[0])) {
			mPurchase[0] = purchase;
			mContext.ResPurchase(0, data, sign);
			FinishProduct(0);
		}		
		else if (purchase.getSku().equals(skus[1])) {
			mPurchase[1] = purchase;
			mContext.ResPurchase(0, data, sign);
			FinishProduct(1);
		}
		else if (purchase.getSku().equals(skus[2])) {
			mPurchase[2] = purchase;
			mContext.ResPurchase(0, data, sign);
			FinishProduct(2);
		}
		else if (purchase.getSku().equals(skus[3])) {
			mPurchase[3] = purchase;
			mContext.ResPurchase(0, data, sign);
			FinishProduct(3);
		}
		else if (purchase.getSku().equals(skus[4])) {
			mPurchase[4] = purchase;
			mContext.ResPurchase(0, data, sign);
			FinishProduct(4);
		}
	}
	
	// listener that is called when items are consumed
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;
			// Only failures are acted on, and only by logging; a successful consume is not
			// reported to the activity.
			if (!result.isSuccess()) {
				Log.e(TAG, "" + result);
			}
		}
	};


	// callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mHelper == null) return;
			// Failure reports code 1 with no data. Success goes to ConsumeFinished, which reports
			// the purchase and then queues its consumption.
			if (result.isFailure()) {
				mContext.ResPurchase(1, null, null);
			} else {
				ConsumeFinished(purchase);
			}
		}
	};
				
	// listener that is called when queryInventory is finished
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {            
			// Quit if the helper is gone.
			if (mHelper == null) return;
			// Is it a failure?
			if (result.isFailure()) {
				Dialog("Failed to query inventory" + result);
				return;
			} 	
			// Fixed at false, so the per-product Query dialogs below are not shown.
			boolean isShowDialog = false;
			
			// Each owned SKU is reported with code index+1 (1 to 5) along with its JSON, signature
			// and developer payload. Indexes 0 to 2 are only stored, while indexes 3 and 4 are
			// also queued for consumption.
			if (inventory.hasPurchase(skus[0]))	{
				if (isShowDialog) Dialog("Query:" + skus[0]);
				Purchase purchase = inventory.getPurchase(skus[0]);
				String data = purchase.getOriginalJson();
				String sign = purchase.getSignature();
				String extra = purchase.getDeveloperPayload();
				mPurchase[0] = purchase;
				mContext.ResInvMedals(1, data, sign, extra);
			}	
			if (inventory.hasPurchase(skus[1]))	{
				if (isShowDialog) Dialog("Query:" + skus[1]);
				Purchase purchase = inventory.getPurchase(skus[1]);
				String data = purchase.getOriginalJson();
				String sign = purchase.getSignature();
				String extra = purchase.getDeveloperPayload();
				mPurchase[1] = purchase;
				mContext.ResInvMedals(2, data, sign, extra);
			}
			if (inventory.hasPurchase(skus[2]))	{
				if (isShowDialog) Dialog("Query:" + skus[2]); 
				Purchase purchase = inventory.getPurchase(skus[2]);
				String data = purchase.getOriginalJson();
				String sign = purchase.getSignature();
				String extra = purchase.getDeveloperPayload();
				mPurchase[2] = purchase;
				mContext.ResInvMedals(3, data, sign, extra);
			}
			if (inventory.hasPurchase(skus[3]))	{
				if (isShowDialog) Dialog("Query:" + skus[3]); 
				Purchase purchase = inventory.getPurchase(skus[3]);
				String data = purchase.getOriginalJson();
				String sign = purchase.getSignature();
				String extra = purchase.getDeveloperPayload();
				mContext.ResInvMedals(4, data, sign, extra);
				mPurchase[3] = purchase;
				FinishProduct(3);
			}
			if (inventory.hasPurchase(skus[4]))	{
				if (isShowDialog) Dialog("Query:" + skus[4]); 
				Purchase purchase = inventory.getPurchase(skus[4]);
				String data = purchase.getOriginalJson();
				String sign = purchase.getSignature();
				String extra = purchase.getDeveloperPayload();
				mContext.ResInvMedals(5, data, sign, extra);
				mPurchase[4] = purchase;
				FinishProduct(4);
			}
		}
	};

	/**
	 * Posts message 1 so the text is shown through the activity on this handler's thread.
	 */
	private void Dialog(String message) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = message;
		sendMessage(msg);
	}

	public void FinishProduct(int idx) {
		Message msg = new Message();
		msg.what = 2;
		// Boxed into msg.obj; handleMessage case 2 unboxes it to choose the mPurchase slot.
		msg.obj = idx;
		sendMessage(msg);
	}

	/*============= for googlePlay service ============*/
	public void queryInventory() {
		Message msg = new Message();
		// The query runs only if setup succeeded and gog2Activity.isGoogle is true, and its
		// results arrive in mGotInventoryListener.
		msg.what = 0;
		msg.obj = 0;
		sendMessage(msg);
	}
}
