// Plain stand-in for the Baidu mobads SDK's MobadsPermissionSettings (ad service, not rebuilt): switches are accepted and ignored.
package com.baidu.mobads;

public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean value) {
    }

    public static void setPermissionLocation(boolean value) {
    }

    public static void setPermissionStorage(boolean value) {
    }

    public static void setPermissionAppList(boolean value) {
    }
}
