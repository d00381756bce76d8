/*
 * Small static checks for eligibility handling. isEmpty treats null as empty, and the two flags
 * count as set only when the value is exactly "1".
 */
package com.galrero.pbmobile.trade.eligibility;

import net.minidev.json.JSONArray;

public class Utils {

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.isEmpty();
    }

    //风险警示(957)为1时, 不做测评即退出登录
    public static boolean forceQuit(String riskWarning) {
        return "1".equals(riskWarning);
    }

    //976为1时需询问投资通知书(20007)
    public static boolean requireBypassInvestAgreement(String bypassAgreement) {
        return "1".equals(bypassAgreement);
    }
}
