// Stand-in for Huawei Mobile Services (HMS): IAP IapClientHelper
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data.getIntExtra("returnCode", 1);
    }
}
