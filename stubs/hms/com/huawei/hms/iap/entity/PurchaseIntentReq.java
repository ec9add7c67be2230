// Stand-in for Huawei Mobile Services (HMS): IAP PurchaseIntentReq
package com.huawei.hms.iap.entity;

/**
 * Unlike HMS, there is no getPriceType here.
 */
public class PurchaseIntentReq {
    private String productId;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    // 只有消耗型商品，不保存
    public void setPriceType(int priceType) {
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
