/*
 * Runs a suitability check for a logged-in trading account as a chain of trade requests, where
 * each server response picks the next request or shows a dialog whose buttons send it.
 * startProcessEligibility resets state, marks the flow active and, after one second, sends either
 * the 20010 or the 6406 request depending on the RiskSupport setting. processMsg receives the
 * responses and dispatches them by function number to the handlers below. A typical chain runs
 * 20010, 20001, 20004 or 20007/20008, 9134/9135, and ends at the 6406 response, which clears the
 * active flag. The singleton shares the account id, page ids, configured prompt texts and a
 * 15-second timeout that also clears the flag; onActivityResult resumes the chain after the risk
 * test page returns.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.annotations.NonNull;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * There is a single instance, reached through getInstance, so every field below describes the one
 * flow now running, and starting another flow overwrites it.
 */
public class PbEligibilityManager {

    private final static String TAG = "PbEligibilityManager";

    /**
     * Seconds that startTimeout waits for a response before marking the flow inactive; it is
     * multiplied by 1000 for Timer, so 15 becomes 15000 ms.
     */
    private final static int RESPONSE_TIMEOUT = 15;

    /**
     * Account every request is sent for; responses are processed only while this account's trade
     * data reports a login, and resetState sets it to 0.
     */
    private int currentCid;// 当前cid

    /**
     * Gate for processMsg: responses that arrive while this is false are dropped, so clearing it
     * by timeout, by error or at the end of the flow stops the chain.
     */
    private boolean eligibilityActive;//是否在进行适当性检查

    /**
     * Page ids passed with every request; refreshPageIds sets both to the top UI page when the
     * first request is sent.
     */
    private int currentPageId;
    private int callerPageId;

    //无适当性等级 prompt
    private String noRiskLevelTip = "";

    //适当性等级较低 prompt
    private String lowRiskTip = "";

    //适当性即将过期
    private String riskWillPastTip = "";

    //要求确认
    private String needConfirmTip = "";

    //是否上送服务器查询本等级
    private int riskSupportMode = 1;

    //风险提示
    private String riskWarning;

    //投资通知书
    private String bypassAgreement;

    //产品名称
    private String productName;

    /**
     * WTRequest return values: index 0 for 20001, 1 for 20004, 2 for 6406 and 3 for 20007. Only
     * index 3 is read, in checkBypassAgreement, where a negative value skips straight to 9134.
     */
    private int[] requestResults;//几个请求的结果

    /**
     * A level at or below the threshold counts as low in handleLevelCheck; the threshold is chosen
     * by login type 0, 5 or 6 and defaults to 2 when the ini key is missing.
     */
    private int lowestStockLevel;//最低适当性等级-股票
    private int lowestRzrqLevel;//最低适当性等级-融资融券
    private int lowestOptionLevel;//最低适当性等级-期权

    /**
     * Obtained once from the platform's trade module in the constructor; every request in the flow
     * goes through its WTRequest.
     */
    private PbTradeRequestService tradeService;//交易请求服务

    private static PbEligibilityManager instance;

    private boolean isIdle = true;

    /**
     * The one pending response timer; startTimeout cancels any previous timer before creating a
     * new one, so at most one timeout is armed at a time.
     */
    private Timer timeoutTimer;

    /**
     * Single background thread, used only for the two requests sent when the notice dialog in
     * handleEligibilityInfo is confirmed, so they run off the click callback's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates the instance lazily on first call; the constructor reads the trade config at that
     * point, so prompt texts and thresholds stay fixed for the life of the process.
     */
    public static PbEligibilityManager getInstance() {
        if (instance == null) {
            instance = new PbEligibilityManager();
        }

        return instance;
    }

    private PbEligibilityManager() {
        PbModuleObject obj = new PbModuleObject();
        // queryModule fills obj.mModuleObj, which is cast to the trade request service; the cast
        // relies on the module registered under that name implementing it.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, obj);
        tradeService = (PbTradeRequestService) obj.mModuleObj;

        requestResults = new int[4];

        loadConfig();
    }

