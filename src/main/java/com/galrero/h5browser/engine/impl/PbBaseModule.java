/*
 * Gives bridge modules the shared engine and an availability check keyed by each subclass's module
 * enum.
 */
package com.galrero.h5browser.engine.impl;

/**
 * H5 桥接模块的基类：持有引擎（请求方页面 mOwner/mReceiver），检查平台模块是否可用
 */
public abstract class PbBaseModule<T> {

    protected final PbEngine engine;

    protected PbBaseModule(PbEngine engine) {
        this.engine = engine;
    }

    protected boolean isModuleAvailable() {
        // For example, HQ queries 'PbModuleHQ'.
        return PbH5Utils.queryModule(getCurrentModuleEnum().platModuleName) != null;
    }

    protected abstract PbMODULE_NAME getCurrentModuleEnum();
}
