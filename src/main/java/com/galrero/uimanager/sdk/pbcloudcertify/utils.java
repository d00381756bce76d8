/*
 * Package-private guard: checkThread throws IllegalStateException when it is called on the main
 * looper's thread, and returns silently on any other thread.
 */
package com.galrero.uimanager.sdk.pbcloudcertify;

import android.os.Looper;

/*package*/ class utils {

    /** 网络请求不得在主线程发出 */
    static void checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("cloud certify request on the main thread");
        }
    }
}
