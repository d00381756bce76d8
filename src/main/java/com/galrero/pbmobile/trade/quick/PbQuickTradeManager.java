/*
 * Quick trading from quote pages. Each entry point wraps its work in runAfterLogin, which runs the
 * work at once when a fitting account is logged in. Otherwise it stores the work as pendingAction
 * and opens the login page; loginSuccess then runs it. Orders go out with QUICK_TRADE_PAGE_ID as
 * owner and receiver, so replies come back to this class's main-thread handler. onEntrustReturn
 * adds accepted entrusts to mZDCDArrays and to the auto-cancel queue, and refreshPCRecordStatus
 * drops entries that can no longer be cancelled.
 */
package com.galrero.pbmobile.trade.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 快捷交易: 行情页上按最新价下一手, 未登录时先转到交易登录页, 登录成功后再下单.
 * 下单应答来到本管理类的页面ID; 委托受理后交给自动撤单.
 */
public class PbQuickTradeManager {
    /** 快捷下单请求的 owner/receiver, 应答由本类的 Handler 接收 */
    public static final int QUICK_TRADE_PAGE_ID = 802100;

    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile PbQuickTradeManager instance;

    /** 快捷下单后等待自动撤单的委托 */
    public final List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<>();

    /** 登录前点下的快捷交易, 登录成功后执行 */
    private Runnable pendingAction;

    /**
     * Bound to the main looper, so onEntrustReturn and its Toast always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onEntrustReturn(msg);
        }
    };

    private PbQuickTradeManager() {
        // Registration happens once, in the singleton's constructor; without it the replies to
        // orders sent with QUICK_TRADE_PAGE_ID would reach no handler.
        PbUIManager.getInstance().getUIListener(QUICK_TRADE_PAGE_ID).regHandler(handler);
        // Gives the auto-cancel manager the same id, so its cancel requests also come back through
        // this page id.
        PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(QUICK_TRADE_PAGE_ID, QUICK_TRADE_PAGE_ID);
    }

    public static PbQuickTradeManager getInstance() {
        if (instance == null) {
            synchronized (PbQuickTradeManager.class) {
                if (instance == null) {
                    instance = new PbQuickTradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 快捷下单: buy 为买入, 否则卖出, 按最新价一手开仓
     */
    public void quickTrade(boolean buy, PbStockRecord record, int pageId) {
        // 快捷下单用期权(6)或期货(8)账户, 委托按该登录类型设置的时间自动撤单
        String loginType = PbDataTools.isStockQiQuan(record.MarketID) ? "6" : "8";
        // The order is deferred until an account of that type is logged in; placeOrder then uses
        // whatever account runAfterLogin made current.
        runAfterLogin(loginType, () -> placeOrder(buy, record));
    }

    /**
     * 转到合约的交易: 合约行情详情页, 在那里下单
     */
    public void quickJumpTrade(boolean buy, PbStockRecord record, int pageId) {
        // A null login type accepts whichever account is current, so the detail page opens for any
        // logged-in account.
        runAfterLogin(null, () -> {
            Intent intent = new Intent();
            intent.putExtra("market", record.MarketID);
            intent.putExtra("code", record.ContractID);
            intent.putExtra("groupflag", record.GroupFlag);
            startPage(801001, intent);
        });
    }

    /**
     * 登录后打开条件单网页 url, 带上合约的市场和代码
     */
    public void checkLoginAndTurnToConditionPage(Activity activity, PbStockRecord record, boolean buy,
                                                 short market, String code, String url, int index) {
        runAfterLogin(null, () -> {
            Intent intent = new Intent();
            // The url is joined as is, so it must already end with "?" or "&": a url ending in "?"
            // with market 1 and code 600000 gives "…?market=1&code=600000".
            intent.putExtra("url", url + "market=" + market + "&code=" + code);
            PbUIManager.getInstance().execUICommand(new PbUICommand(900005, activity, intent, false));
        });
    }

    /**
     * 交易登录页登录成功
     */
    public void loginSuccess() {
        // The pending action is cleared before it runs, so a repeated loginSuccess cannot place
        // the same order twice, and an action that stores a new pending action keeps it.
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }

