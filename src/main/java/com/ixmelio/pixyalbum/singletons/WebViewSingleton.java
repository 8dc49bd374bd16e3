/*
 * Keeps the WebViewType chosen by one caller in a shared instance created on first use, so a later
 * caller can read it back; the value is null until first set.
 */
package com.ixmelio.pixyalbum.singletons;

import com.ixmelio.pixyalbum.enums.WebViewType;

public class WebViewSingleton {
    private static volatile WebViewSingleton ourInstance;
    private WebViewType webViewType;

    public static WebViewSingleton getInstance() {
        if (ourInstance == null) {
            synchronized (WebViewSingleton.class) {
                if (ourInstance == null)
                    ourInstance = new WebViewSingleton();
            }
        }
        return ourInstance;
    }

    protected WebViewSingleton readResolve() {
        return getInstance();
    }

    /**
     * Throws if called after the instance exists, leaving getInstance as the single point of
     * creation.
     */
    private WebViewSingleton() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public WebViewType getWebViewType() {
        return webViewType;
    }

    public void setWebViewType(WebViewType webViewType) {
        this.webViewType = webViewType;
    }
}