    /**
     * Reads the Appropriate section of the trade config: three thresholds that default to 2, four
     * prompt texts that default to empty, and RiskSupport, which defaults to 1 so the flow starts
     * with the 20010 request.
     */
    private void loadConfig() {
        PbIniFile iniFile = PbGlobalData.getInstance().getTradeCfgIni();
        lowestStockLevel = iniFile.ReadInt("Appropriate", "LowestPJDJStock", 2);
        lowestRzrqLevel = iniFile.ReadInt("Appropriate", "LowestPJDJRZRQ", 2);
        lowestOptionLevel = iniFile.ReadInt("Appropriate", "LowestPJDJOption", 2);

        noRiskLevelTip = ReadStringWithLineBreakSign(iniFile, "RiskNoLevelOrPast");
        lowRiskTip = ReadStringWithLineBreakSign(iniFile, "RiskLowLevel");
        riskWillPastTip = ReadStringWithLineBreakSign(iniFile, "RiskLevelWillPast");
        needConfirmTip = ReadStringWithLineBreakSign(iniFile, "RiskNeedConfirm");
        riskSupportMode = iniFile.ReadInt("Appropriate", "RiskSupport", 1);
    }

    /**
     * Turns the two-character sequence backslash-n stored in the ini into a real newline, so a
     * value written as Line1\nLine2 displays on two lines; a missing key gives an empty string.
     */
    private String ReadStringWithLineBreakSign(PbIniFile file, String key) {
        String text = file.ReadString("Appropriate", key, "");
        if (text.contains("\\n")) {
            text = text.replace("\\n", "\n");
        }
        return text;
    }

    /**
     * Receives trade responses and filters them itself. It acts only when the flow is active, a
     * bundle is present, the flow's account is logged in, the message type is 1000 and the module
     * is 90002, and only when the responding account's login type is 0, 5 or 6.
     */
    public void processMsg(Message msg) {// 异步消息回调
        if (!eligibilityActive)
            return;// 在其他登录之后，收到此流程上个登录的广播，舍弃

        Bundle b = msg.getData();
        if (null == b)
            return;
        int moduleID = b.getInt("moduleId");
        int functionID = b.getInt("functionNO");
        b.getInt("requestNO");
        // reservId names the account the response belongs to; it selects the user whose login type
        // is checked, while requests still go out under currentCid.
        int irequestCid = b.getInt("reservId");

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(currentCid);
        // Drops responses once the flow's account is logged out or has no trade data.
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return;
        }

        PbUser tempUser = PbJYDataManager.getInstance().getUserByCid(irequestCid);

