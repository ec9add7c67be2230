// Stand-in for Huawei Mobile Services (HMS): IAP IsEnvReadyResult
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
