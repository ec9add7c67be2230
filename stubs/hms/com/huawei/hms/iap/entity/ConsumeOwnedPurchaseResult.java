// Stand-in for Huawei Mobile Services (HMS): IAP ConsumeOwnedPurchaseResult
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
