/*
 * Drives a customer-side video queue session for the UI: it logs in through the video SDK, joins a
 * queue, shows queue progress and answers the agent's call. QualerexLogin registers mCallback and
 * starts the login. The login-success message starts queue initialisation, and its result triggers
 * refreshQueueState, which either resumes an existing queue position or starts queuing in the
 * queue chosen by the saved queueId. SDK queue callbacks are posted onto queueHandler, and every
 * outcome reaches the UI as a message with what = 1000 that carries a functionNO string.
 */
package com.galrero.uimanager.data.qualerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.QualerexQueue;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

/**
 * Implements the queue callback so QualerexQueue can report results here; initQueue2 registers
 * this object and logout clears it.
 */
public class PbQualerexManager implements QualerexQueue.QualerexQueueCallback {
    private static final String TAG = "PbQualerexManager";
    private static final int MSG_STOP_QUEUING = 100;
    private static final int MSG_QUEUING_UPDATE = 101;

    /**
     * Passed to UI commands and used for orientation, so setUIHandler must run before a call opens
     * the video screen.
     */
    public Activity mActivity;
    public Handler mUIHandler;
    /**
     * The shared instance is created lazily under the class lock and keeps login, queuing and call
     * state between calls.
     */
    private static PbQualerexManager instance = null;
    /**
     * The login fields are parsed from the QualerexLogin JSON; idcard and userName are also sent
     * back when a call is accepted.
     */
    private String queueId = "";
    private String phone = "";
    /**
     * Set by updateQueuingDialog and cleared by a stop message; onCallIn rejects calls while it is
     * false.
     */
    private boolean queuing = false;
    private String idcard = "";
    private String userName = "";

    private PbQualerexManager() {
    }

    public static synchronized PbQualerexManager getInstance() {
        if (instance == null) {
            instance = new PbQualerexManager();
        }
        return instance;
    }

    public void setUIHandler(Handler handler, Activity activity) {
        mUIHandler = handler;
        mActivity = activity;
    }

    /**
     * With a null error the log shows an empty name and value 0.
     */
    public static void logError(String cause, CRVIDEOSDK_ERR_DEF errDef) {
        String name = "";
        int value = 0;
        if (errDef != null) {
            name = errDef.name();
            value = errDef.value();
        }
        PbLog.d(TAG, "qualerex error"+cause+":"+name+", "+value);
    }

    /**
     * 初始化队列；未登录时通知界面出错
     */
    private void initQueue2() {
        // The callback is registered before initQueue so that the initQueueDatRslt result is
        // delivered to this object.
        QualerexQueue.getInstance().setQueueCallback(this);
        QualerexQueue.getInstance().initQueue("");
        String loginID = PbVideoSDKHelper.getInstance().getLoginUserID();
        // Without a login user id the UI gets an ON_ERROR message with error code -1 and empty
        // queue fields, although initQueue has already been called above.
        if (TextUtils.isEmpty(loginID)) {
            Message message = new Message();
            message.what = 1000;
            Bundle b = new Bundle();
            b.putString("functionNO", PbErrPackage.ON_ERROR);
            b.putString("errorCode", "-1");
            b.putString("queID", "");
            b.putString("position", "");
            b.putString("queuingTime", "");
            message.setData(b);
            sendMessageToUI(message);

            return;
        }
    }

    /**
     * 如果queueInfo有效则开始排队，否则通知界面出错
     *
     * @param queueInfo
     */
    private void startQueuing2(QueueInfo queueInfo) {
        if (queueInfo != null) {
            // The outcome arrives later through startQueuingRslt.
            QualerexQueue.getInstance().startQueuing(queueInfo.queID, null);
        } else {
            Message message = new Message();
            message.what = 1000;
            Bundle b = new Bundle();
            b.putString("functionNO", PbErrPackage.ON_ERROR);
            b.putString("errorCode", "-1");
            b.putString("queID", "");
            b.putString("position", "");
            b.putString("queuingTime", "");
            message.setData(b);
            sendMessageToUI(message);
        }
    }


