// Stand-in for Huawei Mobile Services (HMS): ads RewardAdLoadListener
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
