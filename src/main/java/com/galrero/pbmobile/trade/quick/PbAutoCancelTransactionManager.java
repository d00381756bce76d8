/*
 * Cancels orders automatically after a delay set for each login type, through a lazily created
 * singleton. emmitToCancelQueue checks that the order's login type has a logged-in trade session
 * and a positive delay in cancelTimeConfig, then schedules a QueueCancelTransRunnable that many
 * seconds ahead. submitCancelRequests gives the single-thread cancelExecutor a cancel followed by
 * a sleep, so successive cancels are spaced by the session's interval. cancelOrderWithRetry finds
 * the order by number in the session's order list and sends the cancel request, refreshing and
 * retrying while the order is absent. setOwnerAndReceiver supplies the ids that every request
 * carries and must be called before these run.
 */
package com.galrero.pbmobile.trade.quick;

import android.support.annotation.MainThread;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbAutoCancelTransactionManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PbAutoCancelTransactionManager instance;
    private final ExecutorService loopExecutor = Executors.newSingleThreadExecutor();
    /**
     * Up to 25 delayed tasks can run at the same moment; further ones wait for a free thread.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(25);
    /**
     * One thread, so cancelRequest and cancelRequestInterval tasks run strictly in submission
     * order.
     */
    private final ExecutorService cancelExecutor = Executors.newSingleThreadExecutor();
    /**
     * Non-null once startZDCDWhile has started its loop, which keeps a second loop from starting.
     */
    private Runnable zdcdLoopTask;
    private int ownerId;
    private int receiverId;

    /**
     * Static and keyed by login type; the values are delays in seconds, and zero or less turns
     * auto-cancel off for that type.
     */
    private static HashMap<String, Integer> cancelTimeConfig;

    private PbAutoCancelTransactionManager() {
        initZDCDTimeConfig();
    }

    //接收到普通委托后, 按配置的时间延迟撤单.
    @MainThread
    public void emmitToCancelQueue(PbEntrustNum entrust) {
        if (entrust == null) {
            return;
        }

        // The order list is requested before any check, even when the method then returns without
        // scheduling.
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);

        ArrayList<Integer> CIDArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrust.loginType);

        if (CIDArray == null || CIDArray.size() < 1) {
            return;
        }

        int cidFirst = CIDArray.get(0);
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidFirst);
        if (pbTradeData == null) {
            return;
        }

        if (!pbTradeData.mTradeLoginFlag) {
            return;
        }

        // The lookup is unboxed to int, so the order's login type must be a key that
        // initZDCDTimeConfig stored. Example: with the default of 10, the task runs 10 seconds
        // after this call.
        int cancelTimeSeconds = cancelTimeConfig.get(entrust.loginType);
        if (cancelTimeSeconds <= 0) {
            return;
        }

        int m_wtIntervalTime = pbTradeData.m_wtIntervalTime;


        QueueCancelTransRunnable task = new QueueCancelTransRunnable(entrust, m_wtIntervalTime);
        // The session's order interval is handed to the task when it is scheduled.
        scheduler.schedule(task, cancelTimeSeconds, TimeUnit.SECONDS);
    }

    /**
     * Queues the cancel and then a pause of the given length, so the next cancel on cancelExecutor
     * starts only after that pause. Example: two calls with 300 run cancel A, wait 300 ms, cancel
     * B, wait 300 ms.
     */
    void submitCancelRequests(PbEntrustNum entrustNum, int milliseconds) {
        cancelExecutor.execute(new cancelRequest(entrustNum));
        cancelExecutor.execute(new cancelRequestInterval(milliseconds));
    }

    private static class cancelRequest implements Runnable {

        PbEntrustNum entrust;

        cancelRequest(PbEntrustNum entrust) {
            this.entrust = entrust;
        }

        @Override
        public void run() {
            // Goes through the singleton, so the cancel uses the owner and receiver ids that are
            // set when it runs.
            PbAutoCancelTransactionManager.getInstance().cancelOrder(entrust.loginType, entrust.wtbh);
        }
    }

    public PbAutoCancelTransactionManager setOwnerAndReceiver(int ownerId, int receiverId) {
        this.ownerId = ownerId;
        this.receiverId = receiverId;
        // Returns this so the call can be chained after getInstance.
        return this;
    }

    public static PbAutoCancelTransactionManager getInstance() {
        if (instance == null) {
            synchronized (PbAutoCancelTransactionManager.class) {
                if (instance == null) {
                    instance = new PbAutoCancelTransactionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only login types the app supports get an entry, each read from its own preference key with a
     * default of 10 seconds. Calling it again rereads the preferences and overwrites entries but
     * never removes any.
     */
    public void initZDCDTimeConfig() {
        if (cancelTimeConfig == null) {
            cancelTimeConfig = new HashMap<>();
        }

        if (PbGlobalData.getInstance().isTradeSupport("8")) {
            int timeSeconds = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "KMKM_ZDCD_TIME_QH",
                    10);
            cancelTimeConfig.put("8", timeSeconds);
        }

        if (PbGlobalData.getInstance().isTradeSupport("7")) {
            int timeSeconds = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "KMKM_ZDCD_TIME_GJS",
                    10);
            cancelTimeConfig.put("7", timeSeconds);
        }

        if (PbGlobalData.getInstance().isTradeSupport("6")) {
            int timeSeconds = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "KMKM_ZDCD_TIME_QQ",
                    10);
            cancelTimeConfig.put("6", timeSeconds);
        }

        if (PbGlobalData.getInstance().isTradeSupport("10")) {
            int timeSeconds = PbPreferenceEngine.getInstance().getInt(
                    "MySettingConfig",
                    "KMKM_ZDCD_TIME_XH",
                    10);
            cancelTimeConfig.put("10", timeSeconds);
        }
    }

    @Deprecated
    public void startZDCDWhile() {
        // The order list is requested on every call, though the loop below is started only once.
        PbJYDataManager.getInstance().requestDRWT(ownerId, receiverId);

        if (zdcdLoopTask != null) {
            return;
        }

        zdcdLoopTask = new Runnable() {
            int cancelTimeSeconds = 10;

            @Override
            public void run() {
                while (true) {
                    try {
                        // Each pass waits 500 ms, so entrust.time counts half-seconds: with a
                        // 10-second setting an order needs 20 ticks, about 10 seconds, before it
                        // expires.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<PbEntrustNum> mZDCDArrays = PbQuickTradeManager.getInstance().mZDCDArrays;

                    ListIterator<PbEntrustNum> its = mZDCDArrays.listIterator();

                    while (its.hasNext()) {
                        PbEntrustNum entrust = its.next();

                        ArrayList<Integer> CIDArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(entrust.loginType);
                        if (CIDArray == null || CIDArray.size() < 1) {
                            continue;
                        }

                        int cidFirst = CIDArray.get(0);
                        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidFirst);
                        if (pbTradeData == null) {
                            continue;
                        }

                        // Orders whose session is not logged in are skipped, and their tick count
                        // does not advance.
                        if (!pbTradeData.mTradeLoginFlag) {
                            continue;
                        }

                        cancelTimeSeconds = cancelTimeConfig.get(entrust.loginType);
                        entrust.time++;
                        if (entrust.time >= cancelTimeSeconds * 2 && cancelTimeSeconds > 0) {
                            // Only orders flagged isZDCD are cancelled, each followed by a pause
                            // of the session's interval; expired orders without the flag are only
                            // removed.
                            if (entrust.isZDCD) {
                                cancelOrder(entrust.loginType, entrust.wtbh);
                                try {
                                    Thread.sleep(pbTradeData.m_wtIntervalTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            //缓存列表中删除委托, 不管撤单是否成功, 否则会一直发送撤单.
                            mZDCDArrays.remove(entrust);
                        }
                    }
                }
            }
        };

        loopExecutor.execute(zdcdLoopTask);
    }

    // 循環获取委托 并撤单
    private void cancelOrder(String loginType, String wtbh) {
        cancelOrderWithRetry(loginType, wtbh, 0);
    }

    /**
     * Each call adds one to recursionCount and stops at 20, so at most 19 lookups happen, with a
     * 250 ms wait after each miss: about 4.75 seconds in total before giving up.
     */
    private void cancelOrderWithRetry(String loginType, String wtbh, int recursionCount) {
        recursionCount++;
        if (recursionCount == 20) {
            return;
        }

        ArrayList<Integer> CIDArray1 = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        if (CIDArray1.size() < 1) {
            return;
        }

        int nCID = CIDArray1.get(0);
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData(nCID);
        if (data == null) {
            return;
        }
        JSONObject json = data
                .GetDRWT();
        if (json == null) {
            return;
        }
        // The session's orders sit under the "data" key as an array of JSON objects.
        JSONArray array = (JSONArray) json.get("data");

        // A missing or empty list triggers a refresh request, a short wait and another attempt.
        if (array == null || array.size() < 1) {
            PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cancelOrderWithRetry(loginType, wtbh, recursionCount);
            return;
        }

        for (int i = 0; i < array.size(); i++) {
            JSONObject dic = (JSONObject) array.get(i);
            String wtbhJO = dic.getAsString("65");

            PbTradeLocalRecord entrustRecord = new PbTradeLocalRecord();
            entrustRecord.mStockCode = dic.getAsString("63");

            // Orders are matched by number, ignoring case, and the first match ends the search.
            if (wtbhJO.equalsIgnoreCase(wtbh)) {
                // If the order's status does not allow cancelling, the method stops here for good,
                // with no retry.
                if (!PbDataTools.isCDStatusEnabled(dic.getAsString("156"))) {
                    return;
                }

                if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
                    return;
                entrustRecord.mMarketCode = dic.getAsString("54");
                // gdzh and xwh come from getCurrentTradeData(), looked up by the order's market
                // code, rather than from the session found for nCID.
                String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(entrustRecord.mMarketCode);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(entrustRecord.mMarketCode);
                entrustRecord.mWTBH = dic.getAsString("65");
                entrustRecord.mWTSHJ = dic.getAsString("160");
                entrustRecord.mGDZH = gdzh;
                entrustRecord.mXWH = xwh;
                entrustRecord.mXDXW = dic.getAsString("162");
                entrustRecord.mWTZT = dic.getAsString("156");
                entrustRecord.mWTZTMC = dic.getAsString("157");
                entrustRecord.mBiaodiCode = dic.getAsString("121");
                entrustRecord.mBiaodiMC = dic.getAsString("122");
                entrustRecord.mWTPrice = dic.getAsString("129");
                entrustRecord.mWTSL = dic.getAsString("130");
                //发送撤单
                String marketJO = dic.getAsString("44");

                PbJYDataManager.getInstance().Request_WTCD(nCID, ownerId, receiverId,
                        entrustRecord.mWTBH, entrustRecord.mWTSHJ, entrustRecord.mGDZH,
                        entrustRecord.mMarketCode, entrustRecord.mStockCode, entrustRecord.mXWH,
                        entrustRecord.mXDXW, marketJO);
                return;
            }
        }

        // No order with this number is in the list yet, so the list is refreshed and the lookup
        // retried, counting toward the same limit.
        PbJYDataManager.getInstance().Request_DRWT(-1, ownerId, receiverId);
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        cancelOrderWithRetry(loginType, wtbh, recursionCount);
    }

    /**
     * A sleep queued on cancelExecutor after each cancel, which spaces out successive cancel
     * requests.
     */
    private static class cancelRequestInterval implements Runnable {
        long intervalMillis;

        cancelRequestInterval(long milliseconds) {
            this.intervalMillis = milliseconds;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
