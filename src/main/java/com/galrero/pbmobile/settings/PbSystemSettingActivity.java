/*
 * A settings screen that loads stored switches from the MySettingConfig preference group into
 * toggles and a two-button radio group, then saves every later change back under the same keys.
 * onPreCreated binds views and attaches listeners in initViews, and then loadSettings pushes the
 * stored values into the controls. The radio group stores IsSelfSyncSet as false for the cloud
 * side and true for the local side. Both choices update the self-stock parameters through
 * PbSelfStockManager, and the cloud side also starts an update from local to cloud. Clicking a row
 * opens another settings screen, and the back image closes this one.
 */
package com.galrero.pbmobile.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;

import net.minidev.json.JSONObject;

public class PbSystemSettingActivity extends PbBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener{
    private ImageView backImage;
    private TextView titleText;
    private ToggleButton yujingMsgToggle;
    private ToggleButton systemMsgToggle;
    private ToggleButton crosslineFollowToggle;
    private RelativeLayout myHqLayout;
    private RelativeLayout titleSettingLayout;
    private RelativeLayout averageLineLayout;
    private RelativeLayout indicatorLayout;
    private RadioGroup selfSyncGroup;
    private RadioButton cloudSideButton;
    private RadioButton localSideButton;
    /**
     * Row holding the self-stock sync radio group; it is hidden for guest logins.
     */
    private View selfSyncLayout;

    /**
     * Only message 1002 with function number 56005 does work, passing the payload and reservId to
     * processPopWindow. preHandleMessage can stop a message before the switch.
     */
    PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            if (data == null) {
                return;
            }
            if (!preHandleMessage(message)) {
                return;
            }
            int reservId = data.getInt("reservId");
            int functionNO = data.getInt("functionNO");
            JSONObject jData = (JSONObject) data.getSerializable("jData");
            switch (message.what) {
                case 1000:
                case 1001:
                case 1003:
                case 1004:
                case 5000:
                    break;
                case 1002:
                    if (functionNO == 56005) {
                        PbSystemSettingActivity.this.processPopWindow(jData, reservId);
                    }
                    break;
                default:
                    return;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_system_setting_activity);
        PbSystemBarEngine engine = new PbSystemBarEngine(this);
        engine.setBlueStatusBarTint();

