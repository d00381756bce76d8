/*
 * Masks a customer id for display.
 */
package com.galrero.pbmobile.trade.personalinfo.data;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 客户号只显示首尾各两位, 中间以*代替
     */
    public static String hideCustomerId(String customerId) {
        // Null, empty and ids of four characters or fewer come back unchanged.
        if (TextUtils.isEmpty(customerId) || customerId.length() <= 4) {
            return customerId;
        }
        StringBuilder sb = new StringBuilder(customerId.substring(0, 2));
        // Starting at 4 appends length − 4 stars, so the result keeps the original length:
        // "12345678" becomes "12****78".
        for (int i = 4; i < customerId.length(); i++) {
            sb.append('*');
        }
        return sb.append(customerId.substring(customerId.length() - 2)).toString();
    }
}
