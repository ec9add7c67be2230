// Stand-in for Huawei Mobile Services (HMS): IAP InAppPurchaseData, parsed from the purchase data JSON
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }
}
