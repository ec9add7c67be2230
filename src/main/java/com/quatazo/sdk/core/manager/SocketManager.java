/*
 * Keeps a single WebSocket session for a logged-in user, unless the config key socket_switch is
 * "close"; in that case no wrapper is built and every post method returns at once. The constructor
 * builds the connection URL once. It sends a LOGIN event with device identifiers each time the
 * socket opens, and acts on server messages whose action is KICK, UNAUTHORIZED or ERROR. The
 * connection follows app state: foreground reconnects and starts the connectivity monitor, while
 * background stops the monitor and disconnects. Connectivity changes are forwarded only while the
 * user is logged in. Login connects; logout sends LOGOUT and then closes.
 */
package com.quatazo.sdk.core.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.lifecycle.AppLifecycleOwner;
import com.hk.zenvenix.common.monitor.ConnectivityMonitor;
import com.hk.zenvenix.common.monitor.DefaultConnectivityMonitorFactory;
import com.hk.zenvenix.common.utils.EncryptUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.user.HKUser;
import com.quatazo.sdk.socket.WebSocketWrapper;
import com.quatazo.sdk.socket.listener.WebSocketWrapperListener;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager implements ConnectivityMonitor.ConnectivityListener {

    private SocketManager() {
        // When the switch is "close", the constructor returns before it registers the lifecycle
        // observer or builds the monitor. mWebSocketWrapper and connectivityMonitor then stay
        // null, and the rest of the class does nothing.
        String socketSwitch = HKConfig.get().getString("socket_switch");
        if ("close".equals(socketSwitch)) {
            return;
        }
        AppLifecycleOwner.LifecycleAdapter lifecycleObserver = new AppLifecycleOwner.LifecycleAdapter() {

            @Override
            public void onAppForeground() {
                HKLogger.e("SocketManager onAppForeground");
                // Foreground first asks the wrapper to reconnect and then resumes connectivity
                // monitoring. Background undoes both in reverse order.
                if (mWebSocketWrapper != null) {
                    mWebSocketWrapper.reConnect();
                }
                startNetMonitor();
            }

            @Override
            public void onAppBackground() {
                super.onAppBackground();
                stopNetMonitor();
                if (mWebSocketWrapper != null) {
                    mWebSocketWrapper.disConnect();
                }
            }
        };
        AppLifecycleOwner.get().addObserver(lifecycleObserver);
        // The URL is computed here, once, so the timestamp and sign in its query are fixed when
        // the singleton is created.
        mWebSocketWrapper = new WebSocketWrapper(getRemoteUrl(), true, new WebSocketWrapperListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);
                // Sending LOGIN is moved onto the main thread. The payload is rebuilt on every
                // open, so each reconnect logs in again.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebSocketWrapper.post(getLoginData());
                    }
                });
            }


            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull final String text) {
                super.onMessage(webSocket, text);
                // Cheap filter before parsing: empty text, or text without the substring action,
                // is dropped without any JSON parsing.
                if (!TextUtils.isEmpty(text) && text.contains("action")) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            parserMessage(text);
                        }
                    });
                }
            }

        });
        initNetMonitor();
    }

    /**
     * Records whether onStart has been called without a matching onStop, so repeated start or stop
     * calls act only once per cycle.
     */
    private boolean hasNetListener = false;
    private ConnectivityMonitor connectivityMonitor;

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        HKLogger.e("isConnected " + isConnected);
        if (mWebSocketWrapper != null) {
            // Changes are passed to the wrapper only for a logged-in user; otherwise they are
            // ignored.
            if (UserManager.getInstance().isLogin()) {
                mWebSocketWrapper.setNetConnected(isConnected);
            }
        }
    }

    private WebSocketWrapper mWebSocketWrapper;

    private static class SingleHolder {
        public static final SocketManager INSTANCE = new SocketManager();
    }

    public static SocketManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Static entry point that skips the logout event when no user is logged in, so LOGOUT is never
     * sent for a session that never logged in.
     */
    public static void logout() {
        if (!UserManager.getInstance().isLogin()) {
            HKLogger.e("no login, do not logout");
            return;
        }
        getInstance().postLogoutEvent();
    }

    /**
     * 登录后进行websocket连接
     */
    public void postLoginEvent() {
        if (mWebSocketWrapper == null) {
            return;
        }
        // startNetMonitor is guarded by hasNetListener, so calling it here after a foreground
        // event has already started monitoring does not start it twice.
        startNetMonitor();
        mWebSocketWrapper.connect();
    }

    /**
     * 退出账号
     */
    public void postLogoutEvent() {
        if (mWebSocketWrapper == null) {
            return;
        }
        JSONObject eventJson = null;
        // 先关闭监听器，然后发送登出事件，再关闭socket连接
        try {
            eventJson = new JSONObject();
            eventJson.put("action", "LOGOUT");
        } catch (Exception e) {
            e.printStackTrace();
            eventJson = null;
        }
        // If building the event failed, the method returns without stopping monitoring or closing
        // the socket.
        if (eventJson == null) {
            return;
        }
        stopNetMonitor();
        // post comes before close, so LOGOUT is handed to the wrapper before the connection is
        // shut.
        mWebSocketWrapper.post(eventJson.toString());
        mWebSocketWrapper.close();
    }

    /**
     * 进入游戏
     *
     * @param characterJson 角色数据
     */
    public void postEnterGameEvent(JSONObject characterJson) {
        if (mWebSocketWrapper == null) {
            return;
        }
        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject();
            eventJson.put("action", "ENTER_SERVER");
            JSONObject dataJson = new JSONObject();
            // The character is nested as data.character, giving for example
            // {"action":"ENTER_SERVER","data":{"character":{...}}}. Unlike postLogoutEvent,
            // nothing is stopped or closed here.
            dataJson.put("character", characterJson);
            eventJson.put("data", dataJson);
        } catch (Exception e) {
            e.printStackTrace();
            eventJson = null;
        }
        if (eventJson == null) {
            return;
        }
        mWebSocketWrapper.post(eventJson.toString());
    }

    /**
     * Device fields are copied one by one from DeviceManager's common info. optString turns any
     * missing key into an empty string rather than an error. On a JSONException the event is still
     * returned with whatever had already been put.
     */
    private String getLoginData() {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("action", "LOGIN");

            JSONObject deviceJson = new JSONObject();
            JSONObject deviceJsonObject = DeviceManager.getInstance().getCommonDeviceInfo();
            deviceJson.put("android_id", deviceJsonObject.optString("android_id"));
            deviceJson.put("oaid", deviceJsonObject.optString("oaid"));
            deviceJson.put("wifi_mac", deviceJsonObject.optString("wifi_mac"));
            deviceJson.put("bluetooth_mac", deviceJsonObject.optString("bluetooth_mac"));
            deviceJson.put("imei1", deviceJsonObject.optString("imei1"));
            deviceJson.put("imei2", deviceJsonObject.optString("imei2"));
            deviceJson.put("imsi1", deviceJsonObject.optString("imsi1"));
            deviceJson.put("imsi2", deviceJsonObject.optString("imsi2"));

            JSONObject dataJson = new JSONObject();
            dataJson.put("device", deviceJson);

            eventJson.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventJson.toString();
    }

    private String getRemoteUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(HKConfig.get().getWSHost());
        try {
            JSONObject userInfoJson = HKConfig.get().getUserInfo();
            // username is removed before signing, so it is neither signed nor sent. The timestamp
            // is in seconds; for example, 12345678 ms gives 12345. The sign is computed while any
            // app_secret is still in the object, and app_secret is removed afterwards, so it feeds
            // the signature but never reaches the query.
            userInfoJson.remove("username");
            userInfoJson.put("timestamp", System.currentTimeMillis() / 1000);
            userInfoJson.put("sign", EncryptUtils.md5Sign(userInfoJson));
            userInfoJson.remove("app_secret");
            String queryParam = EncryptUtils.generateUrlSortedParamString(userInfoJson, "&", true);
            // The query is appended only after every earlier step succeeds, so a JSONException
            // leaves the URL as the bare host.
            urlBuilder.append(queryParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlBuilder.toString();
    }

    private void parserMessage(String response) {
        try {
            JSONObject messageJson = new JSONObject(response);
            String action = messageJson.optString("action");
            // KICK and UNAUTHORIZED log the user out through HKUser, and ERROR closes the socket.
            // Any other action is ignored, and malformed JSON is only printed.
            if ("KICK".equals(action) || "UNAUTHORIZED".equals(action)) {
                HKUser.getInstance().logout(HKApi.getInstance().getContext());
            } else if ("ERROR".equals(action)) {
                if (mWebSocketWrapper != null) {
                    mWebSocketWrapper.close();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initNetMonitor() {
        // The monitor is built only if a context is available when the singleton is created.
        // Otherwise it stays null, and start and stop do nothing.
        if (HKApi.getInstance().getContext() != null) {
            if (connectivityMonitor == null) {
                connectivityMonitor = new DefaultConnectivityMonitorFactory().build(HKApi.getInstance().getContext(), this);
            }
        }
    }

    private void stopNetMonitor() {
        // onStop is called only after a matching onStart, and the flag is cleared either way.
        if (hasNetListener) {
            if (connectivityMonitor != null) {
                connectivityMonitor.onStop();
            }
        }
        hasNetListener = false;
    }

    private void startNetMonitor() {
        if (hasNetListener) {
            return;
        }
        if (connectivityMonitor != null) {
            connectivityMonitor.onStart();
            // The flag is set only when a monitor exists. Without a monitor, every call checks
            // again and does nothing.
            hasNetListener = true;
        }
    }
}
