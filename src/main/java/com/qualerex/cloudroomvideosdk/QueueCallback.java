/*
 * Fans queue events out to any number of registered listeners and delivers them on the thread
 * whose Looper the shared handler is bound to. One lazily created instance implements the same
 * callback interface it forwards, so it can act as a single listener while app code adds and
 * removes its own. Registration, removal and every event delivery are posted through the same
 * handler. The listener list is therefore touched only on that thread, and changes take effect in
 * posting order.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;

import java.util.LinkedList;

class QueueCallback implements QualerexQueue.QualerexQueueCallback {
    private final static String TAG = "QueueCallback";
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper or construction throws.
     */
    private Handler mMainHandler;

    /**
     * Read and changed only inside tasks run by mMainHandler, which is why a plain unsynchronized
     * list is enough.
     */
    private LinkedList<QualerexQueue.QualerexQueueCallback> mCallbacks;
    private static QueueCallback mInstance;

    private QueueCallback(){
        mMainHandler = new Handler();
        mCallbacks = new LinkedList<>();
    }

    public static QueueCallback getInstance(){
        // The lock makes concurrent first calls create exactly one instance, and with it exactly
        // one handler.
        synchronized(TAG) {
            if(null == mInstance)
                mInstance = new QueueCallback();
        }

        return mInstance;
    }

    public void registerCallback(final QualerexQueue.QualerexQueueCallback callback){
        // Posting rather than adding directly means a listener that registers itself from inside
        // an event does not modify the list during the loop that is delivering that event. Events
        // already queued before this task are not delivered to the new listener.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses equals, so registering the same listener twice leaves one entry and it
                // receives each event once.
                if(!mCallbacks.contains(callback))
                    try {
                        mCallbacks.add(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Removal is also deferred. A listener removed while an event is being delivered can still get
     * events that were posted before this task.
     */
    public void unregisterCallback(final QualerexQueue.QualerexQueueCallback callback){
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing a listener that is not in the list leaves the list unchanged.
                    mCallbacks.remove(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initQueueDatRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        // Parameters are final because the anonymous Runnable captures them. The event is handled
        // later on the handler thread, not on the caller's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls listeners in registration order. Each call is wrapped separately, so an
                // exception in one listener is discarded and the rest still receive the event.
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.initQueueDatRslt(sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    /**
     * Same post-then-loop pattern: the status object is passed to every listener unchanged.
     */
    @Override
    public void queueStatusChanged(final QueueStatus queStatus) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.queueStatusChanged(queStatus);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void queuingInfoChanged(final QueuingInfo queuingInfo) {
        // Each listener gets the same QueuingInfo reference, so a change made by one listener is
        // seen by the listeners after it.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.queuingInfoChanged(queuingInfo);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void startQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.startQueuingRslt(sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void stopQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.stopQueuingRslt(sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    /**
     * The queue ID is forwarded as given, together with the error code and the caller's cookie.
     */
    @Override
    public void startServiceRslt(final int queID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.startServiceRslt(queID, sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void stopServiceRslt(final int queID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.stopServiceRslt(queID, sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void responseAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.responseAssignUserRslt(sdkErr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    /**
     * Each registered listener receives the same UserInfo object.
     */
    @Override
    public void autoAssignUser(final UserInfo usr) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.autoAssignUser(usr);
                    } catch (Exception e) {

                    }
            }
        });
    }

    @Override
    public void reqAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final UserInfo usr, final String cookie) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.reqAssignUserRslt(sdkErr, usr, cookie);
                    } catch (Exception e) {

                    }
            }
        });
    }

    /**
     * Forwards the queue ID and user ID as given. Like every event here, it reaches only the
     * listeners that are registered when the posted task runs.
     */
    @Override
    public void cancelAssignUser(final int queID, final String usrID) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QualerexQueue.QualerexQueueCallback callback : mCallbacks)
                    try {
                        callback.cancelAssignUser(queID, usrID);
                    } catch (Exception e) {

                    }
            }
        });
    }
}
