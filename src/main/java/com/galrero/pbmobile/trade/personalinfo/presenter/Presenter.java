/*
 * Drives a personal-info screen in two steps: onModifyBtnClicked shows a dialog where the user
 * re-enters a name and ID number, and onPersonalInfoConfirmedClicked checks them against the
 * stored personal data before the fields are unlocked for editing. onSaveClicked then sends the
 * edited fields as JSON through PbTradeRequestService, and onDataAllReturn handles the reply to
 * that request. Every step writes the three observable flags in dataManager.editeable, which
 * switch the screen between its modes. Verification and submission each wait one second on a
 * static single-thread executor, so they run one at a time, in call order, across all instances.
 */
package com.galrero.pbmobile.trade.personalinfo.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.databinding.PbPersonalInfoVerifyNameIdBinding;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalDataManager;
import com.galrero.pbmobile.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.pbmobile.trade.personalinfo.data.VerifyBean;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.tradeModule.PbTradeRequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONObject;

public class Presenter implements OnHandlerMsgListener {

    /**
     * Static, so every Presenter shares this one worker thread; a second verification or save
     * queues behind the first instead of running alongside it.
     */
    private static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    private final Activity activity;
    private final PersonalDataManager dataManager;
    private final PbTradeRequestService requestService;
    private final int ownerId;
    private final int receiverId;
    private final int cid;
    /**
     * Created once in the constructor and reused; each onModifyBtnClicked only swaps its content
     * view.
     */
    private final Dialog dialog;

    public void setOnSaveClickedListener(OnSaveClicked listener) {
        this.saveListener = listener;
    }

    /**
     * Must be set through setOnSaveClickedListener before onSaveClicked runs, because that method
     * calls it without a null check.
     */
    private OnSaveClicked saveListener;

    /**
     * Bound to the dialog's input fields; it stays null until onModifyBtnClicked has run, so
     * onPersonalInfoConfirmedClicked needs that call first.
     */
    private VerifyBean verifyBean;