    public void sendMessageToUI(Message message) {
        // Sends a copy because the message passed in is often the one mCallback is handling right
        // now, and Android refuses to enqueue a message that is still in use. A fresh message from
        // mUIHandler carries over its what, args, obj and data.
        if (mUIHandler != null && message != null) {
            Message msgCopy = mUIHandler.obtainMessage();
            msgCopy.copyFrom(message);
            mUIHandler.sendMessage(msgCopy);
        }
    }

    /**
     * Handles both the SDK messages relayed by PbMgrCallback and queueHandler's own queue
     * messages. Returning false lets the Handler's own handleMessage run as well.
     */
    public Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            PbLog.d("qualerex", "qualerex handleMessage: "+message.what);
            switch (message.what) {
                // The incoming message is reused with what set to 1000 and a new Bundle;
                // sendMessageToUI copies it. Queue setup starts only after the UI has been told of
                // the connection.
                case 12: { // login succeeded
                    message.what = 1000;
                    Bundle b = new Bundle();
                    b.putString("functionNO", PbErrPackage.ON_CONNECT);
                    b.putString("errorCode", "0");
                    message.setData(b);
                    sendMessageToUI(message);
                    initQueue2();
                    PbLog.d(TAG, "qualerex login successful");
                    break;
                }
                case 13: { // login failed
                    CRVIDEOSDK_ERR_DEF errDef = (CRVIDEOSDK_ERR_DEF) message.obj;
                    PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
                    PbLog.d(TAG, "qualerex login fail: "+errDef.name()+", "+errDef.value());
                    // Only this error triggers an SDK logout; other login failures are only
                    // reported to the UI.
                    if (errDef == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_LOGINSTATE_ERROR){
                        QualerexVideoMgr.getInstance().logout();
                    }
                    break;
                }
                case 14: { // meeting created
                    MeetInfo meetInfo = (MeetInfo) message.obj;
                    String callSdkParam = message.getData().getString("cookie");
                    callPeer(meetInfo, callSdkParam);
                    break;
                }
                case 11: { // meeting creation failed
                    message.what = 1000;
                    Bundle b = new Bundle();
                    b.putString("functionNO", PbErrPackage.ON_CLOSE);
                    b.putString("errorCode", "-1");
                    message.setData(b);
                    sendMessageToUI(message);
                    logError("MSG_CREATEMEETING_FAIL", null);
                    break;
                }
                case 19: { // join meeting
                    MeetInfo meetInfo = (MeetInfo) message.obj;
                    String callIDStr = message.getData().getString("callID");
                    openVideoActivity(callIDStr, meetInfo);
                    break;
                }
                case 15: { // call failed
                    // arg1 holds the error's ordinal, which is mapped back to the constant by
                    // index into values().
                    CRVIDEOSDK_ERR_DEF errDef = CRVIDEOSDK_ERR_DEF.values()[message.arg1];
                    String msg = (String)message.obj;
                    onCallFailed(errDef, msg);
                    PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
                    logError("MSG_CREATEMEETING_FAIL", errDef);
                    break;
                }
                case 20: { // incoming call
                    String callID = message.getData().getString("callID");
                    String feedbackinfo = message.getData().getString("callerID");
                    String showlevel = message.getData().getString("param");
                    MeetInfo meetInfo = (MeetInfo) message.obj;
                    onCallIn(callID, meetInfo, feedbackinfo, showlevel);
                    break;
                }
                // Arrives one second after updateQueuingDialog; position and queuingTime are sent
                // as strings, e.g. "3" and "11".
                case MSG_QUEUING_UPDATE: {
                    QueuingInfo inQueueInfo = (QueuingInfo) message.obj;
                    message.what = 1000;
                    Bundle b = new Bundle();
                    b.putString("functionNO", PbErrPackage.ON_QUEUE_UPDATE);
                    b.putString("errorCode", "0");
                    b.putString("position", PbSTD.IntToString(inQueueInfo.position));
                    b.putString("queuingTime", PbSTD.IntToString(inQueueInfo.queuingTime));
                    message.setData(b);
                    sendMessageToUI(message);
                    PbLog.d(TAG, "qualerex queue update");
                    break;
                }
                // Both the local stop message and SDK code 16 end queuing. The flag is cleared and
                // any pending one-second update is dropped, so the UI gets no progress after the
                // stop.
                case MSG_STOP_QUEUING:
                case 16: { // queuing stopped
                    queuing = false;
                    queueHandler.removeMessages(MSG_QUEUING_UPDATE);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Declared after mCallback because fields initialise in textual order; if it came first, the
     * Handler would get a null callback and ignore every queue message. It binds to the looper of
     * the thread that first calls getInstance, and that thread must have a looper.
     */
    private Handler queueHandler = new Handler(mCallback);
    private UserInfo peerUserInfo = null;
    /**
     * inCall and peerUserInfo gate callPeer, and onCallFailed resets both.
     */
    private boolean inCall = false;

    private void callPeer(MeetInfo meetInfo, String callSdkParam) {
        // The call is made only when a call is in progress and the peer is known; otherwise the
        // created meeting is ignored. The peer's id is stored in PbVideoSDKHelper for the video
        // screen.
        if (inCall && peerUserInfo != null) {
            QualerexVideoMgr.getInstance().call(peerUserInfo.usrID, meetInfo, peerUserInfo.usrExtDat, "PbQualerexManager");
            PbVideoSDKHelper.getInstance().setPeerUserId(peerUserInfo.usrID);
        }
    }

    private void openVideoActivity(String callID, MeetInfo meetInfo) {
        // The call id is stored first so the screen opened by UI command 805010 can read it; the
        // meeting id and password travel in the Intent.
        PbVideoSDKHelper.getInstance().setCallId(callID);
        Intent intent = new Intent();
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);
        PbUICommand uiCommand = new PbUICommand(805010, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);
    }

    private void onCallIn(String callID, MeetInfo meetInfo, String feedbackinfo, String showlevel) {
        PbLog.d("qualerex", "onCallIn: ");
        // A call that arrives while not queuing is rejected, so only a customer waiting in a queue
        // can be connected.
        if (!queuing) {
            PbLog.d(TAG, "onCallIn but not queuing");
            QualerexVideoMgr.getInstance().rejectCall(callID);
            return;
        }

        // 接听时附带本方的身份证号和姓名
        String callSdkParam;
        // Null values become empty strings, so both keys are always present as strings, e.g.
        // {"idcard":"","name":""}.
        if (TextUtils.isEmpty(idcard)) {
            idcard = "";
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idcard", idcard);
        jsonObject.put("name", userName);
        callSdkParam = "";
        // If serialising fails, the call is still accepted with an empty parameter.
        try {
            callSdkParam = jsonObject.toJSONString();
        } catch (Exception ex) {

        }
        // The call is accepted before the video screen opens. The callerID from the incoming
        // message is stored as the peer user id.
        QualerexVideoMgr.getInstance().acceptCall(callID, meetInfo, callSdkParam);

        PbVideoSDKHelper.getInstance().setCallId(callID);
        PbVideoSDKHelper.getInstance().setPeerUserId(feedbackinfo);
        Intent intent = new Intent();
        intent.putExtra("meetID", meetInfo.ID);
        intent.putExtra("password", meetInfo.pswd);
        PbLog.d("qualerex", "onCallIn: start video activity ");
        PbUICommand uiCommand = new PbUICommand(805010, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(uiCommand);

    }

    private void onCallFailed(CRVIDEOSDK_ERR_DEF err_def, String msg){
        // Clears the outgoing-call state so that a later created meeting no longer triggers
        // callPeer.
        inCall = false;
        peerUserInfo = null;
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, err_def, mUIHandler);
    }

    private void updateQueuingDialog(QueuingInfo info) {
        // Returns without scheduling an update when PbVideoSDKHelper's bServer() is true or when
        // info is null.
        if (PbVideoSDKHelper.getInstance().bServer()) {
            return;
        }
        if (info == null) {
            return;
        }
        PbLog.d(TAG,  "updateQueuingDialog position:" + info.position + "  queuingTime:" + info.queuingTime);
        // Each call replaces any pending update and schedules one message a second later with
        // queuingTime one higher. For example, position 2 and queuingTime 40 show as 2 and 41 in
        // the UI. Further updates come only from new queue callbacks or a start result.
        queuing = true;
        queueHandler.removeMessages(MSG_QUEUING_UPDATE);
        Message msg = queueHandler.obtainMessage(MSG_QUEUING_UPDATE);
        info.queuingTime++;
        msg.obj = info;
        msg.arg1 = 0;
        queueHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void queueStatusChanged(QueueStatus status) {

    }

    @Override
    public void initQueueDatRslt(CRVIDEOSDK_ERR_DEF errDef, String queueDatVer) {
        // Queue state is refreshed on queueHandler's thread whatever the result. A failed init is
        // also reported, since sendErrPack drops the no-error case.
        queueHandler.post(this::refreshQueueState);
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    private void refreshQueueState() {

        // Replaces the helper's cached queue list with the server's current list.
        final ArrayList<QueueInfo> infos = QualerexQueue.getInstance().getAllQueueInfo();
        PbVideoSDKHelper.getInstance().getQueueInfos().clear();
        if (infos.size() > 0) {
            PbVideoSDKHelper.getInstance().getQueueInfos().addAll(infos);
        }

        VideoSessionInfo sessionInfo = QualerexQueue.getInstance().getSessionInfo();
        // An existing session, meaning a meeting id above 0 and a call id, restores the call id
        // and peer in the helper.
        if (sessionInfo != null && sessionInfo.meetingID > 0 && !TextUtils.isEmpty(sessionInfo.callID)) {
            PbVideoSDKHelper.getInstance().setCallId(sessionInfo.callID);
            PbVideoSDKHelper.getInstance().setPeerUserId(sessionInfo.peerID);
        }
        QueuingInfo queuingInfo = QualerexQueue.getInstance().getQueuingInfo();
        // If the user is already in a queue (queID above 0), progress is resumed instead of
        // joining again.
        if (queuingInfo != null && queuingInfo.queID > 0) {
            updateQueuingDialog(queuingInfo);
            return;
        }

        // Otherwise the queue that matches the saved queueId is chosen; a null result sends an
        // ON_ERROR message to the UI.
        QueueInfo bestQueueInfo = PbVideoSDKHelper.getInstance().getQueueInfoWithYYB(queueId);
        startQueuing2(bestQueueInfo);
    }

    private void handleQueuingInfo(QueuingInfo queuingInfo) {
        updateQueuingDialog(queuingInfo);
    }

    @Override
    public void queuingInfoChanged(QueuingInfo info) {
        // SDK callbacks are posted to queueHandler so that updateQueuingDialog and the queuing
        // flag are only touched on its thread.
        queueHandler.post(() -> handleQueuingInfo(info));
    }

    @Override
    public void autoAssignUser(UserInfo userInfo) {
    }

    @Override
    public void startQueuingRslt(CRVIDEOSDK_ERR_DEF errDef, String queueID) {

        queueHandler.post(() -> onStartQueuingResult(errDef));
    }

    private void onStartQueuingResult(CRVIDEOSDK_ERR_DEF errDef) {
        // On success, the SDK's current queuing info starts the progress updates.
        if (errDef == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            updateQueuingDialog(QualerexQueue.getInstance().getQueuingInfo());
            return;
        }
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    @Override
    public void cancelAssignUser(int i, String s) {

    }

    @Override
    public void stopQueuingRslt(CRVIDEOSDK_ERR_DEF errDef, String queueID) {
        // Only a successful stop clears the queuing state; the result then goes to sendErrPack,
        // which reports failures only.
        if (errDef == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            queueHandler.sendEmptyMessage(MSG_STOP_QUEUING);
        }
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    @Override
    public void startServiceRslt(int i, CRVIDEOSDK_ERR_DEF errDef, String s) {
        // This and the following results are forwarded only so that failures reach the UI.
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    @Override
    public void stopServiceRslt(int i, CRVIDEOSDK_ERR_DEF errDef, String s) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    @Override
    public void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF errDef, String s) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    @Override
    public void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF errDef, UserInfo userInfo, String s) {
        PbErrPackage.sendErrPack(PbErrPackage.ON_ERROR, errDef, mUIHandler);
    }

    /**
     * 登录视频服务器
     *
     * @param param 登录参数 Json：queueId, phone, idcard, name
     * @return 0 成功开始登录；-1 参数错误；-2 服务器地址为空；-3 昵称为空
     */
    public int QualerexLogin(String param) {
        PbLog.d(TAG, "QualerexLogin: called");
        // An empty param returns -1 before any state changes.
        if (!TextUtils.isEmpty(param)) {
            String loginUserId = PbVideoSDKHelper.getInstance().getLoginUserID();
            PbLog.d(TAG, "qualerex login: userid: "+loginUserId);
            // An existing login is ended first. Because logout unregisters mCallback, the
            // registration below must come after it.
            if (!TextUtils.isEmpty(loginUserId)) {
                logout();
            }

            try {
                // A JSON value that is not an object throws on the cast and returns -1; a null
                // parse result leaves the fields from the previous login.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(param);
                if (jsonObject != null) {
                    queueId = jsonObject.getAsString("queueId");
                    phone = jsonObject.getAsString("phone");
                    idcard = jsonObject.getAsString("idcard");
                    userName = jsonObject.getAsString("name");
                }
            } catch (Exception ex) {
                return -1;
            }

            String Server = PbGlobalData.getInstance().getQualeRexServer();
            PbLog.d(TAG, "server: "+Server);
            String nickName;
            if (TextUtils.isEmpty(idcard)) {
                idcard = "";
            }
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            // Joins phone, name and id card with '|', e.g. phone 5550100 with an empty name and id
            // card gives "5550100||". The nickname is also used as the private account.
            nickName = phone + "|" + userName + "|" + idcard;

            if (TextUtils.isEmpty(Server)) {
                return -2;
            }

            if (TextUtils.isEmpty(nickName)) {
                return -3;
            }

            // Registered before the login starts so that the login result messages 12 and 13 reach
            // mCallback.
            PbMgrCallback.getInstance().registerCallback(mCallback);

            QualerexVideoSDK.getInstance().setServerAddr(Server);
            // 密码用md5加密后上传服务器
            LoginDat loginDat = new LoginDat();
            loginDat.nickName = nickName;
            loginDat.privAcnt = nickName;
            loginDat.authAcnt = PbGlobalData.getInstance().getCloudUser();
            loginDat.authPswd = PbMD5Util.MD5(PbGlobalData.getInstance().getCloudMM());
            QualerexVideoMgr.getInstance().login(loginDat, "user");
            PbLog.d(TAG, "qualerex login begins");
            // 0 only means the request was sent; success or failure arrives later as message 12 or
            // 13.
            return 0;
        }
        PbLog.d(TAG, "qualerex login: param error");
        return -1;
    }

    /**
     * 断开视频服务器
     */
    public void logout() {
        // Clears the helper's peer, call and login ids, so later stopQueuing calls do nothing. It
        // also detaches both callbacks, so no further SDK or queue results reach this object.
        QualerexVideoMgr.getInstance().logout();
        PbVideoSDKHelper.getInstance().setPeerUserId(null);
        PbVideoSDKHelper.getInstance().setCallId(null);
        PbVideoSDKHelper.getInstance().setLoginUserID(null);
        PbMgrCallback.getInstance().unregisterCallback(mCallback);
        QualerexQueue.getInstance().setQueueCallback(null);
    }

    public void stopQueuing(String hangupReason) {
        if (hangupReason == null) {
            hangupReason = "";
        }
        String loginUserID = PbVideoSDKHelper.getInstance().getLoginUserID();
        // Stopping needs a logged-in user. The pending progress update is cancelled now, and the
        // queuing flag is cleared only when stopQueuingRslt reports success.
        if (!TextUtils.isEmpty(loginUserID)) {
            queueHandler.removeMessages(MSG_QUEUING_UPDATE);
            QualerexQueue.getInstance().stopQueuing(hangupReason);
        }
    }

    public void setOrientation(int orientation){
        // 1 selects landscape and any other value selects portrait; mActivity must have been set
        // by setUIHandler.
        if(orientation == 1){
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
