// Plain stand-in for the Baidu mobads SDK's AdSettings (ad service, not rebuilt): settings are accepted and ignored.
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean support) {
    }
}