    /**
     * 委托或成交有变化: 已不可撤的委托不再等待自动撤单
     */
    public void refreshPCRecordStatus() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject drwt = data == null ? null : data.GetDRWT();
        JSONArray entrusts = drwt == null ? null : (JSONArray) drwt.get("data");
        // Without trade data, an entrust result or a "data" array, nothing changes.
        if (entrusts == null) {
            return;
        }
        for (Object o : entrusts) {
            JSONObject entrust = (JSONObject) o;
            // Entrusts that can still be cancelled, judged by status 156, stay queued.
            if (PbDataTools.isCDStatusEnabled(entrust.getAsString("156"))) {
                continue;
            }
            for (PbEntrustNum num : mZDCDArrays) {
                // Matching is by entrust number 65, ignoring case; removing inside the loop does
                // not throw, because a CopyOnWriteArrayList iterator walks a snapshot.
                if (num.wtbh.equalsIgnoreCase(entrust.getAsString("65"))) {
                    mZDCDArrays.remove(num);
                }
            }
        }
    }

    /**
     * loginType 为 null 时用当前登录的账户, 否则用该类型已登录的账户, 没有时先转到该类型的登录
     */
    private void runAfterLogin(String loginType, Runnable action) {
        PbJYDataManager jy = PbJYDataManager.getInstance();
        if (loginType == null) {
            PbTradeData data = jy.getCurrentTradeData();
            if (data != null && data.mTradeLoginFlag) {
                action.run();
                return;
            }
        } else {
            // The first logged-in account of this type becomes the current one, which placeOrder
            // relies on because it reads getCurrentTradeData.
            for (int cid : jy.getCidArrayFromLoginType(loginType)) {
                PbTradeData data = jy.getCurrentTradeData(cid);
                if (data != null && data.mTradeLoginFlag) {
                    jy.setCurrentCid(cid);
                    action.run();
                    return;
                }
            }
        }
        // Only one action waits at a time; a second call before login replaces the first.
        pendingAction = action;
        // USE_LOGINTYPE is false when no type was given, which tells the login page to ignore
        // LOGINTYPE.
        startPage(802002, new Intent().putExtra("LOGINTYPE", loginType).putExtra("USE_LOGINTYPE", loginType != null));
    }

    private static void startPage(int pageId, Intent intent) {
        Activity current = PbActivityStack.getInstance().currentActivity();
        // With no current activity nothing opens, but pendingAction is still stored.
        if (current != null) {
            PbUIManager.getInstance().execUICommand(new PbUICommand(pageId, current, intent, false));
        }
    }

    private void placeOrder(boolean buy, PbStockRecord record) {
        PbJYDataManager jy = PbJYDataManager.getInstance();
        PbTradeData data = jy.getCurrentTradeData();
        // The trade market and code are derived from the record's quote market and contract id.
        String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, 0);
        String code = data.GetTradeCodeFromHQCode(record.ContractID, record.MarketID);
        // 可交易合约表中没有的(期货等), 交易代码与行情代码相同
        if (code.isEmpty()) {
            code = record.ContractID;
        }
        // Sends one lot ("1") at the record's field 5 price, with '0' for buy and '1' for sell,
        // using the account's values for that market; the reply arrives at QUICK_TRADE_PAGE_ID.
        jy.Request_WT(data.cid, QUICK_TRADE_PAGE_ID, QUICK_TRADE_PAGE_ID, market, code,
                buy ? '0' : '1', '0', PbViewTools.getStringByFieldID(record, 5), "1",
                data.GetGDZHFromMarket(market), data.GetXWHFromMarket(market), 0, '0');
    }

    /**
     * 下单应答: 提示结果, 受理的委托按设置的时间自动撤单
     */
    private void onEntrustReturn(Message msg) {
        // The handler receives every message for this page id, and only functionNO 6021 is handled
        // here.
        if (msg.getData().getInt("functionNO") != 6021) {
            return;
        }
        JSONObject jData = (JSONObject) msg.getData().getSerializable("jData");
        if (jData == null) {
            return;
        }
        Activity current = PbActivityStack.getInstance().currentActivity();
        if (current != null) {
            // The reply's message text from key "2" is shown whether the order succeeded or
            // failed.
            Toast.makeText(current, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
        }
        JSONArray rows = (JSONArray) jData.get("data");
        // A negative errorCode, or a reply with no rows, is not queued for auto-cancel.
        if (msg.getData().getLong("errorCode") < 0 || rows == null || rows.isEmpty()) {
            return;
        }
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(msg.getData().getInt("reservId"));
        // The first row's entrust number 65 is paired with the login type of the account given by
        // reservId.
        PbEntrustNum entrust = new PbEntrustNum(loginType, ((JSONObject) rows.get(0)).getAsString("65"), true);
        mZDCDArrays.add(entrust);
        // The entrust goes into both mZDCDArrays and the auto-cancel queue; refreshPCRecordStatus
        // later removes it from the list once it can no longer be cancelled.
        PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(entrust);
    }
}
