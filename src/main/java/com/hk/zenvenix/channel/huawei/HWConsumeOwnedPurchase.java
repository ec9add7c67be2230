/*
 * Re-delivers Huawei in-app purchases that were paid for but not yet finished. It lists the owned
 * purchases, sends each one in purchase state 0 to the server for verification through HWNetwork,
 * and consumes it through the IAP client only after the server accepts it. The anonymous success
 * listener keeps the item count, a running finished count and a failure flag. It reports to the
 * caller once, when the finished count reaches the item count, and fails if any item failed.
 */
package com.hk.zenvenix.channel.huawei;

import android.app.Activity;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 补发未成功支付订单
 */
public class HWConsumeOwnedPurchase {
    /**
     * Used by doConsume to post each purchase and its signature to the server for verification.
     */
    private final HWNetwork hwNetwork;

    public HWConsumeOwnedPurchase(HWNetwork hwNetwork){
        this.hwNetwork = hwNetwork;
    }

    /**
     * Serves both as the batch result of obtainOwnedPurchases and as the per-item result of
     * doConsume.
     */
    public interface ConsumeCallback {
        void onSuccess();
        void onFail(int code, String msg);
    }

    /**
     * Reports to callback once for the whole batch, except when JSON parsing fails partway or the
     * IAP query itself fails.
     */
    public void obtainOwnedPurchases(Activity activity, final ConsumeCallback callback) {
        //ownedPurchasesReq is a class OwnedPurchasesReq object
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();


        // Price type 0 is the Huawei IAP kit's consumable product type, so only consumables are
        // listed.
        ownedPurchasesReq.setPriceType(0);
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {

                    // Set by any item whose verification or consumption fails, and read only once
                    // every item has been counted.
                    private boolean hasFail;

                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // Obtain the result.
                        if (result == null || result.getInAppPurchaseDataList() == null || result.getInAppPurchaseDataList().size() == 0) {
                            HKLogger.i("no OwnedPurchases");
                            callback.onSuccess();
                            return;
                        }
                        HKLogger.e("getSignatureAlgorithm " + result.getSignatureAlgorithm());
                        // Sets the target count for checkResult: with 3 items where one is not in
                        // state 0, that item counts at once and the other two count when their
                        // callbacks return, reaching 3.
                        size = result.getInAppPurchaseDataList().size();
                        for (int i = 0; i < size; i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            // The signature list runs parallel to the data list, so the same index
                            // pairs each purchase with its signature.
                            String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                            InAppPurchaseData inAppPurchaseDataBean;
                            try {
                                inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                                if (purchaseState == 0) {
                                    // Only purchases in state 0 are verified and consumed
                                    HKLogger.e("obtainOwnedPurchases");
                                    doConsume(inAppPurchaseData, inAppPurchaseDataSignature, new ConsumeCallback() {
                                        @Override
                                        public void onSuccess() {
                                            checkResult();
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            // A failed item still counts towards completion, so
                                            // the batch finishes and reports the failure.
                                            hasFail = true;
                                            checkResult();
                                        }
                                    });
                                } else {
                                    // Skipped purchases still count towards completion
                                    checkResult();
                                }
                            } catch (JSONException e) {
                                // Unreadable purchase data reports code -1 and stops the loop, so
                                // later items are not processed.
                                callback.onFail(-1, "obtainOwnedPurchases error in new InAppPurchaseData(inAppPurchaseData)");
                                break;
                            }

                        }
                    }

                    private int size;
                    // Counts every finished item, failed or skipped ones included.
                    final AtomicInteger finishedSize = new AtomicInteger();

                    // Each finished item increments the count. With size 2, the first call returns
                    // early at 1, and the second call reaches 2 and reports either success or
                    // onFail with code 0.
                    private void checkResult() {
                        finishedSize.incrementAndGet();
                        if (finishedSize.get() != size) {
                            return;
                        }
                        if (hasFail) {
                            callback.onFail(0, "obtainOwnedPurchases fail in checkResult");
                        } else {
                            callback.onSuccess();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status code is only logged when the failure comes from the IAP kit itself.
                if (e instanceof IapApiException) {
                    HKLogger.e("obtainOwnedPurchases onFailure " + ((IapApiException) e).getStatusCode());
                }
                if (callback != null) {
                    callback.onFail(0, "obtainOwnedPurchases onFailure");
                }
            }
        });
    }

    /**
     * Consumes only after the server accepts the purchase, so an item that fails verification
     * stays owned and is listed again on the next obtainOwnedPurchases call.
     */
    public void doConsume(String inAppPurchaseData, String inAppPurchaseDataSignature, final ConsumeCallback callback) {
        hwNetwork.payVerify(inAppPurchaseData, inAppPurchaseDataSignature, new NetworkCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                consumeOwnedPurchase(inAppPurchaseData, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                HKLogger.e("payVerify onFailure:" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Uses the application context from HKApi rather than an Activity, since the calling flow does
     * not pass one here.
     */
    private void consumeOwnedPurchase(String inAppPurchaseData, final ConsumeCallback callback) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();

        // Stays empty if the purchase data cannot be parsed, and the request is still sent with
        // it.
        String purchaseToken = "";
        try {
            purchaseToken = new InAppPurchaseData(inAppPurchaseData).getPurchaseToken();
        } catch (JSONException e) {
        }
        req.setPurchaseToken(purchaseToken);

        // Obtain the consume result.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(HKApi.getInstance().getContext()).consumeOwnedPurchase(req);
        // Success reports to the per-item callback, and any failure reports code 0 regardless of
        // the IAP status code.
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    HKLogger.e("consumeOwnedPurchase onFailure " + ((IapApiException) e).getStatusCode());
                }
                if (callback != null) {
                    callback.onFail(0, "consumeOwnedPurchase onFailure");
                }
            }
        });

    }
}
