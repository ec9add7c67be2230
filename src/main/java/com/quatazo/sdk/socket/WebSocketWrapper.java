/*
 * Owns at most one OkHttp WebSocket at a time and tracks whether the caller wants a connection.
 * connect sets that wish and opens, and close clears it and tears down. disConnect and reConnect,
 * also driven by setNetConnected, drop or reopen without changing the wish. State changes from a
 * socket that is no longer current are ignored. Failures schedule a reconnect on the main thread
 * after a delay.
 */
package com.quatazo.sdk.socket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.quatazo.sdk.socket.listener.WebSocketWrapperListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 描述：OkHttp WebSocket封装，意外断开时自动重连
 **/
public class WebSocketWrapper {

    private static final long RECONNECT_DELAY = 3000;
    /**
     * Shared by all wrappers. The 30-second ping lets OkHttp detect a dead connection and report
     * it through onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();

    private final String url;
    private final boolean autoReconnect;
    private final WebSocketWrapperListener listener;
    // connect 之后、close 之前为 true
    private boolean wantConnected;
    private WebSocket webSocket;
    /**
     * True only between the current socket's onOpen and its loss or drop; post refuses to send at
     * any other time.
     */
    private boolean isOpen;

    public WebSocketWrapper(String url, boolean autoReconnect, WebSocketWrapperListener listener) {
        this.url = url;
        this.autoReconnect = autoReconnect;
        this.listener = listener;
    }

    public synchronized void connect() {
        wantConnected = true;
        // open returns early when a socket already exists, so repeated connect calls do not stack
        // connections.
        open();
    }

    public synchronized void reConnect() {
        // Does nothing before the first connect or after close.
        if (wantConnected) {
            open();
        }
    }

    // 断开当前连接，但保留连接意愿
    public synchronized void disConnect() {
        drop();
    }

    public synchronized void close() {
        wantConnected = false;
        // Clearing the wish also makes any reconnect already posted by lost do nothing when it
        // runs.
        drop();
    }

    public synchronized void post(String text) {
        // Text is dropped, not queued, while no socket is open. For example, after a network loss
        // the message is only logged.
        if (webSocket == null || !isOpen) {
            HKLogger.e("socket not open, drop:" + text);
            return;
        }
        webSocket.send(text);
    }

    /**
     * Not synchronized itself; reConnect and disConnect take the lock.
     */
    public void setNetConnected(boolean isConnected) {
        if (isConnected) {
            reConnect();
        } else {
            disConnect();
        }
    }

    private void open() {
        if (webSocket != null) {
            return;
        }
        // Reset before the new socket exists; onOpen sets it true once the handshake succeeds.
        isOpen = false;
        // newWebSocket returns immediately, and the callbacks below run later on OkHttp's threads.
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
                synchronized (WebSocketWrapper.this) {
                    // A socket already replaced or dropped must not mark the wrapper open.
                    if (socket != webSocket) {
                        return;
                    }
                    isOpen = true;
                }
                listener.onOpen(socket, response);
            }

            @Override
            public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
                // Messages from a socket that is no longer current are discarded.
                if (socket == webSocket) {
                    listener.onMessage(socket, text);
                }
            }

            @Override
            public void onClosing(@NonNull WebSocket socket, int code, @NonNull String reason) {
                // 服务端关闭连接
                socket.close(1000, null);
                // A server-initiated close counts as expected, so no reconnect is scheduled.
                lost(socket, false);
                listener.onClosing(socket, code, reason);
            }

            @Override
            public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
                lost(socket, false);
                listener.onClosed(socket, code, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, @Nullable Response response) {
                HKLogger.e("socket failure:" + t);
                // Only failures count as unexpected, so only they can lead to the delayed
                // reconnect.
                lost(socket, true);
                listener.onFailure(socket, t, response);
            }
        });
    }

    private synchronized void lost(WebSocket socket, boolean unexpected) {
        if (socket != webSocket) {
            return;
        }
        // Clearing the reference lets the next open create a fresh socket.
        webSocket = null;
        isOpen = false;
        // All three conditions must hold. For example, after close wantConnected is false, so a
        // later failure does not reconnect.
        if (unexpected && autoReconnect && wantConnected) {
            // Posted to the main looper after RECONNECT_DELAY, 3000 ms. reConnect rechecks
            // wantConnected when it runs, and open skips the reconnect if a socket exists again by
            // then.
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    reConnect();
                }
            }, RECONNECT_DELAY);
        }
    }

    /**
     * Callers hold the lock. Code 1000 is a normal closure. webSocket is nulled here, so the later
     * onClosed for this socket fails the identity check in lost and schedules nothing.
     */
    private void drop() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
            webSocket = null;
        }
        isOpen = false;
    }
}
