// Plain stand-in for the Baidu mobads SDK's BaiduXAdSDKContext (ad service, not rebuilt): nothing to release.
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {
    public static void exit() {
    }
}
