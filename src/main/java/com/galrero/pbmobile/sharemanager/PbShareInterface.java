/*
 * Implemented by the three destination classes that PbShareManager builds, one per data bean.
 */
package com.galrero.pbmobile.sharemanager;

/**
 * 一个分享目的地：getDataBean 返回它的分享数据（PbShareDataInterface），doShare 执行分享
 */
public interface PbShareInterface<T> {
    void doShare();

    T getDataBean();
}