    public Presenter(Activity activity
            , PersonalDataManager dataManager
            , PbTradeRequestService requestService
            , int ownerId
            , int receiverId
            , int cid) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.ConfirmDialog);
        // The no-title feature is requested here, before any content is set, as Android dialogs
        // require.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dataManager = dataManager;
        this.requestService = requestService;
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        this.cid = cid;
    }

    public void onModifyBtnClicked() {
        PbPersonalInfoVerifyNameIdBinding dialogTemplate = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.pb_personal_info_verify_name_id,
                null,
                false);
        // A fresh bean for each opening, so values typed into an earlier dialog never carry over.
        verifyBean = new VerifyBean();
        dialogTemplate.setIdcardinfo(verifyBean);
        dialogTemplate.setPresenter(this);
        dialog.setContentView(dialogTemplate.getRoot());
        dialog.setCancelable(true);
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 暂停时关闭正在显示的对话框。
     */
    public void onPause() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                return;
            }
            dialog.dismiss();
        }
    }

    public void onPersonalInfoConfirmedClicked() {
        String idcardno = verifyBean.idCardNum.get();
        if (TextUtils.isEmpty(verifyBean.idCardName.get())
                || TextUtils.isEmpty(idcardno)) {
            Toast.makeText(activity, "请输入姓名和身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a lower bound: a 17-character number is rejected, while 18 or more characters pass
        // on to the exact comparison in verifyIdCardInfo.
        if (idcardno.length() < 18) {
            Toast.makeText(activity, "请输入正确的身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        dialog.dismiss();
        Toast.makeText(activity, "正在验证", Toast.LENGTH_SHORT).show();

        // All three flags go false while verification is pending, which locks the fields and
        // disables the modify button until verifyIdCardInfo decides.
        dataManager.editeable.isInEditingMode.set(false);
        dataManager.editeable.isModifyBtnClickable.set(false);
        dataManager.editeable.isEditable.set(false);

        // idcardno is captured now, but the name is read again from verifyBean on the worker
        // thread.
        backgroundExecutor.execute(() -> verifyIdCardInfo(idcardno));
    }

    /**
     * Runs on backgroundExecutor. The entered name and number must both equal the stored
     * idCardName and idCardNumber exactly (case-sensitive String.equals); on a match editing opens
     * and the modify button stays disabled, otherwise a toast is posted and the modify button is
     * enabled again.
     */
    private void verifyIdCardInfo(String idcardno) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (verifyBean.idCardName.get().equals(dataManager.personalData.idCardName)
                && idcardno.equals(dataManager.personalData.idCardNumber)) {
            dataManager.editeable.isModifyBtnClickable.set(false);
            dataManager.editeable.isEditable.set(true);
            dataManager.editeable.isInEditingMode.set(true);
        } else {
            // The toast is posted through runOnUiThread, while the flags below are set directly
            // from the worker thread.
            activity.runOnUiThread(this::showVerifyFailedToast);
            dataManager.editeable.isModifyBtnClickable.set(true);

            dataManager.editeable.isEditable.set(false);
            dataManager.editeable.isInEditingMode.set(false);
        }
    }

    private void showVerifyFailedToast() {
        Toast.makeText(activity, "身份信息验证失败", Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        activity.onBackPressed();
    }

    /**
     * Keeps editing mode on but makes the fields read-only while the save is in flight, notifies
     * the listener, hides the keyboard, then queues submitPersonalInfo.
     */
    public void onSaveClicked(View image) {
        dataManager.editeable.isInEditingMode.set(true);
        dataManager.editeable.isEditable.set(false);

        saveListener.onSaveClicked();

        // Uses the decor view's window token, so the keyboard closes whichever field had focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken()
                    , 0);
        }

        backgroundExecutor.execute(this::submitPersonalInfo);
    }

    /**
     * Runs on backgroundExecutor after a one-second wait and reads dataManager.personalData only
     * then, so edits made up to that moment are included.
     */
    private void submitPersonalInfo() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each bean field goes under its numeric field key; the ID type and number are plain
        // fields, the rest are observable values read with get().
        JSONObject json = new JSONObject();
        PersonalInfoBean bean = dataManager.personalData;
        json.put("929", bean.address.get());
        json.put("930", bean.postCode.get());
        json.put("414", bean.tel.get());
        json.put("281", bean.cellNumber.get());
        json.put("920", bean.email.get());
        json.put("407", bean.idCardType);
        json.put("310", bean.idCardNumber);

        String content = json.toJSONString();
        try {
            // URL-decoding turns a literal '+' into a space, so each '+' is escaped to %2B first
            // and comes back as '+'. If decoding throws, content keeps the plain JSON string,
            // because the assignment never happens.
            content = URLDecoder.decode(content.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Request code 20009 is the same value onDataAllReturn matches against updateID for the
        // reply.
        int retVal = requestService.WTRequest(ownerId, receiverId, cid, 20009
                , content);
        // The flags return to the locked state whether or not the send succeeded; only a return
        // value of -1 adds the failure toast.
        dataManager.editeable.isModifyBtnClickable.set(true);
        dataManager.editeable.isEditable.set(false);
        dataManager.editeable.isInEditingMode.set(false);
        if (retVal == -1) {
            activity.runOnUiThread(this::showModifyFailedToast);
        }
    }

    /**
     * Sends the same query as queryUserInfo, but without its cid check.
     */
    private void showModifyFailedToast() {
        Toast.makeText(activity, "修改用户信息失败", Toast.LENGTH_SHORT).show();
        requestService.WTRequest(ownerId, receiverId, cid, 6032, "");
    }

    /**
     * The listener callbacks with empty bodies ignore their messages; only onDataAllReturn and
     * onPreProcessMsg do anything.
     */
    @Override
    public void onDataPush(JSONObject recvJson, int errorID, int requestId, int updateID, int dataStart
            , int dataCount, int user) {

    }

    @Override
    public void onDataRepReturn(JSONObject recvJson, int errorID, int requestId, int updateID, int dataStart
            , int dataCount, int user) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject recvJson, int errorID, int requestId, int updateID
            , int dataStart, int dataCount, int user) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject recvJson, int errorID, int requestId, int updateID
            , int dataStart, int dataCount, int user) {

    }

    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject recvJson, int errorID, int requestId, int updateID
            , int dataStart, int dataCount, int user) {
        // Returns true for every message without inspecting it.
        return true;
    }

    @Override
    public void onModuleCurrentStatus(Bundle savedInstanceState, JSONObject recvJson, int errorID, int requestId
            , int updateID, int dataStart, int dataCount, int user) {

    }

    @Override
    public void onDataAllReturn(JSONObject recvJson, int errorID, int requestId, int updateID, int dataStart
            , int dataCount, int user) {
        // Only errorID 90002 is handled, and within it only replies whose updateID is 20009, the
        // save sent by submitPersonalInfo; everything else returns without effect.
        switch (errorID) {
            case 90002:
                if (updateID != 20009) {
                    return;
                } else {
                    // A negative user value means failure, and zero or above means success. Either
                    // way the info is requested again and the screen goes back to locked with the
                    // modify button enabled.
                    if (user < 0) {
                        Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "修改完成", Toast.LENGTH_SHORT).show();
                    }
                    queryUserInfo();
                    dataManager.editeable.isEditable.set(false);
                    dataManager.editeable.isInEditingMode.set(false);
                    dataManager.editeable.isModifyBtnClickable.set(true);
                }
                break;
        }
    }

    private void queryUserInfo() {
        // A cid of -1 turns off the follow-up query.
        if (cid == -1) {
            return;
        }
        requestService.WTRequest(ownerId, receiverId, cid, 6032, "");
    }

    /**
     * Implemented by the owner and called synchronously from onSaveClicked before
     * submitPersonalInfo is queued.
     */
    public interface OnSaveClicked {
        void onSaveClicked();
    }
}
