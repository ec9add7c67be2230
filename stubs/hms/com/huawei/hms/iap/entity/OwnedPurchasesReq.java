// Stand-in for Huawei Mobile Services (HMS): IAP OwnedPurchasesReq
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    // 只有消耗型商品，不保存
    public void setPriceType(int priceType) {
    }
}
