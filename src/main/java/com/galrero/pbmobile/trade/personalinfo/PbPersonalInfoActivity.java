/*
 * Shows the signed-in user's personal details. onCreate wires a Presenter and a
 * PersonalDataManager into the data-bound layout, then, on the base executor, arms a ten-second
 * timeout and sends request 6032 for the current cid. onDataAllReturn filters the reply through a
 * chain of guards, cancels the timeout and posts the first record to showPersonalData, which fills
 * the bound fields and enables the modify button. If the timeout fires first, onQueryTimeout sends
 * -9887 to the base handler, and onOtherMsgReceived shows a failure dialog whose only button
 * finishes the page.
 */
package com.galrero.pbmobile.trade.personalinfo;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.databinding.PbPersonalInfoBinding;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.eligibility.Utils;
import com.galrero.pbmobile.trade.personalinfo.bases.PbAsyncBaseActivity;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.presenter.Presenter;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbPersonalInfoActivity extends PbAsyncBaseActivity {
    private int cid;
    private PbTradeRequestService tradeRequestService;
    private PersonalDataManager personalDataManager;
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * The query thread writes this field, and the reply and destroy paths read it, so it is
     * volatile. restartQueryTimeout keeps at most one pending timeout here.
     */
    private volatile ScheduledFuture<?> timeoutFuture;
    private Presenter presenter;

    /**
     * Owner, pager and receiver all return the same id. The base onCreate copies them into mOwner,
     * mPagerId and mReceiver, which the presenter and WTRequest then carry.
     */
    @Override
    protected int getOwner() {
        return 820000;
    }

    @Override
    protected int getPagerId() {
        return 820000;
    }

    @Override
    protected int getReceiver() {
        return 820000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come first: the base onCreate creates mBaseHandler and fills mOwner and
        // mReceiver, and both the handler cast and the Presenter constructor below read them.
        super.onCreate(savedInstanceState);

        // A five-thread scheduler used only for the query timeout, kept apart from the base
        // executor and shut down in onDestroy.
        scheduler = new ScheduledThreadPoolExecutor(5);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PbSystemBarEngine pbSystemBarEngine = new PbSystemBarEngine(this);

        pbSystemBarEngine.setBlueStatusBarTint();

        personalDataManager = new PersonalDataManager();
        cid = PbJYDataManager.getInstance().getCurrentCid();
        PbPersonalInfoBinding pPersonalInfoBinding = DataBindingUtil.setContentView(this, R.layout.pb_personal_info);
        // The page starts read-only, and the modify button stays disabled until showPersonalData
        // has filled in the data.
        personalDataManager.setEditable(false);
        personalDataManager.editeable.isEditable.set(false);
        personalDataManager.editeable.isModifyBtnClickable.set(false);
        personalDataManager.editeable.isInEditingMode.set(false);

        tradeRequestService = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");

        // The presenter and the layout share this one manager instance, so values set through it
        // reach the bound views.
        presenter = new Presenter(this, personalDataManager, tradeRequestService, mOwner, mReceiver, cid);
        bindPresenter(pPersonalInfoBinding, presenter);
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(presenter);

        pPersonalInfoBinding.setPresenter(presenter);
        pPersonalInfoBinding.setIsEditable(personalDataManager.editeable);
        pPersonalInfoBinding.setUserinfo(personalDataManager.personalData);

        Toast.makeText(this, "正在查询用户信息...", Toast.LENGTH_SHORT).show();
        // Runs on the base executor: it arms the timeout, then sends the query.
        post(this::queryUserInfo); // 发起用户信息查询请求
    }

    /**
     * The timeout is armed first and the request is sent after it.
     */
    private void queryUserInfo() {
        restartQueryTimeout();
        requestUserInfo();
    }

    private void bindPresenter(PbPersonalInfoBinding pPersonalInfoBinding, Presenter presenter) {
        // When the presenter reports a save, focus leaves all five edit fields.
        presenter.setOnSaveClickedListener(() -> {
            clearEditFocus(pPersonalInfoBinding);
        });
    }

    private static void clearEditFocus(PbPersonalInfoBinding pPersonalInfoBinding) {
        pPersonalInfoBinding.etAddress.clearFocus();
        pPersonalInfoBinding.etCellphoneNumber.clearFocus();
        pPersonalInfoBinding.etPostCode.clearFocus();
        pPersonalInfoBinding.etEmail.clearFocus();
        pPersonalInfoBinding.etTel.clearFocus();
    }

    // 重新开始10秒的查询超时计时
    private void restartQueryTimeout() {
        cancelQueryTimeout();
        // Cancelling first keeps at most one timeout pending, so a repeated query restarts the
        // full ten seconds instead of stacking a second alarm.
        timeoutFuture = scheduler.schedule(this::onQueryTimeout, 10, TimeUnit.SECONDS);
    }

    private void onQueryTimeout() {
        if (mBaseHandler == null)
            return;

        // -9887 is the what value that onOtherMsgReceived turns into the query-failed dialog.
        sendMsgToMainHandler(-9887, null);
    }

    private void cancelQueryTimeout() {
        // There is nothing to do if no timeout was armed or it is already cancelled. A timeout
        // that already ran is still passed to cancel, which has no effect on a finished future.
        if (timeoutFuture == null || timeoutFuture.isCancelled())
            return;

        // Passing true interrupts the timeout task if it is in the middle of running.
        timeoutFuture.cancel(true);
    }

    @Override
    public void onDataAllReturn(final JSONObject data, int result, int cid, int requsetID,
                                int context, int err, int rawDataLen) {

        // The trade session is checked with the page's own cid, but the user below is looked up by
        // the cid the reply carries.
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(this.cid);
        if (pbTradeData == null) {
            return;
        }
        if (!pbTradeData.mTradeLoginFlag) {
            return;
        }

        PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(cid);
        if (pbUser == null) {
            return;
        }
        // Only a reply with result 90002 to request 6032, the one requestUserInfo sends, goes on.
        // Every other reply returns here and leaves the timeout running.
        if (result != 90002) {
            return;
        }
        if (requsetID != 6032) {
            return;
        }
        String loginType = pbUser.getLoginType();
        // Only login types "0" and "6" are accepted, compared case-insensitively.
        if (!"0".equalsIgnoreCase(loginType) && !"6".equalsIgnoreCase(loginType) ) {
            return;
        }
        // Field "1" is parsed as the return code. A negative value cancels the timeout and goes to
        // handleErrorCode without showing any data.
        int nRetNo = PbSTD.StringToInt(data.getAsString("1"));
        if (nRetNo < 0) {
            cancelQueryTimeout();
            handleErrorCode(nRetNo);
            return;
        }
        final JSONArray firstLevelArray = (JSONArray) data.get("data");
        // An empty data array ends the page: the timeout is cancelled and the dialog's exit button
        // finishes the activity.
        if (Utils.isEmpty(firstLevelArray)) {
            cancelQueryTimeout();
            showAlertDialog("用户信息为空", "退出", this::exitFromConfirm);
            return;
        }

        // Only the first record is used; it is cast to JSONObject and any further entries are
        // ignored.
        JSONObject secondLevelJson = (JSONObject) firstLevelArray.get(0);
        if (secondLevelJson == null) {
            handleErrorCode(nRetNo);
            return;
        }
        // The timeout is cancelled before the record is handed to showPersonalData on the base
        // executor.
        cancelQueryTimeout();
        post(() -> PbPersonalInfoActivity.this.showPersonalData(secondLevelJson));
    }

    private void exitFromConfirm(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after the base onDestroy has stopped the executor and cleared the handler's
        // queue. shutdownNow then interrupts any scheduler task still running.
        cancelQueryTimeout();
        scheduler.shutdownNow();
    }

    private void showPersonalData(JSONObject data) {
        personalDataManager.setPersonalData(data);

        // The modify button becomes clickable only once data is filled, ending the disabled state
        // set in onCreate.
        personalDataManager.editeable.isModifyBtnClickable.set(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TradeDetailHandler) mBaseHandler).addOnMsgListeners((this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TradeDetailHandler) mBaseHandler).removeMsgListeners(new OnHandlerMsgListener[]{this});
        // While paused, this page is unregistered from the handler before the presenter is paused.
        // onResume registers it again.
        if (presenter == null)
            return;

        presenter.onPause();
    }

    /**
     * With cid -1 no request goes out, but queryUserInfo has already armed the timeout, so the
     * failure dialog appears after ten seconds.
     */
    private void requestUserInfo() {

        if (cid == -1) {  // cid无效时不发起查询
            return;
        }

        tradeRequestService.WTRequest(mOwner, mReceiver, cid, 6032, "");
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject data, int result, int cid, int requestID,
                                   int packID, int sequence, int rawDataLen) {
        // Only -9887, sent by onQueryTimeout, is handled here; every other message is ignored.
        switch (msg.what) {
            case -9887:
                showAlertDialog("查询用户信息失败", "退出", this::exitFromQueryFailed);
                break;

            default:
                break;
        }
    }

    private void exitFromQueryFailed(View v) {
        finish();
    }

    private void showAlertDialog(String contentText, String confirmText, View.OnClickListener listener) {
        PbAlertDialog alertDialog = new PbAlertDialog(this);
        // Neither back nor an outside tap closes this dialog, so the positive button and its
        // listener are the only way out.
        alertDialog.builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg(contentText)
                .setPositiveButton(confirmText, listener);
        alertDialog.show();
    }

    private void handleErrorCode(int nRetNo) {
    }
}
