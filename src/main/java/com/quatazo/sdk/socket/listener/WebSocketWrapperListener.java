package com.quatazo.sdk.socket.listener;

import okhttp3.WebSocketListener;

/**
 * 描述：WebSocketWrapper 的回调
 **/
public abstract class WebSocketWrapperListener extends WebSocketListener {
}
