/*
 * Connects the game to the Play Store's version-3 billing service and turns its answers into
 * IabResult and Purchase objects. startSetup binds the service and stores it in mService, which
 * every later call uses, so setup must have reported success before purchases, queries or consumes
 * are started. A purchase takes two steps: launchPurchaseFlow saves the request code and listener
 * and starts the buy screen, then the activity passes its result to handleActivityResult, which
 * reports once and clears the listener. Queries and consumes each run on a new thread and post
 * their listener call to the main looper through mMainHandler.
 */
package com.lanmerix.Billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (version 3). Signatures travel with each
 * Purchase to the game; the helper verifies none of them. Queries and consumes run off the main
 * thread and report on it.
 */
public class IabHelper {
    /**
     * Codes that the billing service returns; any other code it sends passes into IabResult
     * unchanged.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // the helper's own codes, for what went wrong on this side of the service
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * Passed as the API version in every service call and in the setup check.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Key of the response code both in the service's Bundles and in the buy screen's result
     * Intent.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    /**
     * Bound to the main looper rather than the current thread, so listener calls posted from
     * worker threads always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs, and null again after the service disconnects.
     */
    private IInAppBillingService mService;
    // the purchase flow that waits for its activity result
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow waits for its result.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context outlives any activity, and it is used for binding and for
        // package lookups.
        mContext = context.getApplicationContext();
    }

    /**
     * Binds to the Play Store's billing service. Without one on the device the listener hears
     * BILLING_UNAVAILABLE at once; else, once bound, whether in-app billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The intent names the Play Store package explicitly, because Android 5 and later refuse
        // to bind a service from an implicit intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // With no matching service, the listener is called at once on the caller's thread and
        // nothing is bound.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Stored before the support check, so later calls have a service even when the
                // check itself fails.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any non-zero code counts as failure, including -1001 from a RemoteException.
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // onServiceConnected sets the service again if the system reconnects it.
                mService = null;
            }
        };
        // Binding is asynchronous: the setup listener hears later, from onServiceConnected, not
        // from this call.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the service for the SKU's buy screen and starts it for a result with requestCode;
     * handleActivityResult then reports to the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        try {
            // A blocking binder call on the caller's thread; the payload comes back in the
            // purchase JSON's developerPayload field.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, payload);
            // Bundle.getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE is
            // treated as OK.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are saved before the buy screen starts, so that its result can be matched in
            // handleActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The result reaches act's onActivityResult with this requestCode; the empty fill-in
            // intent and zero flags leave the PendingIntent as the service built it.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that no later activity result reports this failed flow a second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * The buy screen's result, from the activity's onActivityResult. Other request codes are not
     * the purchase flow's and are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a result with requestCode RC_REQUEST + 1 returns here without touching any
        // state, and so does a second result after the flow has already reported.
        if (requestCode != mRequestCode || mPurchaseListener == null) return;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each flow reports once and the listener may start a
        // new flow.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // Cancellation is checked first, whatever the data holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result.");
        } else {
            // A missing RESPONSE_CODE extra defaults to OK, so data that carries only the purchase
            // extras can still succeed.
            int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
                // When the activity result is not OK but the service code is 0, the helper's own
                // code replaces it so that the result still fails; for example, RESULT_FIRST_USER
                // with response 0 gives -1002.
                result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                        "Problem purchasing item.");
            } else if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing.");
            } else {
                try {
                    // Throws JSONException on malformed JSON.
                    purchase = new Purchase(purchaseData, dataSignature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        // Runs on the thread that delivered onActivityResult, normally the main thread.
        listener.onIabPurchaseFinished(result, purchase);
    }

    /** Asks the service for the owned in-app purchases; the listener hears on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // getPurchases is a blocking binder call, so it runs on a thread of its own.
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // A null continuation token asks for the first page of owned purchases.
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory.");
                    } else {
                        ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel, so entry i of the signatures belongs to
                        // entry i of the data; Inventory keys by SKU, so a repeated SKU keeps its
                        // last entry.
                        for (int i = 0; i < purchaseData.size(); ++i) {
                            inventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
                        }
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    // The purchases added before the parse failure stay in the inventory, which
                    // the listener still receives along with the failed result.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // result is assigned in several branches and so is not final; the anonymous
                // Runnable needs a final copy.
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /** Consumes the purchase, so that it can be bought again; the listener hears on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Each consume gets its own thread, so two consumes started together may report in either
        // order.
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The purchase token names what to consume; on success the SKU can be bought
                    // again.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        // The purchase is handed back so that the listener knows which consume
                        // finished.
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }
}
