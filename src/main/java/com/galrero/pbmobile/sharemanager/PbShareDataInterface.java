/*
 * Three plain data holders, one per share target, expose the grid icon, label and destination type
 * through the same three getters. PbShareManager picks the destination class from the bean's
 * concrete type. All fields are public and unchecked, so callers fill them in before handing the
 * bean over.
 */
package com.galrero.pbmobile.sharemanager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 分享数据：弹框格子的图标、名称，以及回调里的目的地类型
 */
public interface PbShareDataInterface {
    /**
     * Resource id of the grid cell icon, returned straight from the bean's field.
     */
    int getTypeIconResId();

    String getTypeName();

    /**
     * Passed back through the grid callback so the caller can tell which destination was chosen.
     */
    String getDesType();

    // 微信：desType "0" 好友，"1" 朋友圈
    class WxDataBean implements PbShareDataInterface {
        public String contentType;
        public String webShareUrl;
        public String title;
        public String content;
        public String desType;
        public String appid;
        public String typeName;
        public int iconRes;
        public Activity activity;

        public int getTypeIconResId() { return iconRes; }

        public String getTypeName() { return typeName; }

        public String getDesType() { return desType; }
    }

    class QQDataBean implements PbShareDataInterface {
        public String contentType;
        public String shareUrl;
        public String title;
        public String content;
        public String desType;
        public String appid;
        public String typeName;
        /**
         * Plays the role that iconRes plays in the other beans; getTypeIconResId reads this field.
         */
        public int typeIconRes;
        public ArrayList<String> imageLocalPath;
        public Activity activity;

        public int getTypeIconResId() { return typeIconRes; }

        public String getTypeName() { return typeName; }

        public String getDesType() { return desType; }
    }

    // 微博：type 0 网页，1 文字，其余截屏图片
    class WeiboDataBean implements PbShareDataInterface {
        public int type;
        public String shareUrl;
        public String title;
        public String content;
        public String desType;
        public String appid;
        public String typeName;
        public int iconRes;
        public ArrayList<String> imageLocalPath;
        /**
         * Unlike the other two beans, this one holds a Context rather than an Activity.
         */
        public Context context;

        public int getTypeIconResId() { return iconRes; }

        public String getTypeName() { return typeName; }

        public String getDesType() { return desType; }
    }
}
