// Stand-in for Huawei Mobile Services (HMS): IAP client; unpaid unless the cashier's result intent carries a test's returnCode 0
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /**
     * OWNED is static, so owned purchases outlive every client and every test in the process until
     * they are consumed.
     */
    public static class IapClient {
        // 已支付未消耗：purchaseToken -> 购买数据 JSON
        private static final Map<String, String> OWNED = new ConcurrentHashMap<String, String>();

        // 测试用
        public static int getOwnedCount() {
            return OWNED.size();
        }

        public Task<IsEnvReadyResult> isEnvReady() {
            return Task.success(new IsEnvReadyResult());
        }

        // 收银台 intent 带 productId、developerPayload
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
            Intent cashier = new Intent("com.huawei.hms.iap.CASHIER")
                    .putExtra("productId", req.getProductId())
                    .putExtra("developerPayload", req.getDeveloperPayload());
            return Task.success(new PurchaseIntentResult(new Status(0, cashier)));
        }

        // 只有 returnCode 0 才算支付；没有 returnCode 为 60000（取消）
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            // Each parse with code 0 mints a new token and a new owned purchase from the cashier
            // extras, whereas HMS only reads the result the cashier returned.
            int code = data.getIntExtra("returnCode", 60000);
            if (code != 0) return new PurchaseResultInfo(code, null, null);
            String token = UUID.randomUUID().toString();
            try {
                String json = new JSONObject().put("productId", data.getStringExtra("productId"))
                        .put("developerPayload", data.getStringExtra("developerPayload"))
                        .put("purchaseToken", token).put("purchaseState", 0).toString();
                OWNED.put(token, json);
                return new PurchaseResultInfo(0, json, sign(json));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
            List<String> data = new ArrayList<String>(OWNED.values());
            List<String> signatures = new ArrayList<String>();
            for (String d : data) signatures.add(sign(d));
            return Task.success(new OwnedPurchasesResult(data, signatures));
        }

        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
            String token = req.getPurchaseToken();
            if (token == null || OWNED.remove(token) == null) {
                return Task.failure(new IapApiException(new Status(1)));
            }
            return Task.success(new ConsumeOwnedPurchaseResult());
        }

        // 签名：数据的 SHA-256 十六进制
        private static String sign(String data) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
