/*
 * Runs a one-to-one video call screen: it joins a meeting given by the launching intent, shows
 * local and peer video, and offers mic, camera, size and quality controls. Meeting events and
 * local timers all arrive as messages in handleMainMessage on the main thread. That method updates
 * the views or hands video ids to a dedicated render thread, which pulls the latest frame and
 * draws it. The meeting is left, and the activity finished, when the call fails to start, when a
 * hang-up arrives, when the user closes the call, or after a long stay in the background. The
 * order is onCreate (views, then meeting entry), then the enter result (devices and config), with
 * teardown in onDestroy.
 */
package com.galrero.pbmobile.qualerex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.AudioCfg;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_SIZE_TYPE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.qualerex.tool.AndroidTool;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.qualerex.PbMgrCallback;
import com.galrero.uimanager.data.qualerex.PbTools;
import com.galrero.uimanager.data.qualerex.PbVideoCallback;
import com.galrero.uimanager.data.qualerex.PbVideoSDKHelper;

import java.util.ArrayList;

/**
 * 视频通话界面
 */
@SuppressLint({"NewApi", "HandlerLeak", "ClickableViewAccessibility", "DefaultLocale"})
public class PbVideoActivity extends PbBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "VideoActivity";
    private static final int MSG_REFRESH_PROMPT = 10000;//刷新提示文字
    // Also the period marker for the self-rescheduling background watchdog; see checkBackground.
    private static final int MSG_CHECK_BACKGROUND = 1001;//程序切换到后台后无操作一定时间后退出视频界面
    // Posted 3 s after showOptions so the settings area hides itself unless it is touched again.
    private static final int MSG_HIDE_OPTIONS = 1002;//隐藏音视频参数设置菜单的操作区

    //视频播放
    private PbYUVVideoView peerView = null;//对方视频
    private PbYUVVideoView selfView = null;//自己视频

    //视频指示
    private TextView promptText;//提示
    private TextView cameraIndicator = null;//多个摄像头切换提示

    //音视频设置
    private Button videoSizeButton = null;//视频大小分辨率
    private Button videoModeButton = null;//视频模式
    private Button switchCameraButton = null;//切换镜头
    private Button closeCameraButton = null;//关闭视频
    private Button cameraButton = null;//摄像头状态
    private Button micButton = null;//麦克风状态
    private ProgressBar micProgress = null;//麦克风音量
    private View optionsView = null;//音视频设置操作区
    // Index 0 is fluency and 1 is quality; applyVideoConfig treats any tag <= 0 as fluency.
    private String[] modeNames = null;//视频质量选项
    // Positions must match VIDEO_SIZE_TYPE ordinals, because one button tag indexes both this
    // array and VIDEO_SIZE_TYPE.values().
    private String[] sizeNames = null;//视频尺寸选项

    //渲染线程
    private HandlerThread videoThread = new HandlerThread("VideoThread");//渲染线程
    private Handler videoHandler = null;//渲染线程

    //主线程
    private Handler.Callback mainCallback = this::handleMainMessage;
    // Built during construction on the main thread, so its looper is the main looper and every
    // message runs on the UI thread.
    public Handler mMainHandler = new Handler(mainCallback);//主线程工作
    private Handler.Callback workerCallback = this::handleWatchMessage;

    // Zero means "not seen in background yet"; otherwise it holds the first poll time at which the
    // app was found in background.
    private long backgroundSince = 0;//程序进入后台的时间点
    private HeadsetReceiver headsetReceiver = null;

    /**
     * 主线程事件循环
     *
     * @param inputMessage Message
     * @return boolean
     */
    private boolean handleMainMessage(Message inputMessage) {
        // mainCallback is also registered with PbVideoCallback and PbMgrCallback in initMeeting,
        // so messages delivered through those registrations land in this switch. Returning false
        // lets the handler's own handleMessage run too, and that method does nothing by default.
        switch (inputMessage.what) {
            case 17: {//退出视频
                exitVideoCall();
            }
            break;
            case 18: {
                //挂断
                showHangupDialog();
            }
            break;
            case 100: {
                // Render requests carry the UsrVideoId in obj; the actual drawing is posted to
                // videoHandler.
                UsrVideoId usrVideoId = (UsrVideoId) inputMessage.obj;
                renderVideoAsync(usrVideoId);
            }
            break;
            case 101: {//进入会议结果
                CRVIDEOSDK_ERR_DEF result = (CRVIDEOSDK_ERR_DEF) inputMessage.obj;
                handleEnterResult(result);
            }
            break;
            case 102: {//麦克风音量
                // obj is the speaking user and arg2 the level; only our own level is shown,
                // wrapped into 0..max-1 by the modulo.
                if (QualerexVideoMeeting.getInstance().getMyUserID().equals((String) inputMessage.obj)) {
                    micProgress.setProgress(inputMessage.arg2 % micProgress.getMax());
                }
            }
            break;
            case 103: {
                updateCameraIndicator();
            }
            break;
            case 105: {
                updateMicButton();
            }
            break;
            case 106: {
                String userId = (String) inputMessage.obj;
                updateCameraButton();
                String uid_self = QualerexVideoMeeting.getInstance().getMyUserID();
                String uid_other = PbVideoSDKHelper.getInstance().getPeerUserId();
                // A status change is acted on only for the two call parties, so other users never
                // change what is watched.
                if (userId != null && (userId.equals(uid_other) || userId.equals(uid_self))) {
                    refreshWatchedVideos();
                }
            }
            break;
            case 107: {//退出视频
                exitVideoCall();
            }
            break;
            case 109: {//退出视频
                exitVideoCall();
            }
            break;
            case 110: {
                String userId = (String) inputMessage.obj;
                String uid_self = QualerexVideoMeeting.getInstance().getMyUserID();
                String uid_other = PbVideoSDKHelper.getInstance().getPeerUserId();
                if (userId != null && (userId.equals(uid_other) || userId.equals(uid_self))) {
                    refreshWatchedVideos();
                }
            }
            break;
            case MSG_CHECK_BACKGROUND: {//检测进入后台时间是否过久，退出视频
                checkBackground();
            }
            break;
            case MSG_HIDE_OPTIONS: {//隐藏音视频设置
                hideOptions();
            }
            break;
            case MSG_REFRESH_PROMPT: {//刷新提示文字
                updatePromptText();
            }
            break;
            default:
                break;
        }
        return false;
    }

    private boolean handleWatchMessage(Message inputMessage) {
        // Runs on the render thread and handles only code 100; any other code returns false.
        switch (inputMessage.what) {
            case 100: {
                UsrVideoId usrVideoId = (UsrVideoId) inputMessage.obj;
                renderVideoAsync(usrVideoId);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * 检测程序在后台停留的时间，过久则退出视频
     */
    private void checkBackground() {
        // Removing and then re-posting keeps exactly one pending check, polling about every 10 s
        // for as long as the screen lives.
        mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10 * 1000);
        Context ctx = PbMobileApplication.getInstance().getApplicationContext();
        boolean isForground = AndroidTool.isAppForground(ctx, ctx.getPackageName());
        PbLog.d(LOG_TAG, "checkBackground forground:" + isForground);
        // This works as a small state machine. In foreground, the mark is reset. On the first
        // background poll, the time is recorded. On a later poll more than 180000 ms after that
        // record, the call ends. Example: a poll finds the app in background at T. The poll at
        // T+180 s is not yet strictly greater, so the exit happens at roughly T+190 s.
        if (isForground) {
            backgroundSince = 0;
        } else if (backgroundSince == 0) {
            backgroundSince = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - backgroundSince > 3 * 60 * 1000) {
            PbLog.d(LOG_TAG, "checkBackground exitVideoCall");
            backgroundSince = 0;
            // Stop polling before finishing so no further checks fire during teardown.
            mMainHandler.removeMessages(MSG_CHECK_BACKGROUND);
            exitVideoCall();
        }
    }

    /**
     * 关闭界面并退出视频会议
     */
    private void exitVideoCall() {
        // The screen closes first, and then the meeting is left.
        finish();
        QualerexVideoMeeting.getInstance().exitMeeting();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Re-inflating replaces every view, so initViews must run next to rebind the
        // fields and click listeners before the video views are reassigned.
        Object modeTag = videoModeButton.getTag();
        Object sizeTag = videoSizeButton.getTag();
        setContentView(R.layout.pb_activity_video);
        initViews();
        videoModeButton.setTag(modeTag);
        // Cast assumes initMeeting already stored an Integer tag.
        videoModeButton.setText(modeNames[(int) modeTag]);
        videoSizeButton.setTag(sizeTag);
        videoSizeButton.setText(sizeNames[(int) sizeTag]);
        // Reattaches the current self and peer ids to the newly inflated video views; without it
        // they would stay blank.
        refreshWatchedVideos();
        // Does nothing if the receiver is already registered.
        registerHeadsetReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PbLog.d("qualerex", "onCreate: starting videoactivity");
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pb_activity_video);
        PbLog.d("qualerex", "onCreate: finish set content view");
        getResources().getDisplayMetrics();

        //渲染工作线程
        videoThread.start();
        // getLooper waits until the started thread has its looper, so the thread must be started
        // first.
        videoHandler = new Handler(videoThread.getLooper(), workerCallback);
        // Runs the crash-handler setup on the render thread instead of the main thread.
        videoHandler.post(PbVideoActivity::initCrashHandler);

        // Views must be bound before initMeeting, which reads and updates the buttons.
        initViews();
        initMeeting();

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1; the outcome is not read in this class.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        } catch (Exception e) {
        }
    }

    private static void initCrashHandler() {
        //异常捕获
        PbQualeRexCrashHandler.initThreadCrashHandler(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PbLog.d("qualerex", "onResume: is activity shown?");
    }

    /**
     * 注册回调、进入会议并初始化音视频选项
     */
    private void initMeeting() {
        // From here on, SDK callbacks feed handleMainMessage; the registrations are removed in
        // onDestroy.
        PbVideoCallback.getInstance().registerCallback(mainCallback);
        PbMgrCallback.getInstance().registerCallback(mainCallback);
        // Starts the background watchdog loop.
        mMainHandler.sendEmptyMessageDelayed(MSG_CHECK_BACKGROUND, 10 * 1000);
        updateCameraButton();
        updatePromptText();
        updateMicButton();

        // A missing extra gives 0, which skips entering. The enter result later arrives as message
        // 101.
        int meetID = getIntent().getIntExtra("meetID", 0);
        String password = getIntent().getStringExtra("password");
        if (meetID > 0) {
            PbVideoSDKHelper.getInstance().enterMeeting(meetID, password);
            // Posted so the progress dialog is shown after onCreate finishes; handleEnterResult
            // hides it.
            mMainHandler.post(this::showEnteringDialog);
        }

        modeNames = new String[]{getString(R.string.mode_fluency), getString(R.string.mode_quality)};
        sizeNames = new String[]{"400*300", "224*128", "288*160", "336*192", "448*256", "512*288", "576*320", "640*360", "720*400", "848*480", "1024*576", "1280*720", "1920*1080"};
        videoModeButton.setTag(0);
        videoModeButton.setText(modeNames[0]);
        // Initial size is the 360 entry; its ordinal doubles as the index into sizeNames.
        int videoSize = VIDEO_SIZE_TYPE.VSIZE_SZ_360.ordinal();
        videoSizeButton.setTag(videoSize);
        videoSizeButton.setText(sizeNames[videoSize]);

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Touches on the whole window go to onTouch, which consumes them.
        getWindow().getDecorView().setOnTouchListener(this);
    }

    private void showEnteringDialog() {
        showProcessDialog();
    }

    /**
     * 加载页面组件
     */
    private void initViews() {
        // Also called after each configuration change, so every field here is rebound to the newly
        // inflated views.
        peerView = (PbYUVVideoView) findViewById(R.id.yuv_peer);
        selfView = (PbYUVVideoView) findViewById(R.id.yuv_self);

        promptText = (TextView) findViewById(R.id.tv_prompt);
        optionsView = findViewById(R.id.view_options);
        switchCameraButton = (Button) findViewById(R.id.btn_switchcamera);
        closeCameraButton = (Button) findViewById(R.id.btn_closecamera);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        videoSizeButton = (Button) findViewById(R.id.btn_videosize);
        videoModeButton = (Button) findViewById(R.id.btn_videomode);
        micButton = (Button) findViewById(R.id.btn_mic);
        micProgress = (ProgressBar) findViewById(R.id.pb_mic);
        cameraIndicator = (TextView) findViewById(R.id.tv_camera_indicator);

        switchCameraButton.setOnClickListener(this);
        closeCameraButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        videoSizeButton.setOnClickListener(this);
        videoModeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
    }

    /**
     * 按当前选项设置音频、视频
     */
    private void applyCurrentVideoConfig() {
        // Applies with whRate 1.
        applyVideoConfig(1);
    }

    private void applyVideoConfig(int videoWhRate) {
        VideoCfg videoCfg = QualerexVideoMeeting.getInstance().getVideoCfg();
        // Reads the selection from the button tags, so the tags must be set before any call.
        int mode = (int) videoModeButton.getTag();
        if (mode <= 0) {//流畅模式
            videoCfg.maxQuality = 36;
            videoCfg.minQuality = 22;
        } else {//清晰模式
            videoCfg.maxQuality = 25;
            videoCfg.minQuality = 22;
        }
        int videoSize = (int) videoSizeButton.getTag();
        // Size comes straight from the tag ordinal; a tag outside VIDEO_SIZE_TYPE's range would
        // throw here.
        videoCfg.sizeType = VIDEO_SIZE_TYPE.values()[videoSize];
        videoCfg.fps = 12;
        videoCfg.maxbps = -1;
        videoCfg.whRate = videoWhRate;
        String.format("resetVideoCfg sizeType:%s(%d) Quality:%d-%d",
                videoCfg.sizeType, videoCfg.sizeType.ordinal(), videoCfg.minQuality, videoCfg.maxQuality);
        QualerexVideoMeeting.getInstance().setVideoCfg(videoCfg);

        AudioCfg audioCfg = QualerexVideoMeeting.getInstance().getAudioCfg();
        // The audio change is skipped when the SDK returns no audio config.
        if (audioCfg != null) {
            audioCfg._privAgc = false;
            audioCfg._privEC = false;
            QualerexVideoMeeting.getInstance().setAudioCfg(audioCfg);
        }
    }

    /**
     * 显示进入视频进度框
     */
    private void showProcessDialog() {
        PbUITool.showProcessDialog(this, getString(R.string.entering));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting drops any frame posts still queued, so no render runs after teardown.
        videoThread.quit();
        unregisterHeadsetReceiver();
        QualerexVideoMeeting.getInstance().exitMeeting();
        PbVideoCallback.getInstance().unregisterCallback(mainCallback);
        PbMgrCallback.getInstance().unregisterCallback(mainCallback);
        // Clears the pending watchdog, prompt and options-hide messages so none fire on a
        // destroyed activity.
        mMainHandler.removeCallbacksAndMessages(null);

        // Tells the rest of the app the video session is over, as message 1000 with status "-1",
        // after logging out of the manager.
        Message msg = new Message();
        msg.what = 1000;
        Bundle bundle = new Bundle();
        bundle.putString("functionNO", "101005");
        bundle.putString("errorCode", "0");
        bundle.putString("status", "-1");
        msg.setData(bundle);
        PbQualerexManager.getInstance().logout();
        PbQualerexManager.getInstance().sendMessageToUI(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed on both down and up; the call is left only through the close button,
        // the hang-up dialog or the watchdog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 进入房间返回结果
     */
    private void handleEnterResult(CRVIDEOSDK_ERR_DEF result) {
        PbUITool.hideProcessDialog(this);
        // Any code other than CRVIDEOSDK_NOERR hangs up the call and closes the screen.
        if (result != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
            QualerexVideoMgr.getInstance().hangupCall(PbVideoSDKHelper.getInstance().getCallId(), LOG_TAG);
            exitVideoCall();
            return;
        }
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver can be handed the current
        // plug state right after registering. That delivery runs on the main thread after this
        // method returns and can override the setSpeakerOut(true) below.
        registerHeadsetReceiver();
        updateCameraButton();
        updatePromptText();
        updateMicButton();
        ArrayList<String> mics = new ArrayList<>();
        ArrayList<String> spearks = new ArrayList<>();
        QualerexVideoMeeting.getInstance().getAudioDeviceName(mics, spearks);
        PbLog.d(LOG_TAG, "enterSuccess  mics:" + mics.toString() + "  spearks:" + spearks.toString());
        final String myUserId = QualerexVideoMeeting.getInstance().getMyUserID();
        ArrayList<UsrVideoInfo> myVideoList = QualerexVideoMeeting.getInstance().getAllVideoInfo(myUserId);
        // Picks the first camera whose name contains "FRONT" as default. If none matches, the
        // SDK's existing default is kept.
        for (UsrVideoInfo videoItem : myVideoList) {
            if (videoItem.videoName.contains("FRONT")) {
                QualerexVideoMeeting.getInstance().setDefaultVideo(myUserId, videoItem.videoID);
                break;
            }

        }
        QualerexVideoMeeting.getInstance().openMic(myUserId);
        QualerexVideoMeeting.getInstance().openVideo(myUserId);
        // The config is applied after opening video, using the current button tags.
        applyCurrentVideoConfig();
        QualerexVideoMeeting.getInstance().setSpeakerOut(true);
        PbLog.d(LOG_TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
    }

    /**
     * 配置要显示的视频
     */
    private void refreshWatchedVideos() {
        // Only ids present in this list are attached to a view and watched, so a closed camera
        // leaves its view with a null id.
        ArrayList<UsrVideoId> allVideoIds = QualerexVideoMeeting.getInstance().getWatchableVideos();
        //自己
        String uid_self = QualerexVideoMeeting.getInstance().getMyUserID();
        short videoId_self = QualerexVideoMeeting.getInstance().getDefaultVideo(uid_self);
        UsrVideoId usrVideoId_self = new UsrVideoId();
        usrVideoId_self.userId = uid_self;
        usrVideoId_self.videoID = videoId_self;
        //对方
        String uid_other = PbVideoSDKHelper.getInstance().getPeerUserId();
        short videoId_other = QualerexVideoMeeting.getInstance().getDefaultVideo(uid_other);
        UsrVideoId usrVideoId_other = new UsrVideoId();
        usrVideoId_other.userId = uid_other;
        usrVideoId_other.videoID = videoId_other;
        ArrayList<UsrVideoId> activeVideos = new ArrayList<>();
        if (allVideoIds.contains(usrVideoId_self)) {
            selfView.setUsrVideoId(usrVideoId_self);
            activeVideos.add(usrVideoId_self);
        } else {
            selfView.setUsrVideoId(null);
        }

        if (allVideoIds.contains(usrVideoId_other)) {
            activeVideos.add(usrVideoId_other);
            peerView.setUsrVideoId(usrVideoId_other);
        } else {
            peerView.setUsrVideoId(null);
        }

        // The list holds 0, 1 or 2 ids, the self one first.
        QualerexVideoMeeting.getInstance().watchVideos(activeVideos);
    }

    /**
     * 更新视频按钮状态
     */
    private void updateCameraButton() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(userId);
        // A camera still opening counts as open, so the button offers to close it.
        if (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) {
            cameraButton.setText(R.string.close_camera);
        } else {
            cameraButton.setText(R.string.open_camera);
        }
        updateCameraIndicator();
    }

    /**
     * 更新音频按钮状态
     */
    private void updateMicButton() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        ASTATUS status = QualerexVideoMeeting.getInstance().getAudioStatus(userId);
        if (status == ASTATUS.AOPEN || status == ASTATUS.AOPENING) {
            micButton.setText(R.string.close_mic);
        } else {
            micButton.setText(R.string.open_mic);
        }
        // The level bar is visible only while the mic is open or opening.
        boolean isOpen = status == ASTATUS.AOPEN || status == ASTATUS.AOPENING;
        micProgress.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新摄像头指示状态
     */
    private void updateCameraIndicator() {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        ArrayList<UsrVideoInfo> videoInfos = QualerexVideoMeeting.getInstance().getAllVideoInfo(userId);
        VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(userId);
        boolean show = status == VSTATUS.VOPEN || status == VSTATUS.VOPENING && videoInfos.size() > 1;
        switchCameraButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // Both views share one visibility flag.
        cameraIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新顶部提示信息
     */
    private void updatePromptText() {
        mMainHandler.removeMessages(MSG_REFRESH_PROMPT);
        // Reschedules itself every second so the elapsed time keeps ticking while the screen
        // lives.
        mMainHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROMPT, 1000);

        String text = getString(R.string.meeting_prompt1, PbVideoSDKHelper.getInstance().getPeerUserId());
        long enterTime = PbVideoSDKHelper.getInstance().getEnterTime();
        // Skips the duration before entry (0) or when the stored time lies in the future.
        if (enterTime > 0 && enterTime < System.currentTimeMillis()) {
            // Example: entered 125000 ms ago gives 125 seconds, passed to PbTools.getTimeStr.
            int duration = (int) (System.currentTimeMillis() - enterTime) / 1000;
            text += getString(R.string.meeting_prompt2, PbTools.getTimeStr(duration));
        }
        promptText.setText(text);
    }

    /**
     * 渲染指定的视频
     */
    private void renderVideoAsync(UsrVideoId usrVideoId) {
        // Called from both handlers; the posting keeps frame copying on videoThread.
        videoHandler.post(() -> {
            renderVideoFrame(usrVideoId);
        });
    }

    private void renderVideoFrame(UsrVideoId usrVideoId) {
        PbYUVVideoView videoView;
        final String selfUserid = QualerexVideoMeeting.getInstance().getMyUserID();
        // Any user other than ourselves is drawn in peerView.
        if (selfUserid.equals(usrVideoId.userId)) {
            videoView = selfView;
        } else {
            videoView = peerView;
        }
        // Frames for an id not currently bound to that view are dropped; this includes a view set
        // to null or a switched camera.
        if (!usrVideoId.equals(videoView.getUsrVideoId())) {
            return;
        }
        RawFrame videoImg = QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId);
        // Empty or missing frames leave the previous image on screen.
        boolean hasUpdate = (videoImg != null && videoImg.dat != null && videoImg.dat.length > 0);
        if (hasUpdate) {
            videoView.getYUVRender().update(videoImg.dat, videoImg.frameWidth, videoImg.frameHeight);
        }
    }

    @Override
    public void onClick(View v) {
        String userId = QualerexVideoMeeting.getInstance().getMyUserID();
        int id = v.getId();
        // This button ends the whole call rather than just the camera. It hangs up only when a
        // call id is known, and always exits.
        if (id == R.id.btn_closecamera) {
            String callId = PbVideoSDKHelper.getInstance().getCallId();
            if (!TextUtils.isEmpty(callId)) {
                QualerexVideoMgr.getInstance().hangupCall(callId, LOG_TAG);
            }
            exitVideoCall();
            return;
        }
        if (id == R.id.btn_mic) {
            ASTATUS status = QualerexVideoMeeting.getInstance().getAudioStatus(userId);
            // An opening state counts as open, so a tap during opening closes it. Button labels
            // are refreshed by the status messages, not here.
            if (status == ASTATUS.AOPEN || status == ASTATUS.AOPENING) {
                QualerexVideoMeeting.getInstance().closeMic(userId);
            } else {
                QualerexVideoMeeting.getInstance().openMic(userId);
            }
            return;
        }
        if (id == R.id.btn_camera) {
            VSTATUS status = QualerexVideoMeeting.getInstance().getVideoStatus(userId);
            if (status == VSTATUS.VOPEN || status == VSTATUS.VOPENING) {
                QualerexVideoMeeting.getInstance().closeVideo(userId);
            } else {
                QualerexVideoMeeting.getInstance().openVideo(userId);
            }
            return;
        }
        if (id == R.id.btn_videosize || id == R.id.btn_videomode) {
            String[] names = id == R.id.btn_videomode ? modeNames : sizeNames;
            Button button = (Button) v;
            showVideoCfgDialog(button, names);
            return;
        }
        if (id == R.id.btn_switchcamera) {
            short currentVideoId = QualerexVideoMeeting.getInstance().getDefaultVideo(userId);
            ArrayList<UsrVideoInfo> videoInfos = QualerexVideoMeeting.getInstance().getAllVideoInfo(userId);
            // With one camera or none, nothing happens.
            if (videoInfos.size() > 1) {
                //切换到当前镜头的下一个，当前为最后一个时回到第一个
                boolean isNext = false;
                UsrVideoInfo defatultInfo = videoInfos.get(0);
                for (UsrVideoInfo videoInfo : videoInfos) {
                    if (isNext) {
                        defatultInfo = videoInfo;
                        break;
                    }
                    if (videoInfo.videoID == currentVideoId) {
                        isNext = true;
                    }
                }
                QualerexVideoMeeting.getInstance().setDefaultVideo(defatultInfo.userId, defatultInfo.videoID);
            }
            return;
        }
    }

    /**
     * 挂断弹窗
     */
    private void showHangupDialog() {
        // OK and Cancel both leave the call.
        PbUITool.showMessageDialog(this, getString(R.string.call_hanguped), new PbUITool.ConfirmDialogCallback() {
            @Override
            public void onOk() {
                //挂断
                exitVideoCall();
            }

            @Override
            public void onCancel() {
                exitVideoCall();
            }
        });
    }

    private void registerHeadsetReceiver() {
        // Guard keeps one registration even though this is reached from both handleEnterResult and
        // onConfigurationChanged.
        if (headsetReceiver != null) {
            return;
        }
        headsetReceiver = new HeadsetReceiver();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, receiverFilter);
    }

    private void unregisterHeadsetReceiver() {
        // Allows onDestroy to run when entry failed and nothing was registered.
        if (headsetReceiver == null) {
            return;
        }
        unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed and ignored.
        event.getAction();
        return true;
    }

    private void showOptions() {
        // Clearing the pending hide first restarts the 3 s timer on each call.
        mMainHandler.removeMessages(MSG_HIDE_OPTIONS);
        optionsView.setVisibility(View.VISIBLE);
        mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTIONS, 3 * 1000);
    }

    private void hideOptions() {
        mMainHandler.removeMessages(MSG_HIDE_OPTIONS);
        optionsView.setVisibility(View.GONE);
    }

    public void showVideoCfgDialog(Button button, String[] names) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The button's tag preselects the current index; the choice is handled in
        // onVideoOptionChosen.
        dialog.setSingleChoiceItems(names, (int) button.getTag(), (dialogInterface, i) -> onVideoOptionChosen(button, names, dialogInterface, i));
        dialog.create().show();
    }

    /**
     * 选择了音视频设置里的某一个选项，修改视频模式或者视频尺寸
     *
     * @param button 被设置的按钮，tag为当前选项下标
     * @param names  菜单option
     * @param dialog 选项对话框
     * @param which  选中的下标
     */
    private void onVideoOptionChosen(Button button, String[] names, DialogInterface dialog, int which) {
        int preWhich = (int) button.getTag();
        // Reapplies the SDK config only when the selection actually changes; the dialog closes
        // either way.
        if (preWhich != which) {
            button.setTag(which);
            button.setText(names[which]);
            applyCurrentVideoConfig();
        }
        dialog.dismiss();
    }

    // Static, so it keeps no reference to the activity and works only through the meeting
    // singleton.
    private static class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PbLog.d(LOG_TAG, "HeadsetReceiver : " + intent.getAction());
            // Broadcasts without a state extra are only logged.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                PbLog.d(LOG_TAG, "HeadsetReceiver state:" + state);
                // State 1 turns speaker output off; any other value, including 0, turns it on.
                QualerexVideoMeeting.getInstance().setSpeakerOut(state != 1);
                PbLog.d(LOG_TAG, "setSpeakerOut:" + QualerexVideoMeeting.getInstance().getSpeakerOut());
            }
        }
    }
}
