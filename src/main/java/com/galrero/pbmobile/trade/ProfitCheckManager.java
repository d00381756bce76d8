/*
 * Keeps one process-wide map of per-contract settings, which clearContractMap empties.
 */
package com.galrero.pbmobile.trade;

import java.util.HashMap;

/**
 * 止盈止损检查: 按合约记下的检查设置属于当前账户, 账户退出时清空
 */
public class ProfitCheckManager {
    private static ProfitCheckManager instance;

    private final HashMap<String, Object> contractMap = new HashMap<>();

    /**
     * The instance is created lazily; synchronization keeps concurrent first calls from creating
     * two of them.
     */
    public static synchronized ProfitCheckManager getInstance() {
        if (instance == null) {
            instance = new ProfitCheckManager();
        }
        return instance;
    }

    public synchronized void clearContractMap() {
        contractMap.clear();
    }
}