        switch (msg.what) {
            case 1000:
                if (moduleID != 90002) {
                    return;
                }

                if (tempUser == null) {
                    return;
                }

                String loginType = tempUser.getLoginType();
                if (!"0".equalsIgnoreCase(loginType) &&
                        !"5".equalsIgnoreCase(loginType) &&
                        !"6".equalsIgnoreCase(loginType)) {
                    return;
                }

                JSONObject jData = (JSONObject) b.getSerializable("jData");
                if (null == jData) {
                    return;
                }
                // Field 1 holds the return code; a negative value marks a failed request.
                int retCode = PbSTD.StringToInt(jData.getAsString("1"));
                // Each branch below first cancels the pending timeout, because a response has
                // arrived. It then either hands the first data item to a handler or moves on to
                // the next request.
                if (functionID == 20010) {
                    cancelTimeout();
                    JSONArray dataArray = (JSONArray) jData.get("data");
                    if (dataArray != null && !dataArray.isEmpty()) {
                        // A failed or empty 20010 answer skips the notice and continues with the
                        // 20001 request.
                        if (retCode < 0) { // 错误
                            requestCheckStatus();
                        } else {
                            JSONObject item0 = (JSONObject) dataArray.get(0);
                            handleEligibilityInfo(item0, irequestCid);
                        }
                    } else {
                        requestCheckStatus();
                    }
                } else if (functionID == 20001) {
                    cancelTimeout();
                    // Failure or an empty answer at 20001 ends the flow, whereas failures at
                    // 20010, 20007 and 9134 fall through to the next step.
                    if (retCode < 0) { // 错误
                        setEligibilityActive(false);
                    } else {
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        if (dataArray == null || dataArray.isEmpty()) {
                            setEligibilityActive(false);
                        } else {
                            JSONObject item0 = (JSONObject) dataArray.get(0);
                            handleRiskLevelResult(item0, irequestCid);
                        }
                    }
                } else if (functionID == 6406) {
                    // The 6406 response is the last step: every path from here leaves the flow
                    // inactive, either at once or after its dialog is confirmed.
                    cancelTimeout();
                    if (retCode < 0) { // 错误
                        setEligibilityActive(false);
                    } else {
                        JSONArray dataArray = (JSONArray) jData.get("data");
                        if (dataArray == null || dataArray.isEmpty()) {
                            setEligibilityActive(false);
                        } else {
                            JSONObject item0 = (JSONObject) dataArray.get(0);
                            handleIdExpiry(item0, irequestCid);
                        }
                    }
                } else if (functionID == 20007) {//风险提示
                    // A 20007 answer with no data or with an error goes on to the 9134 request.
                    cancelTimeout();
                    JSONArray dataArray = (JSONArray) jData.get("data");
                    if (!Utils.isEmpty(dataArray) && retCode >= 0) {
                        handleRiskArray(dataArray, irequestCid);
                    } else {
                        requestRiskList();//收不到响应  就流程上继续往后走
                    }
                } else if (functionID == 20008) {
                    // Whatever the 20008 result, the flow continues with 9134.
                    cancelTimeout();
                    requestRiskList();
                } else if (functionID == 9134) {//投资关怀信息
                    // An empty or failed 9134 answer goes straight to the 6406 request.
                    cancelTimeout();
                    JSONArray dataArray = (JSONArray) jData.get("data");
                    if (!Utils.isEmpty(dataArray) && retCode >= 0) {
                        handleTzxxMessage(dataArray, irequestCid);
                    } else {//收不到响应  就流程上继续往后走
                        requestSecondaryCheck();
                    }
                }
                break;
            default:
                break;
        }
    }


    //风险提示对话框确认后提交服务器
    private void handleRiskArray(@NonNull JSONArray jsonArray, int cid) {
        // Field 974 of the first item decides whether a dialog is needed: empty, 1 or 0 skips it
        // and goes on to 9134, while any other value shows the content for confirmation.
        String riskReminderAck = ((JSONObject) jsonArray.get(0)).getAsString("974");
        if (TextUtils.isEmpty(riskReminderAck) || "1".equals(riskReminderAck) || "0".equals(riskReminderAck)) {
            requestRiskList();
            return;
        }
        showRiskDialog(jsonArray);
    }

    /**
     * Joins field 972 of every non-null item and skips empty values, so items holding A and B show
     * AB. Declining sends 9134, and accepting sends the 20008 confirmation, whose response then
     * leads to 9134. With no activity on screen, nothing further is sent.
     */
    private void showRiskDialog(@NonNull JSONArray jsonArray) {
        StringBuilder riskContent = new StringBuilder();
        Iterator<Object> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object == null) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) object;
            String content = jsonObject.getAsString("972");
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            riskContent.append(content);
        }

        // Only the first item's 973 value is sent back with the confirmation.
        String technicalIndicatorNumber = ((JSONObject) jsonArray.get(0)).getAsString("973");

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        // buildDialogContent renders the joined text as HTML only when the whole trimmed string
        // matches a tagged block.
        dialog.dialogContent.set(buildDialogContent(riskContent));
        dialog.dialogTitle.set("越级交易风险确认书");
        dialog.setOnNegativeBtnClicked(v -> PbEligibilityManager.this.requestRiskList())
                .setOnPositiveBtnClicked(v -> {
                    sendRiskConfirm(technicalIndicatorNumber, riskContent.toString());
                }).show();
    }

    /**
     * 发送风险书确认数据
     *
     * @param technicalIndicatorNumber
     * @param riskContent
     */
    private void sendRiskConfirm(String technicalIndicatorNumber, String riskContent) {
        JSONObject obj = new JSONObject();
        obj.put("972", riskContent);
        obj.put("973", technicalIndicatorNumber);
        // Sent without a timeout; its 20008 response moves the flow on to 9134.
        tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20008, obj.toJSONString());
    }

    /**
     * 开始适当性流程
     *
     * @param cid
     */
    public void startProcessEligibility(int cid) {
        // 初始化此流程的状态
        resetState();

        // 传递cid数据
        currentCid = cid;
        // A non-positive cid leaves the flow reset and inactive, so every response is ignored.
        if (currentCid <= 0) {
            return;
        }

        // 开始处理流程
        setEligibilityActive(true);
        // The first request is delayed by one second on a Timer thread, and the page ids are read
        // at that moment rather than at the call. With RiskSupport 1 the flow starts at 20010,
        // with 0 it goes straight to 6406, and any other value sends nothing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshPageIds();
                if (riskSupportMode == 1) {
                    // 请求适当性等级状态
                    requestEligibilityStatus();
                } else if (riskSupportMode == 0) {
                    // 查询是否二级验资
                    requestSecondaryCheck();
                }

            }
        }, 1000);
    }

    /**
     * 请求初始状态
     */
    private void requestEligibilityStatus() {
        // No timeout is armed for this request; its response cancels whatever timer exists and
        // continues.
        tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20010, "");
    }

    /**
     * The notice in field 243 is shown only when fields 233, 234 and 243 are all present and an
     * activity is on screen; otherwise the flow goes directly to 20001. The dialog cannot be
     * dismissed and has only a confirm button, which on the executor thread sends 20011 with 233,
     * 243 and 362 = 1, then 20001.
     */
    private void handleEligibilityInfo(JSONObject item0, int cid) {
        String technicalIndicatorNumber = item0.getAsString("233");
        String riskReminderAck = item0.getAsString("234");
        String PromptInformation = item0.getAsString("243");
        if (!TextUtils.isEmpty(technicalIndicatorNumber) && !TextUtils.isEmpty(riskReminderAck) && !TextUtils.isEmpty(PromptInformation)) {
            Activity activity = PbActivityStack.getInstance().currentActivity();
            if (activity == null) {
                requestCheckStatus();
                return;
            }
            PbInadequecyDialog dialog = new PbInadequecyDialog(activity);
            dialog.dialogContent.set(Html.fromHtml(PromptInformation));
            dialog.dialogTitle.set("温馨提示");
            dialog.setOnPositiveBtnClicked(v -> {
                executor.execute(() -> {
                    JSONObject obj = new JSONObject();
                    obj.put("233", technicalIndicatorNumber);
                    obj.put("243", PromptInformation);
                    obj.put("362", "1");
                    tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20011, obj.toJSONString());
                    requestCheckStatus();
                });
            }).setCancelable(false).setCanceledOnTouchOutside(false)
                    .show();
        } else {
            requestCheckStatus();
        }
    }

    /**
     * Clears the account, the result slots and the active flag, and disarms the timeout. Page ids,
     * prompt texts and the stored riskWarning, bypassAgreement and productName keep their previous
     * values until they are overwritten.
     */
    private void resetState() {
        currentCid = 0;

        requestResults[0] = 0;
        requestResults[1] = 0;
        requestResults[2] = 0;
        requestResults[3] = 0;

        eligibilityActive = false;

        cancelTimeout();
    }

    private void setEligibilityActive(boolean active) {// 进入此流程
        eligibilityActive = active;
    }

    //获取pageid
    private void refreshPageIds() {
        // Refreshes only while the flow is active, so a flow stopped before the one-second delay
        // keeps the old page ids; caller and current page get the same top page.
        if (eligibilityActive) {// 重新获取
            callerPageId = PbUIManager.getInstance().getTopPageId();
            currentPageId = PbUIManager.getInstance().getTopPageId();
        }
    }

    // 询问适当性
    private void requestCheckStatus() {
        // Timed request: if no 20001 response arrives within 15 seconds, the flow is marked
        // inactive.
        requestResults[0] = tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20001, "");

        startTimeout();
    }

    /**
     * Pattern.matches must match the whole string and the dot does not cross line breaks. So
     * <b>x</b> is rendered as HTML, while plain text, or tagged text spread over several lines, is
     * shown as it is.
     */
    private CharSequence buildDialogContent(StringBuilder builder) {
        CharSequence content;
        String contentString = builder.toString().trim();
        boolean isHtml = Pattern.matches("<.*>.*</.*>", contentString);
        if (isHtml) {
            content = Html.fromHtml(contentString);
        } else {
            content = contentString;
        }
        return content;
    }

    // 发送同意/不同意
    private void sendAgreementResult(String technicalIndicatorNumber, String agreementNotice, boolean agree, String riskControlPrompt) {
        // Sends 20004 with the 937 and 938 values from the level result, the choice as 362 = 1 or
        // 0, and the prompt actually shown in 190. No timeout is armed and processMsg has no
        // branch for 20004, so the caller moves the flow on itself.
        JSONObject obj = new JSONObject();
        obj.put("937", technicalIndicatorNumber);
        obj.put("938", agreementNotice);
        if (agree) {
            obj.put("362", "1");
        } else {
            obj.put("362", "0");
        }
        obj.put("190", riskControlPrompt);

        String query = obj.toJSONString();
        requestResults[1] = tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20004, query);
    }

    // 请求投资关怀信息
    private void requestRiskList() {
        // Timed request; its response either shows the notice dialog or goes on to 6406.
        tradeService.WTRequest(callerPageId, currentPageId, currentCid, 9134, "");
        startTimeout();
    }

    // 请求承兑确认
    private void sendRiskAck(boolean agree) {
        // Sends 9135 with only the 362 flag; processMsg has no branch for its response, so the
        // caller moves on to 6406 itself.
        JSONObject obj = new JSONObject();
        if (agree) {
            obj.put("362", "1");
        } else {
            obj.put("362", "0");
        }

        String query = obj.toJSONString();
        tradeService.WTRequest(callerPageId, currentPageId, currentCid, 9135, query);
    }

    // 请求是否二级验资
    private void requestSecondaryCheck() {
        // Timed request whose response ends the flow.
        requestResults[2] = tradeService.WTRequest(callerPageId, currentPageId, currentCid, 6406, "");
        startTimeout();
    }

    /**
     * Replaces any pending timer with a fresh 15-second one. When it fires, it marks the flow
     * inactive from the timer thread, so a response arriving later is dropped by processMsg.
     */
    private void startTimeout() {
        cancelTimeout();
        isIdle = false;

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimeout();
                setEligibilityActive(false);
            }
        }, RESPONSE_TIMEOUT * 1000);
    }

    /**
     * Handles the case of no pending timer, and nulls the reference so the next startTimeout
     * builds a new Timer, since a cancelled Timer cannot schedule again.
     */
    private void cancelTimeout() {
        isIdle = true;

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        timeoutTimer = null;
    }

    /**
     * Stores fields 957, 976 and 574 for later dialogs and for onActivityResult, then picks a
     * route. 935 = 1 skips to 6406, 672 = 1 or 3 shows the risk test prompt with request code
     * 1001, and anything else goes to handleLevelCheck.
     */
    private void handleRiskLevelResult(JSONObject item0, int cid) {
        String technicalIndicatorNumber = item0.getAsString("572");
        String riskType = item0.getAsString("672");

        riskWarning = item0.getAsString("957");
        String forceAuthenticationFlag = item0.getAsString("935");
        bypassAgreement = item0.getAsString("976");
        productName = item0.getAsString("574");

        if (!TextUtils.isEmpty(forceAuthenticationFlag) && forceAuthenticationFlag.equals("1")) {
            requestSecondaryCheck();
            return;
        }

        // 获取是否风险提示
        if (!TextUtils.isEmpty(riskType) && (riskType.equals("1") || riskType.equals("3"))) {//过期
            showRiskPrompt(cid, riskWarning, productName, 1001);
            return;
        }

        if ("3".equals(technicalIndicatorNumber) || "4".equals(technicalIndicatorNumber) || "5".equals(technicalIndicatorNumber)) {
            handleLevelCheck(item0, cid);
            return;
        }
        handleLevelCheck(item0, cid);
    }

    /**
     * 弹出风险测评提示框，取消时按风险提示决定退出登录或继续流程，确认时打开测评页面
     *
     * @param cid
     */
    private void showRiskPrompt(int cid, String riskWarning, String productName, final int reqCode) {
        String riskLevelString;
        // Falls back to a built-in message when RiskNoLevelOrPast is empty. A %s in the configured
        // text is replaced by productName, so a tip Test for %s with product X reads Test for X.
        if (TextUtils.isEmpty(noRiskLevelTip)) {
            riskLevelString = "您需要进行最新的\r\n适当性风险等级测评";
        } else {
            riskLevelString = noRiskLevelTip;
        }

        if (riskLevelString.contains("%s")) {
            riskLevelString = String.format(noRiskLevelTip, productName);
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        // The dialog cannot be dismissed. Declining logs the account out when Utils.forceQuit
        // accepts the stored warning and otherwise continues at 6406; accepting opens the test
        // page.
        new NormalPromptDialog(activity).setContent(riskLevelString)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setOnNegativeBtnClicked(v -> {
                    if (Utils.forceQuit(riskWarning)) {
                        setEligibilityActive(false);
                        logoutCurrentAccount(cid);
                    } else {
                        requestSecondaryCheck();
                    }
                })
                .setOnPositiveBtnClicked(v -> {
                    //do mini test
                    openRiskTestPage(reqCode);
                }).show();
    }

    /**
     * Cancels the timeout, because the user may spend longer than 15 seconds on the test. When
     * getRiskTestUrl is empty, it opens the built-in web page for a result with its back key
     * hidden, and onActivityResult resumes under reqCode. Otherwise it opens an external view and
     * continues to 6406 at once.
     */
    private void openRiskTestPage(final int reqCode) {
        cancelTimeout();

        Activity activity = PbActivityStack.getInstance().currentActivity();
        String url = PbGlobalData.getInstance().getRiskTestUrl();
        if ("".equals(url)) {
            Intent intent1 = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            Bundle b = new Bundle();
            String urlName = "web0/modules/PbRiskEvaluatingPage/page.html";
            b.putString("url", urlName);
            intent1.putExtras(b);

            intent1.putExtra("goback", "goback=0");//隐藏返回键
            activity.startActivityForResult(intent1, reqCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            requestSecondaryCheck();
        }
    }


    /**
     * When the account is the current one and PbHandler.isJYPage is true for the top page, it also
     * clears the current account and the contract map. It then finishes a detail page or switches
     * to page 802002. Otherwise it only logs out and removes the account.
     */
    private void logoutCurrentAccount(final int reservID) {
        if (PbJYDataManager.getInstance().getCurrentCid() == reservID &&
                PbHandler.isJYPage(PbUIManager.getInstance().getTopPageId())) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            int currentCid = PbJYDataManager.getInstance().getCurrentCid();
            PbJYDataManager.getInstance().logoutAccount(currentCid);
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            PbGlobalData.getInstance().removeCid(currentCid);
            if (PbActivityStack.getInstance().currentActivity() instanceof PbTradeDetailActivity) {
                PbActivityStack.getInstance().currentActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("pageId", 802002);
                PbUICommand command = new PbUICommand(802002, PbActivityStack.getInstance().currentActivity(), intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        } else {
            PbJYDataManager.getInstance().logoutAccount(reservID);
            PbGlobalData.getInstance().removeCid(reservID);
        }
    }

    /**
     * The threshold follows the user's login type: 0 uses LowestPJDJStock, 5 uses LowestPJDJRZRQ,
     * 6 uses LowestPJDJOption, and any other type or a missing user keeps 2.
     */
    private void handleLevelCheck(JSONObject item0, int cid) {
        int lowestLevel = 2;//最低适当性等级
        PbUser tempUser = PbJYDataManager.getInstance().getUserByCid(cid);
        if (tempUser != null) {
            String loginType = tempUser.getLoginType();
            if ("0".equalsIgnoreCase(loginType)) {
                lowestLevel = lowestStockLevel;
            } else if ("5".equalsIgnoreCase(loginType)) {
                lowestLevel = lowestRzrqLevel;
            } else if ("6".equalsIgnoreCase(loginType)) {
                lowestLevel = lowestOptionLevel;
            }
        }

        String riskLevelString = item0.getAsString("572");
        // A missing 572 counts as level 2; because the test is <=, with threshold 2 a level of 2
        // is low and a level of 3 is not.
        int riskLevel = 2;
        if (!TextUtils.isEmpty(riskLevelString)) {
            riskLevel = PbSTD.StringToInt(riskLevelString);
        }
        item0.getAsString("672");
        String requestConfirm = item0.getAsString("937");
        String agreementNotice = item0.getAsString("938");
        item0.getAsString("957");
        String productName = item0.getAsString("574");
        boolean riskLevelLow = riskLevel <= lowestLevel;
        // A 937 value that parses to 1 forces the confirm dialog with the RiskNeedConfirm text,
        // and this takes precedence over the low-level dialog.
        boolean mustAgree = !TextUtils.isEmpty(requestConfirm) && 1 == (int) PbSTD.StringToValue(requestConfirm);

        Activity activity = PbActivityStack.getInstance().currentActivity();
        // In both dialogs, confirm and refuse each send 20004 with the choice and then continue to
        // checkBypassAgreement, so a refusal does not stop the flow.
        if (mustAgree) {//强制确认和适当性等级检查
            String promptString = needConfirmTip;
            if (promptString.contains("%s")) {
                promptString = String.format(needConfirmTip, productName);
            }
            String finalMessage = promptString;
            new PbAlertDialog(activity).builder()
                    .setMsg(finalMessage).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {// 同意
                        sendAgreementResult(requestConfirm, agreementNotice, true, finalMessage);
                        checkBypassAgreement(item0, cid);
                    }).setNegativeButton("拒绝", v -> {// 不同意
                sendAgreementResult(requestConfirm, agreementNotice, false, finalMessage);
                checkBypassAgreement(item0, cid);
            }).show();
        } else if (riskLevelLow) {//仅适当性等级检查
            // The low-level text is shown without %s substitution.
            String promptString = lowRiskTip;
            String finalMessage = promptString;
            new PbAlertDialog(activity).builder()
                    .setMsg(finalMessage).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {// 同意
                        sendAgreementResult(requestConfirm, agreementNotice, true, finalMessage);
                        checkBypassAgreement(item0, cid);
                    }).setNegativeButton("拒绝", v -> {// 不同意
                sendAgreementResult(requestConfirm, agreementNotice, false, finalMessage);
                checkBypassAgreement(item0, cid);
            }).show();
        } else {
            // Neither a forced confirmation nor a low level: no dialog is shown.
            checkBypassAgreement(item0, cid);
        }
    }

    /**
     * Resumes the flow after the risk test page. Codes 1001 and 1002 continue at 6406 on
     * RESULT_OK. Otherwise they log out the current account if Utils.forceQuit accepts the stored
     * riskWarning, and continue at 6406 if not. Code 12345 ignores resultCode and applies only the
     * forceQuit choice. The active flag is not checked here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    requestSecondaryCheck();
                } else {//未测评 退出
                    if (Utils.forceQuit(riskWarning))
                        logoutCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                    else
                        requestSecondaryCheck();
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    requestSecondaryCheck();
                } else {
                    if (Utils.forceQuit(riskWarning))
                        logoutCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                    else
                        requestSecondaryCheck();
                }
                break;
            case 12345:
                if (Utils.forceQuit(riskWarning))
                    logoutCurrentAccount(PbJYDataManager.getInstance().getCurrentCid());
                else
                    requestSecondaryCheck();
                break;
            default:
                break;
        }

    }

    /**
     * An expiring level (672 = 2) first shows a modal dialog. Going opens the test page with code
     * 1002; cancelling logs out or continues at 6406, as in showRiskPrompt. This path never
     * reaches 20007 or 9134.
     */
    private void checkBypassAgreement(JSONObject item0, int cid) {
        String questionConfirm = item0.getAsString("973");
        String riskType = item0.getAsString("672");
        boolean isPast = !TextUtils.isEmpty(riskType) && riskType.equals("2");
        if (isPast) {
            String tip = riskWillPastTip;
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                    .builder()
                    .setMsg(tip)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("前往", v -> {
                        openRiskTestPage(1002);
                    })
                    .setNegativeButton("取消", v -> {
                        if (Utils.forceQuit(riskWarning)) {
                            setEligibilityActive(false);
                            logoutCurrentAccount(cid);
                        } else
                            requestSecondaryCheck();
                    })
                    .show();
            return;
        }

        // Utils.requireBypassInvestAgreement, applied to the stored 976 value, decides whether
        // 20007 is sent with field 973. A negative WTRequest return means the request was not
        // sent, and the flow goes on to 9134.
        if (Utils.requireBypassInvestAgreement(bypassAgreement)) {//询问投资通知书
            JSONObject object = new JSONObject();
            object.put("973", questionConfirm);
            String query = object.toJSONString();
            requestResults[3] = tradeService.WTRequest(callerPageId, currentPageId, currentCid, 20007, query);
            if (requestResults[3] < 0) {
                requestRiskList();
            }
        } else {
            requestRiskList();
        }
    }

    /**
     * A field 919 in the first item that is empty or 0 means no notice, and the flow goes to 6406.
     * Otherwise field 190 of every non-null item is joined and shown, and either button sends 9135
     * with the choice before 6406. With no activity on screen, it returns without sending anything
     * further.
     */
    private void handleTzxxMessage(@NonNull JSONArray jsonArray, int cid) {
        String investmentNotice = ((JSONObject) jsonArray.get(0)).getAsString("919");
        if (TextUtils.isEmpty(investmentNotice) || "0".equals(investmentNotice)) {
            requestSecondaryCheck();
            return;
        }

        StringBuilder riskContent = new StringBuilder();
        Iterator<Object> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object == null) {
                continue;
            }
            JSONObject jsonObject = (JSONObject) object;
            String content = jsonObject.getAsString("190");
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            riskContent.append(content);
        }

        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity == null) {
            return;
        }

        new PbAlertDialog(activity).builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setTzxxMsg(riskContent.toString())
                .setPositiveButton("确认", v -> {
                    sendRiskAck(true);
                    requestSecondaryCheck();
                })
                .setNegativeButton("拒绝", v -> {
                    sendRiskAck(false);
                    requestSecondaryCheck();
                }).show();
    }

    /**
     * Field 814 = 1 shows the text from field 481, or a built-in default, and ends the flow only
     * when confirmed; any other value ends it at once.
     */
    private void handleIdExpiry(JSONObject item0, int irequestCid) {
        String idExpiry = item0.getAsString("814");
        String problems = item0.getAsString("481");
        if (TextUtils.isEmpty(problems)) {
            problems = "身份证快到期";
        }
        if (!TextUtils.isEmpty(idExpiry) && "1".equals(idExpiry)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setMsg(problems)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        setEligibilityActive(false);
                    }).show();
        } else {
            setEligibilityActive(false);
        }
    }
}
