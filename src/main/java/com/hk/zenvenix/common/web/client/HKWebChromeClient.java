package com.hk.zenvenix.common.web.client;

import android.webkit.WebChromeClient;

/**
 * 描述：游戏页面的WebChromeClient
 **/
public class HKWebChromeClient extends WebChromeClient {
}
