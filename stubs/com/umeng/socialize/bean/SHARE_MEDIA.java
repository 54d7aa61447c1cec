// Plain stand-in for the Umeng share SDK's SHARE_MEDIA (share service, not rebuilt): the share targets the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, DINGTALK, WEIXIN_FAVORITE, SMS, EMAIL, MORE
}
