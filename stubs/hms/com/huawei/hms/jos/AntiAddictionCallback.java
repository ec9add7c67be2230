// Stand-in for Huawei Mobile Services (HMS): JOS anti-addiction callback
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