        // initViews must run first, because loadSettings uses the views it looks up.
        initViews();
        loadSettings();
    }

    /**
     * 修改页头
     */
    private void initViews(){
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setImageResource(R.drawable.pb_my_setting_back_selector);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_XiTongSheZhi);
        titleText.setVisibility(View.VISIBLE);

        yujingMsgToggle = (ToggleButton) findViewById(R.id.tb_yujing_msg_setting);
        systemMsgToggle = (ToggleButton) findViewById(R.id.tb_system_msg_setting);
        crosslineFollowToggle = (ToggleButton) findViewById(R.id.tb_crossline_follow_setting);
        yujingMsgToggle.setOnCheckedChangeListener(this);
        systemMsgToggle.setOnCheckedChangeListener(this);
        crosslineFollowToggle.setOnCheckedChangeListener(this);

        titleSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_title_setting);
        titleSettingLayout.setOnClickListener(this);
        myHqLayout = (RelativeLayout) findViewById(R.id.rlayout_myhq_setting);
        myHqLayout.setOnClickListener(this);
        averageLineLayout = (RelativeLayout) findViewById(R.id.rlayout_average_line_setting);
        averageLineLayout.setOnClickListener(this);
        indicatorLayout = (RelativeLayout) findViewById(R.id.rlayout_indicator_setting);
        indicatorLayout.setOnClickListener(this);
        selfSyncGroup = (RadioGroup) findViewById(R.id.rgroup_self_sync_setting);
        selfSyncGroup.setOnCheckedChangeListener(this);
        cloudSideButton = (RadioButton) findViewById(R.id.rb_cloud_side);
        localSideButton = (RadioButton) findViewById(R.id.rb_local_side);
        View upLine = findViewById(R.id.self_sync_upline);
        findViewById(R.id.self_sync_downline);
        selfSyncLayout = findViewById(R.id.rlayout_self_sync_setting);

        // Guests never see the sync row or the line above it, but loadSettings still sets its
        // buttons.
        if(PbGlobalData.getInstance().isGuestLogin()){
            upLine.setVisibility(View.GONE);
            selfSyncLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */
    private void loadSettings(){
        // Each flag reads as false when it is absent. On a first run, both message toggles and the
        // crossline toggle are off and the cloud side is selected.
        boolean isSettingYuJingMsg = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsYuJingMsgSet", false);
        boolean isSettingSystemMsg = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSystemMsgSet", false);
        boolean isSettingSelfSync = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "IsSelfSyncSet", false);
        boolean isSettingCrosslineFollow = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", false);

        // The listeners are attached in initViews before this runs. A setChecked that
        // changes a button's state therefore calls the matching handler, which writes the
        // preference back. For the radio group, it also runs the cloud-side branch with its sync
        // calls.
        if(isSettingYuJingMsg){
            yujingMsgToggle.setChecked(true);
        }
        else{
            yujingMsgToggle.setChecked(false);
        }

        if(isSettingSystemMsg){
            systemMsgToggle.setChecked(true);
        }
        else{
            systemMsgToggle.setChecked(false);
        }

        // The checked button gets pb_color15 text and the other gets pb_color17, the same colours
        // the radio handler applies.
        if(!isSettingSelfSync){
            cloudSideButton.setChecked(true);
            localSideButton.setChecked(false);
            cloudSideButton.setTextColor(getResources().getColor(R.color.pb_color15));
            localSideButton.setTextColor(getResources().getColor(R.color.pb_color17));
        }
        else{
            cloudSideButton.setChecked(false);
            localSideButton.setChecked(true);
            localSideButton.setTextColor(getResources().getColor(R.color.pb_color15));
            cloudSideButton.setTextColor(getResources().getColor(R.color.pb_color17));
        }

        // Set straight from the stored flag, unlike the if/else form used for the two toggles
        // above.
        crosslineFollowToggle.setChecked(isSettingCrosslineFollow);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.img_public_head_left_back){
            finish();
        }
        else if(viewId == R.id.rlayout_myhq_setting){
            startActivity(new Intent(this, PbMyHqHeadSettingActivity.class));
        }
        else if(viewId == R.id.rlayout_title_setting){
            startActivity(new Intent(this, PbTitleSettingActivity.class));
        }
        else if(viewId == R.id.rlayout_average_line_setting){
            // If starting either of these two screens throws, the exception is caught and the
            // click has no effect.
            try {
                Intent intent = new Intent(this, PbMyAverageLineSettingActivity.class);
                startActivity(intent);
            }
            catch (Exception e){

            }
        }
        else if(viewId == R.id.rlayout_indicator_setting){
            try {
                Intent intent = new Intent(this, PbIndicatorSettingActivity.class);
                startActivity(intent);
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggles are told apart by view id. Each one saves its new state under its own key,
        // the same keys that loadSettings reads.
        if(buttonView.getId() == yujingMsgToggle.getId()){
            if(isChecked){
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsYuJingMsgSet", true);
            }
            else{
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsYuJingMsgSet", false);
            }
        }
        else if(buttonView.getId() == systemMsgToggle.getId()){
            if(isChecked){
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsSystemMsgSet", true);
            }
            else{
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsSystemMsgSet", false);
            }
        }
        else if(buttonView.getId() == R.id.tb_crossline_follow_setting){
            // The checked state is stored as is, under the same key that loadSettings
            // reads.
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE", isChecked);
        }
    }

    /**
     * <p>Called when the checked radio button has changed. When the
     * selection is cleared, checkedId is -1.</p>
     *
     * @param group     the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1, when the selection is cleared, matches neither branch and changes
        // nothing. Saving false in this branch is what makes loadSettings select the cloud side
        // next time.
        if(checkedId == R.id.rb_cloud_side){
            cloudSideButton.setTextColor(getResources().getColor(R.color.pb_color15));
            localSideButton.setTextColor(getResources().getColor(R.color.pb_color17));
            //关闭自选股同步开关
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsSelfSyncSet", false);
            //修改登陆云认证中参数
            PbSelfStockManager.getInstance().modifySelfStockParam(false,PbGlobalData.getInstance().getCloudCertifyToken(),PbGlobalData.getInstance().getCloudCertifyUserId());
            //云跟本地同步
            PbSelfStockManager.getInstance().updateLocaltoCloud(mOwner, mReceiver, "3");
        }
        else if(checkedId == R.id.rb_local_side){
            // Saving true here selects the local side on the next load. Unlike the cloud branch,
            // this branch makes no updateLocaltoCloud call.
            localSideButton.setTextColor(getResources().getColor(R.color.pb_color15));
            cloudSideButton.setTextColor(getResources().getColor(R.color.pb_color17));
            //打开自选股同步开关
            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","IsSelfSyncSet", true);
            //修改登陆云认证中参数
            PbSelfStockManager.getInstance().modifySelfStockParam(true,PbGlobalData.getInstance().getCloudCertifyToken(),PbGlobalData.getInstance().getCloudCertifyUserId());
        }
    }

}
