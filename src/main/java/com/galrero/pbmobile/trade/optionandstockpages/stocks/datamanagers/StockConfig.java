/*
 * Holds the column layout of the stock position, entrust and dealings lists as JSON, served
 * through one lazily created instance. BaseConfig takes the built-in text from getDefaultConfJson
 * and the override file name from getConfFileName; per the class note, that file wins when it is
 * present. The stock list rows, page holders and adapters all read their arrays here.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers;

import com.galrero.pbmobile.trade.optionandstockpages.BaseConfig;

/**
 * 股票持仓、委托、成交列表的列配置; 配置目录下有 PbStockListConfig.json 时以它为准
 */
public class StockConfig extends BaseConfig {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static StockConfig instance;

    /**
     * Same cell keys as the option config: cellName, cellWidth, subscriptionInfo, divider, pos,
     * with an isMoneyInfo or isExtra block last. Unlike the option config, the position section's
     * 盈亏/比例 shows field 141 alone. The entrust and dealings sections use a single 买卖 column on
     * field 112 with no pos, which is centered if read through getGravity. The position money
     * block has 总资产 and 证券市值 96 instead of the option config's 总权益 and 占用保证金.
     */
    private static final String DEFAULT_CONF = "{"
            + "\"position\":["
            + "{\"cellName\":\"名称/股东\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64\",\"pos\":\"left\"},"
            + "{\"cellName\":\"盈亏/比例\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"141\",\"pos\":\"right\"},"
            + "{\"cellName\":\"持仓/可用\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"135,137\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
            + "{\"cellName\":\"成本/现价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"136,138\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
            + "{\"isMoneyInfo\":\"true\",\"moneyInfo\":["
            + "{\"name\":\"总资产\",\"field\":\"97\"},{\"name\":\"浮动盈亏\",\"field\":\"101\"},"
            + "{\"name\":\"证券市值\",\"field\":\"96\"},{\"name\":\"可用资金\",\"field\":\"93\"}]}],"
            + "\"entrust\":["
            + "{\"cellName\":\"名称/代码\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64\",\"pos\":\"left\"},"
            + "{\"cellName\":\"价格/数量\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"129,130\",\"divider\":\"\\r\\n\",\"pos\":\"right\"},"
            + "{\"cellName\":\"买卖\",\"cellWidth\":\"0.6\",\"subscriptionInfo\":\"112\"},"
            + "{\"cellName\":\"状态\",\"cellWidth\":\"0.8\",\"subscriptionInfo\":\"156\"},"
            + "{\"isExtra\":\"true\",\"extraInfo\":["
            + "{\"name\":\"委托编号\",\"field\":\"65\"},{\"name\":\"委托时间\",\"field\":\"160\"},"
            + "{\"name\":\"成交数量\",\"field\":\"113\"},{\"name\":\"股东账号\",\"field\":\"52\"}]}],"
            + "\"dealings\":["
            + "{\"cellName\":\"名称/代码\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"64\",\"pos\":\"left\"},"
            + "{\"cellName\":\"成交价\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"114\",\"pos\":\"right\"},"
            + "{\"cellName\":\"成交量\",\"cellWidth\":\"1\",\"subscriptionInfo\":\"113\",\"pos\":\"right\"},"
            + "{\"cellName\":\"买卖\",\"cellWidth\":\"0.6\",\"subscriptionInfo\":\"112\"},"
            + "{\"isExtra\":\"true\",\"extraInfo\":["
            + "{\"name\":\"成交时间\",\"field\":\"116\"},{\"name\":\"成交编号\",\"field\":\"66\"}]}]"
            + "}";

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized StockConfig getInstance() {
        if (instance == null) {
            instance = new StockConfig();
        }
        return instance;
    }

    @Override
    protected String getDefaultConfJson() {
        return DEFAULT_CONF;
    }

    @Override
    protected String getConfFileName() {
        // The file name BaseConfig looks for; it must match exactly for the override to take
        // effect.
        return "PbStockListConfig.json";
    }
}
