/*
 * Sends JSON bodies by POST through one shared OkHttp client with 15-second connect and read
 * timeouts, and returns every outcome to a NetworkResponseCallback on the main thread. post
 * enqueues the call; the OkHttp callback reads the body, and answer moves delivery to the main
 * thread. Success calls onResponse with the parsed JSON; anything else calls onFailure with a
 * code. The codes are -1 for transport errors, minus the HTTP status for non-2xx replies, and -2
 * when the body cannot be read or parsed. Helper methods add app, device and ad fields from
 * DeviceManager to a request object.
 */
package com.hk.zenvenix.common.network;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：网络请求父类，json post，结果回到主线程
 **/
public class BaseNetwork {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One static client is shared by every instance, so all requests share its connection pool and
     * timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public void post(final String url, JSONObject json, final NetworkResponseCallback callback) {
        HKLogger.i("post " + url);
        Request request = new Request.Builder().url(url).post(RequestBody.create(json.toString(), JSON)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                answer(callback, -1, "network error:" + e.getMessage(), null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // The body is read before the status check but is only used on success.
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // The HTTP status is negated, so a 404 reply reaches onFailure with code
                        // -404.
                        answer(callback, -response.code(), "http error:" + response.code(), null);
                        return;
                    }
                    answer(callback, 0, null, new JSONObject(body));
                } catch (IOException | JSONException e) {
                    answer(callback, -2, "response error:" + e.getMessage(), null);
                } finally {
                    // The finally block closes the response in every branch and releases the
                    // connection.
                    response.close();
                }
            }
        });
    }

    private static void answer(final NetworkResponseCallback callback, final int code, final String msg, final JSONObject body) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callback.onResponse(body);
                } else {
                    // The raw body argument passed to onFailure is always null on this path.
                    callback.onFailure(code, msg, null);
                }
            }
        });
    }

    public void addDeviceParams(JSONObject json) {
        try {
            json.put("app", DeviceManager.getInstance().getAppInfo());
            json.put("device", DeviceManager.getInstance().getCommonDeviceInfo());
        } catch (JSONException e) {
            HKLogger.printStackTrace(e);
        }
    }

    public void addADInfoParams(JSONObject json) {
        try {
            json.put("ad_info", DeviceManager.getInstance().getAdInfo());
        } catch (JSONException e) {
            HKLogger.printStackTrace(e);
        }
    }
}
