/*
 * Holds only an indicator name, which the selection list shows as row text.
 */
package com.galrero.pbmobile.customui.indexgraph;

/**
 * K线副图指标, 以指标名(如 "MACD")标识
 */
public class PbIndexBean {
    public String name;

    public PbIndexBean(String name) {
        this.name = name;
    }
}
