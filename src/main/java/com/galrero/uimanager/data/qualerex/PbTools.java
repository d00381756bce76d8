/*
 * Static helper that cannot be instantiated. It formats a count of seconds as a clock-style
 * duration, using the US locale so the digits stay ASCII.
 */
package com.galrero.uimanager.data.qualerex;

import java.util.Locale;

public class PbTools {
    private PbTools() {
    }

    /**
     * 秒数转为时长文字：不足一小时 mm:ss，否则 h:mm:ss。例：90 → 01:30，3725 → 1:02:05
     */
    public static String getTimeStr(int seconds) {
        int h = seconds / 3600;
        // The remainder within the hour is taken first: 3725 % 3600 = 125, and 125 / 60 = 2
        // minutes.
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
