/*
 * Package helpers that treat null as empty. close prints any failure instead of throwing, so it
 * can be called from finally blocks.
 */
package com.galrero.uimanager.data.cloudtrade;

import java.io.Closeable;
import java.util.Collection;

class PbCloudUtils {

    static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
