/*
 * Parses one purchase JSON record, keeping productId as the SKU and purchaseToken for consuming;
 * bad JSON or a missing key throws JSONException.
 */
package com.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;
    final String mToken;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }
}
