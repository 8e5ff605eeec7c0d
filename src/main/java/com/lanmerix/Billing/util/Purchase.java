/*
 * Parses one purchase's JSON once, in the constructor, and keeps the raw JSON and signature
 * alongside the SKU, token and payload read from it. The getters only return these fields.
 * Malformed JSON makes the constructor throw JSONException, which IabHelper turns into a
 * bad-response result.
 */
package com.lanmerix.Billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service signs it: its JSON and that JSON's signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // optString returns "" for an absent key, so getSku, getToken and getDeveloperPayload
        // never return null.
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
        mDeveloperPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
