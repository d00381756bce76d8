/*
 * Maps each bridge module to the name it is registered under on the platform.
 */
package com.galrero.h5browser.engine.impl;

/**
 * H5 桥接的模块，带平台模块名
 */
public enum PbMODULE_NAME {
    HQ("PbModuleHQ");

    public final String platModuleName;

    PbMODULE_NAME(String platModuleName) {
        this.platModuleName = platModuleName;
    }
}
