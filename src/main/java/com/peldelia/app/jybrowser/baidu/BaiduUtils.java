/*
 * Sets up the Baidu mobile-ads SDK and keeps its four permission switches in the private
 * mobads_permissions preferences file. updatePermissions applies one switch to
 * MobadsPermissionSettings and stores it, while initMobadsPermissions reapplies the stored values,
 * defaulting to true. baiduInit writes true for all four before reloading, so it always ends with
 * every switch on, whatever was stored earlier.
 */
package com.peldelia.app.jybrowser.baidu;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.MobadsPermissionSettings;

import java.util.Arrays;
import java.util.List;

public class BaiduUtils {

    /**
     * These keys both choose the SDK setter in updatePermissions and name the stored preference
     * entry.
     */
    public static String KEY_PHONE_STATE = "key_phone_state";
    public static String KEY_LOCATION = "key_location";
    public static String KEY_STORAGE = "key_storage";
    public static String KEY_APP_LIST = "key_app_list";
    /**
     * sharePreference文件名
     */
    private static final String MOBADS_PERMISSIONS = "mobads_permissions";


    public static void baiduInit(Context context) {
        BaiduManager.init(context);
        //开启Https
        AdSettings.setSupportHttps(true);
        // initMobadsPermissions reads these back right away; apply updates the in-memory
        // preferences at once, so the reload sees the trues just written.
        List<String> permissionsKey = Arrays.asList(KEY_STORAGE, KEY_LOCATION, KEY_PHONE_STATE, KEY_APP_LIST);
        for (String key : permissionsKey) {
            updatePermissions(context, key, true);
        }
        // 初始化权限配置
        initMobadsPermissions(context);
        // 这里开发者需要用自己的appsid
        AdView.setAppSid(context, "YOUR_APP_SID");
    }


    public static void initMobadsPermissions(Context cxt) {
        MobadsPermissionSettings.setPermissionReadDeviceID(getBoolean(cxt, KEY_PHONE_STATE, true));
        MobadsPermissionSettings.setPermissionLocation(getBoolean(cxt, KEY_LOCATION, true));
        MobadsPermissionSettings.setPermissionStorage(getBoolean(cxt, KEY_STORAGE, true));
        MobadsPermissionSettings.setPermissionAppList(getBoolean(cxt, KEY_APP_LIST, true));
    }

    public static void updatePermissions(Context context, String permissionKey, Boolean value) {
        // Keys match case-insensitively; an unknown key changes no SDK setting but is still
        // stored, and value must not be null because it is unboxed for setBoolean.
        if (KEY_PHONE_STATE.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionReadDeviceID(value);
        }

        if (KEY_LOCATION.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionLocation(value);
        }

        if (KEY_STORAGE.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionStorage(value);
        }

        if (KEY_APP_LIST.equalsIgnoreCase(permissionKey)) {
            MobadsPermissionSettings.setPermissionAppList(value);
        }

        setBoolean(context, permissionKey, value);
    }

    /**
     * A null context makes this a no-op; apply writes to disk asynchronously.
     */
    public static void setBoolean(Context cxt, String key, boolean value) {
        if (cxt != null) {
            SharedPreferences sp = cxt.getSharedPreferences(MOBADS_PERMISSIONS,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }


    /**
     * 从sharePreference读取这个key对应的value
     *
     * @param cxt
     * @param key
     * @return cxt为空时返回def，否则返回value
     */
    public static boolean getBoolean(Context cxt, String key, boolean def) {
        if (cxt != null) {
            SharedPreferences sp = cxt
                    .getSharedPreferences(MOBADS_PERMISSIONS, Context.MODE_PRIVATE);
            return sp.getBoolean(key, def);
        }
        return def;
    }
}
