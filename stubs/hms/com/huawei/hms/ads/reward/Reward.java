// Stand-in for Huawei Mobile Services (HMS): ads Reward (always "reward" x1)
package com.huawei.hms.ads.reward;

public class Reward {
    public String getName() {
        return "reward";
    }

    public int getAmount() {
        return 1;
    }
}
