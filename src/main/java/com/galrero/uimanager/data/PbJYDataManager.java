/*
 * Keeps the one shared registry of trade connections, keyed by connection id (cid), pairing each
 * PbUser in mUserArray with a PbTradeData in mTradeDataMap, and forwards login, query, order,
 * cancel and verification requests to the trade service obtained from the platform controller.
 * Replies reach parseJYData and pushes reach parseJYPushData, and both route each function code to
 * a setter on the trade data for that cid. currentCid picks the connection used whenever a request
 * method is given a negative cid. An online timer logs every account out once the configured
 * minutes pass, and procReconnect checks the same deadline to choose between reconnecting and
 * logging out. detailHoldListWithDRCJ merges holdings with same-day fills into a split holding
 * list and stores it on the current trade data.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Only getInstance is synchronized; the user list, the map and currentCid are read and changed
 * without locking, so all callers must use the same thread.
 */
public class PbJYDataManager {

    private static PbJYDataManager instance = null;

    /**
     * Built in the constructor on the same module object; none of the cid lookups in this class
     * read it, since they use mTradeDataMap.
     */
    public PbTradeData mOptionTradeData;

    /**
     * Filled by queryModule in the constructor. Every request casts its mModuleObj to
     * PbTradeRequestService, and many request methods return -1 when it is null.
     */
    private PbModuleObject mTradeModuleObject;

    /**
     * Target for message 504 when the online timer fires; while it is null the timer only logs out
     * and raises the flag.
     */
    private Handler mCallbackHandler;

    /**
     * Set by parseJYData: false for function 0 and 6018, true for function 1.
     */
    private boolean mIsPushConnected;

    /**
     * Raised by the timer and by procReconnect once the deadline has passed; read through
     * IsNeedClearConnData and lowered through resetNeedClearConnData.
     */
    private boolean mNeedClearConnData = false;

    private String mGotoLoginType = "-2";

    public boolean mIsNeedLoginRefresh = false;

    /**
     * Last duration given to startTradeOnlineTimer; resetOnlineTime restarts the countdown with
     * it.
     */
    private int onlineMinutes;

    /**
     * Value of SystemClock.elapsedRealtime in milliseconds after which procReconnect logs out
     * instead of reconnecting. elapsedRealtime keeps counting during deep sleep, so time spent
     * asleep still counts toward the deadline.
     */
    private long onlineDeadline;

    /**
     * A single shared instance, so removeCallbacks in stopTradeOnlineTimer can cancel whichever
     * timeout is still pending.
     */
    TradeOnlineRunnable mOnlineRunnable = new TradeOnlineRunnable();

    /**
     * Each cid held by a user in mUserArray needs an entry here, because several loops read fields
     * from the lookup result without a null check.
     */
    public HashMap<Integer, PbTradeData> mTradeDataMap;//<cid, PbTradeData>

    /**
     * Ordered list of registered users; addUserAndTradeData does not reject duplicates.
     */
    public ArrayList<PbUser> mUserArray;

    private Handler mTimerHandler;

    /**
     * 0 means no connection is selected; request methods read it whenever they are given a
     * negative cid.
     */
    private int currentCid;

    private PbJYDataManager() {
        mTradeModuleObject = new PbModuleObject();
        mUserArray = new ArrayList<PbUser>();

        // queryModule fills mTradeModuleObject, and only then is mOptionTradeData built on it.
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0,
                mTradeModuleObject);
        mOptionTradeData = new PbTradeData(mTradeModuleObject);

        mTradeDataMap = new HashMap<Integer, PbTradeData>();

        // The no-argument Handler binds to the Looper of the calling thread, so the first
        // getInstance call must run on a thread that has one, and the timer runnable then runs on
        // that thread.
        mTimerHandler = new Handler();
    }


    /**
     * Lazy singleton; being synchronized, two threads calling it at once cannot each create an
     * instance.
     */
    public final static synchronized PbJYDataManager getInstance() {
        if (instance == null) {
            instance = new PbJYDataManager();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        mCallbackHandler = handler;
    }

    /**
     * Registers a user and its trade data under cid. A null user, null data or a cid of zero or
     * less is ignored, and a null cid throws while it is unboxed. If the cid is already in the map
     * its data is replaced, but the user is appended again, so the list can then hold two users
     * with the same cid.
     */
    public void addUserAndTradeData(PbUser user, PbTradeData data, Integer cid) {
        if (user == null || data == null || cid <= 0) return;

        mUserArray.add(user);
        mTradeDataMap.put(cid, data);
    }

    /**
     * Collects the cids of users whose login type matches case-insensitively, in list order.
     * Example: users typed "0", "5" and "8" asked for with "0" yield the first two cids; asked for
     * with "8" they yield only the third.
     */
    public ArrayList<Integer> getCidArrayFromLoginType(String loginType) {
        ArrayList<Integer> tradeMsgSeqList = new ArrayList<Integer>();

        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            // A null loginType matches nothing, since equalsIgnoreCase(null) is false. user.loginType must
            // not be null.
            if (user.loginType.equalsIgnoreCase(loginType)) {
                tradeMsgSeqList.add(user.cid);
            } else if (loginType != null && loginType.equals("0")) {

                // Asking for "0" also collects users whose user.loginType is "5".
                if (user.loginType.equalsIgnoreCase("5")) {
                    tradeMsgSeqList.add(user.cid);
                }
            }
        }
        return tradeMsgSeqList;
    }


    /**
     * Uses the same matching as getCidArrayFromLoginType, including folding "5" into "0", but
     * keeps only users whose trade data has mTradeLoginFlag set.
     */
    public ArrayList<Integer> getOnlineCidArrayFromLoginType(String loginType) {
        ArrayList<Integer> tradeMsgSeqList = new ArrayList<Integer>();

        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            // Relies on the pairing kept by addUserAndTradeData; a user whose user.cid has no map
            // entry throws here.
            if (user.loginType.equalsIgnoreCase(loginType) && mTradeDataMap.get(user.cid).mTradeLoginFlag) {
                tradeMsgSeqList.add(user.cid);
            } else if (loginType != null && loginType.equals("0")) {

                if (user.loginType.equalsIgnoreCase("5") && mTradeDataMap.get(user.cid).mTradeLoginFlag) {
                    tradeMsgSeqList.add(user.cid);
                }
            }
        }
        return tradeMsgSeqList;
    }

    //登录类型已经登陆的用户
    public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType) {

        // Unlike getOnlineCidArrayFromLoginType, this does not fold type "5" into "0" and it
        // returns whole PbUser objects instead of cids.
        ArrayList<PbUser> alreadulLoginUserArray = new ArrayList<PbUser>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            // Looks up by getCid(), while the other lookups use user.cid; both must resolve to an
            // existing map entry.
            PbTradeData tradeData = mTradeDataMap.get(user.getCid());

            if (user.loginType.equalsIgnoreCase(loginType) && tradeData.mTradeLoginFlag) {
                alreadulLoginUserArray.add(user);
            }
        }
        return alreadulLoginUserArray;
    }

    /**
     * Returns every user whose trade data has the login flag set, in list order; a user with no
     * map entry makes this throw.
     */
    public ArrayList<PbUser> getAlreadyLoginUserArray() {

        ArrayList<PbUser> alreadulLoginUserArray = new ArrayList<PbUser>();
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            PbTradeData tradeData = mTradeDataMap.get(user.getCid());
            if (tradeData.mTradeLoginFlag) {
                alreadulLoginUserArray.add(user);
            }
        }
        return alreadulLoginUserArray;
    }

    /**
     * True when a logged-in user holds this cid. It builds the full logged-in list first, so its
     * cost grows with the number of users.
     */
    public boolean isTradeConnected(int cid){
        ArrayList<PbUser> alreadulLoginUserArray = getAlreadyLoginUserArray();
        for (int i = 0; i < alreadulLoginUserArray.size(); i++) {
            if(alreadulLoginUserArray.get(i).cid.intValue() == cid)  return true;
        }
        return false;
    }


    /**
     * Set to true by the timer and by procReconnect after the deadline; nothing here clears the
     * users on its own.
     */
    public boolean IsNeedClearConnData() {
        return mNeedClearConnData;
    }

    public void resetNeedClearConnData() {
        mNeedClearConnData = false;
    }

    /**
     * "-2" is both the starting value and the value resetGotoLoginType restores.
     */
    public String getGotoLoginType(){
        return  mGotoLoginType;
    }

    public void setGotoLoginType(String type){
        mGotoLoginType = type;
    }

    public void resetGotoLoginType() {
        setGotoLoginType("-2");
    }

    /**
     * Returns null for a cid with no entry, which includes 0, the no-selection value.
     */
    public PbTradeData getCurrentTradeData(int cid) {

        PbTradeData tradeData = mTradeDataMap.get(cid);
        return tradeData;
    }

    /**
     * Follows currentCid, so this returns null when nothing is selected or when the selected entry
     * was removed by one of the clear methods.
     */
    public PbTradeData getCurrentTradeData() {
        return getCurrentTradeData(currentCid);
    }

    /**
     * Takes the first user whose city number, account and login type all match exactly
     * (case-sensitive, unlike the other login-type lookups), makes its cid current and returns it.
     * When nothing matches it returns 0 and leaves currentCid as it was.
     */
    public int resetCurrentCid(String cityNo, String account, String loginType){
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            if(user.cityNo.equals(cityNo) && user.account.equals(account) && user.loginType.equals(loginType)) {
                setCurrentCid(user.cid);
                return user.cid;
            }
        }
        return 0;
    }

    /**
     * Scans the whole list and keeps the last match, so if two users share currentCid the later
     * one wins; returns null when no user holds currentCid. Null entries are skipped.
     */
    public PbUser getCurrentUser() {
        PbUser user = null;
        for (PbUser user1 : mUserArray) {
            if (user1 == null) continue;
            if (user1.cid.intValue() == currentCid)
                user = user1;
        }
        return user;
    }

    /**
     * Same last-match scan as getCurrentUser, for any cid; null when no user holds it.
     */
    public PbUser getUserByCid(int cid) {
        PbUser user = null;
        for (PbUser user1 : mUserArray) {
            if (user1 == null) continue;
            if (user1.cid.intValue() == cid)
                user = user1;
        }
        return user;
    }

    /**
     * Only stores the value; nothing checks that a user or trade data exists for it.
     */
    public void setCurrentCid(int cid) {
        currentCid = cid;
    }

    public int getCurrentCid() {
        return currentCid;
    }

    /**
     * Uses the same 0 value that clearTradeConnectData sets.
     */
    public void clearCurrentCid() {
        setCurrentCid(0);
    }

    /**
     * Records the deadline, cancels any pending timeout, then posts the shared runnable to fire
     * after the given minutes. Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms, used both
     * as the post delay and as the deadline offset in setOnlineMinutes.
     */
    public void startTradeOnlineTimer(int from, int to, int onlineMinutes){
        setOnlineMinutes(onlineMinutes);

        // Without this removal a second start would leave the earlier post queued, and the same
        // runnable would then run twice, once at each time.
        stopTradeOnlineTimer();

        // from and to are stored on the runnable, which passes them to logoutAllAccount when it
        // fires.
        mOnlineRunnable.setParams(from, to);
        mOnlineRunnable.setTimeoutMillis(onlineMinutes * 60 * 1000);
        mTimerHandler.postDelayed(mOnlineRunnable, onlineMinutes * 60 * 1000);
    }

    /**
     * Cancels a pending timeout but leaves onlineDeadline as it is, so procReconnect still
     * compares against the old deadline.
     */
    public void stopTradeOnlineTimer(){
        mTimerHandler.removeCallbacks(mOnlineRunnable);
    }

    /**
     * 交易连接在线时长，单位为分钟
     *
     * @param minutes
     */
    private void setOnlineMinutes(int minutes){
        this.onlineMinutes = minutes;

        //设定交易连接在线最终期限
        onlineDeadline = SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }

    /**
     * Restarts the countdown with the last stored duration. Orders, cancels and price inquiries
     * call it first, so each such request moves the deadline out by the full duration. It passes 0
     * and 0, so a later timed logout uses those as from and to instead of the values given to the
     * first start.
     */
    public void resetOnlineTime(){
        stopTradeOnlineTimer();
        startTradeOnlineTimer(0, 0, onlineMinutes);
    }

    /**
     * Sends a logout for every registered user and clears each login flag, but keeps the users and
     * map entries; clearTradeConnectData or clearHistoryConnData removes them. Does nothing when
     * the trade module is absent.
     */
    public void logoutAllAccount(int from, int to) {

        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        if (tradeService == null) {
            return;
        }

        for (PbUser user : mUserArray) {

            int cid = user.cid;
            tradeService.WTLoginOut(from, to, cid);
            PbTradeData tradeData = getCurrentTradeData(cid);
            tradeData.mTradeLoginFlag = false;

        }

    }


    /**
     * Drops every user and trade data and clears the selection without sending any logout; pair it
     * with logoutAllAccount when the server side must be closed too.
     */
    public void clearTradeConnectData() {
        mUserArray.clear();
        mTradeDataMap.clear();
        currentCid = 0;
    }

    /**
     * Logs out and removes every user whose login flag is off, and keeps the logged-in ones; an
     * empty list returns at once.
     */
    public void clearHistoryConnData(int from, int to) {
        if (mUserArray.size() <= 0)
            return;

        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        for(int i=0; i<mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);
            PbTradeData tradeData = mTradeDataMap.get(user.cid);
            if (tradeData.mTradeLoginFlag == false) {
                tradeService.WTLoginOut(from, to, user.cid);
                mTradeDataMap.remove(user.cid);

                // Removing by index shifts the later users left, so i is stepped back to check the
                // same slot again. Example: users A, B, C with A offline: A is removed at index 0,
                // i goes back to 0, and B is checked next.
                mUserArray.remove(i);
                i--;
            }
        }

    }

    /**
     * Logs out and removes every user of loginType (matched case-insensitively) whose cid is not
     * the given one, and leaves users of other types alone. With one user or none there is nothing
     * to remove, so it returns early.
     */
    public void checkLoginTypeAccounts(int from, int to, String loginType, int cid) {

        if (mUserArray.size() <= 1) {
            return;
        }

        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        for(int i=0; i<mUserArray.size(); i++) {
            PbUser user = mUserArray.get(i);

            if (user.loginType.equalsIgnoreCase(loginType) && user.cid.intValue() != cid) {
                tradeService.WTLoginOut(from, to, user.cid);
                mTradeDataMap.remove(user.cid);
                // Same step-back as in clearHistoryConnData, so that after a removal the next user
                // is not skipped.
                mUserArray.remove(i);
                i--;
            }
        }

    }

    /**
     * True only when a user holds currentCid and that cid has trade data with the login flag set;
     * false in every other case, including when nothing is selected.
     */
    public boolean checkCurrentUserValid() {
        PbUser user = getCurrentUser();
        if(null != user) {
            if(getCurrentTradeData() == null || !getCurrentTradeData().mTradeLoginFlag) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Logs out the first user with this cid, using 0 for from and to, clears its login flag and
     * returns; the user and its data stay registered. Integer.equals compares values, so a cid
     * boxed elsewhere still matches. An unknown cid or a missing trade module does nothing.
     */
    public void logoutAccount (Integer cid) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        if (tradeService == null) {
            return;
        }
        for (int i = 0; i < mUserArray.size(); i++) {
            PbUser temp = mUserArray.get(i);
            if (temp.cid != null && temp.cid.equals(cid)) {
                tradeService.WTLoginOut(0, 0, cid);
                PbTradeData tradeData = getCurrentTradeData(cid);
                tradeData.mTradeLoginFlag = false;
                return;
            }
        }
    }

    /**
     * Chooses what to do after a lost connection by comparing the clock with the online deadline.
     * Example: a timer started with 30 minutes at elapsed time 100,000 ms sets a deadline of
     * 1,900,000 ms; a call at 1,000,000 reconnects every user, and a call at 2,000,000 logs all of
     * them out and raises mNeedClearConnData. Before any timer start the deadline is 0, so this
     * logs out.
     */
    public void procReconnect(int from, int to) {
        if(SystemClock.elapsedRealtime() < onlineDeadline){
            reconnectAllUsers(from, to);
        } else {
            logoutAllAccount(from, to);
            mNeedClearConnData = true;
        }
    }

    /**
     * The WTReconnect results are not read; every user stays registered whatever the outcome.
     */
    private void reconnectAllUsers(int from, int to) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;

        for (PbUser user:mUserArray) {
            tradeService.WTReconnect(from, to, user.cid, null);
        }
    }

    /**
     * Returns the service's result for reconnecting one cid; the trade module must be present.
     */
    public int reconnectConnect(int from, int to, int cid) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        return tradeService.WTReconnect(from, to, cid, null);
    }

    /**
     * A negative cid means the current connection: the cid is read from the current trade data,
     * which throws when nothing is selected.
     */
    public int Request_ListQuery (int function, int from, int to, int cid, String content) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        if (cid < 0) {
            cid = getCurrentTradeData(currentCid).cid;
        }
        return tradeService.WTRequest(from, to, cid, function, content);
    }

    /**
     * The strings are converted with getBytes(), that is in the platform default charset; cityNo,
     * account, password and yybCode must be non-null.
     */
    public int Request_Login(int from, int to, String cityNo, String account, String password,
                             String yybCode, String mobileNo, String authCode, String deviceInfo, int version, String loginType) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;

        return tradeService.WTLogin(from, to, cityNo.getBytes(), account.getBytes(), password.getBytes(), yybCode.getBytes(),
                version, loginType);
    }

    /**
     * Always returns 1, whatever the service call does.
     */
    public int Request_LoginOverBat(int from, int to, String configId) {
        PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
        tradeService.WTLoginOverBat(from, to, configId);
        return 1;
    }

    /**
     * Turns a push for one connection into refreshes of its trade data. Every branch but the empty
     * 6040 one first needs trade data for the cid; most also need that cid's user to have login
     * type "8". The 6018 and 6012 branches fetch the full payload from the service instead of
     * using jsonObj.
     */
    public void parseJYPushData(JSONObject jsonObj, int function, long msgSeq, int cid) {
        if (function == 56004) {
            //交易推送数据
            if (getCurrentTradeData(cid) == null)
                return;

            if (jsonObj == null) return;
            // The push sub-type under "223" selects what to refresh; 5 is accepted for user.loginType "8"
            // or "10", while 1 and 3 are accepted only for "8".
            String strFunc = jsonObj.getAsString("223");

            int pushFunctid = PbSTD.StringToInt(strFunc);
            if(pushFunctid == 5) {
                if(!getUserByCid(cid).loginType.equals("8") && !getUserByCid(cid).loginType.equals("10")){
                    return;
                }
                getCurrentTradeData(cid).SetHoldStockWithModuleRe();
            } else if(pushFunctid == 1) {
                if(!getUserByCid(cid).loginType.equals("8")){
                    return;
                }
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
            } else if(pushFunctid == 3) {
                if(!getUserByCid(cid).loginType.equals("8")){
                    return;
                }
                getCurrentTradeData(cid).SetDRWTWithModuleRe();
                getCurrentTradeData(cid).SetDRCJWithModuleRe();
            }
        } else if (function == 56014) {
            // Functions 56014 and 56103 call only SetHoldStockWithModuleRe; 56005 adds
            // SetDRWTWithModuleRe, and 56006 adds SetDRCJWithModuleRe as well.
            if (getCurrentTradeData(cid) == null)
                return;
            if(!getUserByCid(cid).loginType.equals("8")){
                return;
            }
            getCurrentTradeData(cid).SetHoldStockWithModuleRe();
        } else if (function == 56103) {
            if (getCurrentTradeData(cid) == null)
                return;
            if(!getUserByCid(cid).loginType.equals("8")){
                return;
            }
            getCurrentTradeData(cid).SetHoldStockWithModuleRe();
        } else if (function == 56005) {
            if (getCurrentTradeData(cid) == null)
                return;
            if(!getUserByCid(cid).loginType.equals("8")){
                return;
            }
            getCurrentTradeData(cid).SetHoldStockWithModuleRe();
            getCurrentTradeData(cid).SetDRWTWithModuleRe();
        } else if (function == 56006) {
            if (getCurrentTradeData(cid) == null)
                return;
            if(!getUserByCid(cid).loginType.equals("8")){
                return;
            }
            getCurrentTradeData(cid).SetHoldStockWithModuleRe();
            getCurrentTradeData(cid).SetDRWTWithModuleRe();
            getCurrentTradeData(cid).SetDRCJWithModuleRe();
        } else if (function == 6018) {
            if (getCurrentTradeData(cid) == null)
                return;
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            JSONObject jsonObject = null;

            // The buffer starts at 500,000 bytes; WTRequestRe fills it and returns 0 when the data
            // fit, a positive size when it needs more, or a negative value, which drops the push
            // with no update.
            byte[] content = new byte[500000];
            int tempBufferSize = 500000;
            // 缓冲区不够时按返回长度的两倍重新申请
            while(tempBufferSize != 0) {
                // Example: a return of 800,000 replaces the buffer with one of 1,600,000 bytes and
                // the call repeats with that size until it returns 0.
                tempBufferSize = tradeService.WTRequestRe(cid, function, tempBufferSize, content);
                if(tempBufferSize == 0)break;
                if(tempBufferSize < 0) return;
                content = new byte[tempBufferSize*2];
                tempBufferSize = tempBufferSize*2;
            }
            try {
                // Any failure while parsing or casting is caught here, so jsonObject stays null,
                // and SetOptionList is still called with that value.
                jsonObject = (JSONObject) JSONValue.parse(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getCurrentTradeData(cid).SetOptionList(jsonObject);
        } else if (function == 6040) {
        } else if (function == 6012) {
            if (getCurrentTradeData(cid) == null)
                return;
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            JSONObject jsonObject = null;

            byte[] content = new byte[500000];
            int tempBufferSize = 500000;
            // 缓冲区不够时按返回长度的两倍重新申请
            while(tempBufferSize != 0) {
                // Uses the same size-and-retry steps as the 6018 branch, but calls WTQuMoneytRe,
                // and the parsed result goes to SetMoney.
                tempBufferSize = tradeService.WTQuMoneytRe(cid, tempBufferSize, content);
                if(tempBufferSize == 0)break;
                if(tempBufferSize < 0) return;
                content = new byte[tempBufferSize*2];
                tempBufferSize = tempBufferSize*2;
            }
            try {
                jsonObject = (JSONObject) JSONValue.parse(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getCurrentTradeData(cid).SetMoney(jsonObject);
        }

    }

    /**
     * Handles a reply for one connection. Field "1" must be present and is read as errorNo; most
     * branches store jsonObj on the cid's trade data only when errorNo is zero or more. Except for
     * 6040, the storing branches expect the cid to be registered. Several codes are accepted and
     * left empty.
     */
    public void parseJYData(JSONObject jsonObj, int function, long msgSeq, int from, int to, int cid) {

        //交易数据
        if (jsonObj == null) return;
        String strCode = jsonObj.getAsString("1");
        if (strCode == null) return;
        // The value is cast to long, so any fraction is dropped; a negative result, such as -1,
        // skips the store in every branch that checks it.
        long errorNo = (long) PbSTD.StringToValue(strCode);

        if (function == 0) {
            mIsPushConnected = false;

        } else if (function == 1) {
            mIsPushConnected = true;

        } else if (function == 6011) {

            if (errorNo >= 0) {
                // The login type comes from the service's login list, not from mUserArray; a type
                // of "6" sends Request_GDZH, which is a 6040 list query for the same cid.
                String strAccountLoginType = getLoginTypeByCid(cid);
                if (!TextUtils.isEmpty(strAccountLoginType) && strAccountLoginType.equalsIgnoreCase("6")) {
                    //请求股东账号
                    Request_GDZH(from, to, cid);
                }
            }
        } else if (function == 6012) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetMoney(jsonObj);
            }
        } else if (function == 6013) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetDRCJ(jsonObj);
            }
        } else if (function == 6014) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetHoldStock(jsonObj);
            }
        } else if (function == 6019) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetDRWT(jsonObj);
            }
        } else if (function == 6052) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetLSWT(jsonObj);
            }
        } else if (function == 6053) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetLSCJ(jsonObj);
            }
        } else if (function == 56013) {

        } else if (function == 56014) {

        } else if (function == 56019) {

        } else if (function == 56006) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetCJHB(jsonObj);
            }
        } else if (function == 6018) {
            // Unlike the other storing branches, this one stores whatever errorNo is, and it also
            // clears mIsPushConnected.
            getCurrentTradeData(cid).SetOptionList(jsonObj);
            mIsPushConnected = false;
        } else if (function == 6200 || function == 6201 || function == 6202
                || function == 6203 || function == 6205) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetYZZZ(jsonObj);
            }
        } else if (function == 6021) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetWT(jsonObj);
            }
        } else if (function == 6022) {

        } else if (function == 6023) {

        } else if (function == 6040) {
            if (errorNo >= 0) {
                // Only this branch tolerates an unregistered cid and skips the store when no trade
                // data exists.
                PbTradeData tradeData = getCurrentTradeData(cid);
                if (tradeData != null) {
                    tradeData.SetGDZH(jsonObj);
                }
            }
        } else if (function == 6044) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetKMSL(jsonObj);
            }
        } else if (function == 6100) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetXQWT(jsonObj);
            }
        } else if (function == 6102) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetKXQSL(jsonObj);
            }
        } else if (function == 6101) {

        } else if (function == 6103) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetFJYWT(jsonObj);
            }
        } else if (function == 6107) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetXQZP(jsonObj);
            }
        } else if (function == 6108) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetXQLSZP(jsonObj);
            }
        } else if (function == 6106) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetBDCC(jsonObj);
            }
        } else if (function == 6104) {
            if (errorNo >= 0) {
                // Field "252" chooses the setter: "3" goes to SetBDKDJSL, "4" to SetBDKJDSL, and
                // any other value to SetBDKDJSL; when the field is missing nothing is stored.
                // String.format("%c", '3') is the one-character string "3".
                String strKmslBz = jsonObj.getAsString("252");
                if (strKmslBz == null) return;

                if (strKmslBz.equals(String.format("%c", '3'))) {
                    getCurrentTradeData(cid).SetBDKDJSL(jsonObj);

                } else if (strKmslBz.equals(String.format("%c", '4'))) {
                    getCurrentTradeData(cid).SetBDKJDSL(jsonObj);

                } else {
                    getCurrentTradeData(cid).SetBDKDJSL(jsonObj);
                }
            }
        } else if (function == 6105) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetWT(jsonObj);
            }
        } else if (function == 6403) {

        } else if (function == 6404) {

        } else if (function == 56002) {

        } else if (function == 6093) {
            if (errorNo >= 0) {
                getCurrentTradeData(cid).SetLSZJLS(jsonObj);
            }
        }
    }

    /**
     * 交易买卖委托接口
     *
     * @param cid                 交易连接ID，小于0时使用当前连接
     * @param from                请求方
     * @param to                  接收方
     * @param stockListed         市场代码
     * @param strStockcode        证券代码
     * @param direction           买卖方向
     * @param bsFlag              买卖标志
     * @param strPrice            委托价格
     * @param strStockCount       委托数量
     * @param strShareHolderCode  股东代码
     * @param strYybCode          营业部代码
     * @param issuplymentFlag     补充标志
     * @param bstrorderWay        委托方式
     * @return 请求结果，交易模块不可用时为-1
     */

    public int Request_WT(int cid, int from, int to, String stockListed, String strStockcode,
                          char direction, char bsFlag, String strPrice, String strStockCount, String strShareHolderCode,
                          String strYybCode, int issuplymentFlag, char bstrorderWay) {

        // Passes zero for all four extra flags and no inquiry code; with every flag zero the full
        // overload includes field "127" from bstrorderWay.
        return Request_WT(cid, from, to, stockListed, strStockcode,
                direction, bsFlag, strPrice, strStockCount, strShareHolderCode,
                strYybCode, issuplymentFlag, bstrorderWay, (char) 0, (char) 0
                , (char) 0, (char) 0, null);
    }

    /**
     * Restarts the online timer, builds the fields and sends them as function 9124 through
     * WTRequest. A negative cid uses the current connection. Returns -1 when the trade module is
     * absent, and the timer has been restarted even then.
     */
    public int Request_GZWT(int cid, int from, int to, String stockListed, String strStockcode,
                          char direction, String strPrice, String strStockCount, String strShareHolderCode,
                          String strYybCode, char bstrorderWay) {
        resetOnlineTime();

        JSONObject objRequest = new JSONObject();

        objRequest.put("52", strShareHolderCode);
        objRequest.put("161", strYybCode);
        objRequest.put("54", stockListed);
        objRequest.put("63", strStockcode);
        objRequest.put("112", String.valueOf(direction));
        objRequest.put("129", strStockCount);
        objRequest.put("130", strPrice);
        objRequest.put("127", String.valueOf(bstrorderWay));

        String request = objRequest.toJSONString();
        PbLog.d("requestWT", request);
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            PbTradeRequestService tradeService = null;
            if (cid >= 0) {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            } else {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
                cid = getCurrentTradeData(currentCid).cid;
            }
            result = tradeService.WTRequest(from, to, cid, 9124, request);
        }
        return result;
    }

    /**
     * Builds an order and sends it through WTEntrust, with a negative cid meaning the current
     * connection. Each extra flag that is zero is left out of the request, and field "127" is only
     * sent when all four are zero. Returns -1 when the trade module is absent.
     */
    public int Request_WT(int cid, int from, int to, String stockListed, String strStockcode,
                          char direction, char bsFlag, String strPrice, String strStockCount, String strShareHolderCode,
                          String strYybCode, int issuplymentFlag, char bstrorderWay, char strOptionFlag, char strEntrustSafe,
                          char strCollateralQty, char btstrJszh, String strInquiry_DZCODE) {
        resetOnlineTime();

        JSONObject objRequest = new JSONObject();

        objRequest.put("52", strShareHolderCode);
        objRequest.put("161", strYybCode);
        objRequest.put("54", stockListed);
        objRequest.put("63", strStockcode);
        objRequest.put("112", String.valueOf(direction));
        objRequest.put("117", String.valueOf(bsFlag));
        objRequest.put("130", strPrice);
        objRequest.put("125", String.valueOf(issuplymentFlag));
        if (strOptionFlag == 0 && strEntrustSafe == 0 && strCollateralQty == 0 && btstrJszh == 0) {
            objRequest.put("127", String.valueOf(bstrorderWay));
        }

        boolean isDw = true;

        // The quantity is parsed only when the order way is not '0', or when the option flag is
        // set to something other than '2'. In that case a non-positive or unparsable quantity,
        // null included, is sent blank. Example: way '1' with "0" sends "", way '1' with "abc"
        // sends "", but way '0' with flag 0 short-circuits, so "abc" is sent as given.
        try {
            if ((bstrorderWay != '0' || strOptionFlag != 0 && strOptionFlag != '2')
                    && !(Double.valueOf(Double.parseDouble(strStockCount)) > 0)) {
                isDw = false;
            }
        } catch (Exception e) {
            isDw = false;
        }

        objRequest.put("129", (isDw == false) ? "" : strStockCount);

        if (strOptionFlag != 0) {
            objRequest.put("40", String.valueOf(strOptionFlag));
        }
        if (strEntrustSafe != 0) {
            objRequest.put("41", String.valueOf(strEntrustSafe));
        }
        if (strCollateralQty != 0) {
            objRequest.put("42", String.valueOf(strCollateralQty));
        }
        if (btstrJszh != 0) {
            objRequest.put("495", String.valueOf(btstrJszh));
        }
        objRequest.put("119", String.valueOf('1'));

        String request = objRequest.toJSONString();
        PbLog.d("requestWT", request);
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTEntrust(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTEntrust(from, to, getCurrentTradeData(currentCid).cid, request);
            }
        }
        return result;
    }

    /**
     * Always sends on the current connection as function 9012: it has no cid parameter and does
     * not restart the online timer. Field "482" is added only when forceclearflag is not '0', and
     * -1 is returned when the trade module is absent.
     */
    public int Request_JYCC(int from, int to, String strShareHoderCode,
                            String strYybCode, String strStockListed, String strStockCode,
                            char direction, char boughtFlag, String strEntrustprice, String strAmount,
                            int issupplymentFlag, char forceclearflag, String strCcsjActualtotal){

        JSONObject objRequest = new JSONObject();
        objRequest.put("52", strShareHoderCode);
        objRequest.put("161", strYybCode);
        objRequest.put("54", strStockListed);
        objRequest.put("63", strStockCode);
        objRequest.put("112", String.valueOf(direction));
        objRequest.put("117", String.valueOf(boughtFlag));
        objRequest.put("130", strEntrustprice);
        objRequest.put("129", strAmount);
        objRequest.put("125", String.valueOf(issupplymentFlag));
        objRequest.put("127", String.valueOf(forceclearflag));

        if (forceclearflag != '0') {

            objRequest.put("482", strCcsjActualtotal);

        }

        String request = objRequest.toJSONString();

        int result = -1;

        if (mTradeModuleObject.mModuleObj != null) {
            result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTRequest(from, to,
                    getCurrentTradeData(currentCid).cid, 9012, request);
        }

        return result;
    }

    /**
     * Built like Request_GZWT, but it also sends fields "117" and "125", uses function 9117 and
     * writes to the log under its own tag.
     */
    public int Request_XGSG(int cid, int from, int to, String stockListed, String strStockcode,
                            char direction, char bsFlag, String strPrice, String strStockCount, String strShareHolderCode,
                            String strYybCode, int issuplymentFlag, char bstrorderWay) {
        resetOnlineTime();

        JSONObject objRequest = new JSONObject();

        objRequest.put("52", strShareHolderCode);
        objRequest.put("161", strYybCode);
        objRequest.put("54", stockListed);
        objRequest.put("63", strStockcode);
        objRequest.put("112", String.valueOf(direction));
        objRequest.put("117", String.valueOf(bsFlag));
        objRequest.put("130", strPrice);//申购价格
        objRequest.put("129", strStockCount);
        objRequest.put("125", String.valueOf(issuplymentFlag));
        objRequest.put("127", String.valueOf(bstrorderWay));

        String request = objRequest.toJSONString();
        PbLog.d("request_XGSG", request);
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            PbTradeRequestService tradeService = null;
            if (cid >= 0) {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            } else {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
                cid = getCurrentTradeData(currentCid).cid;
            }
            result = tradeService.WTRequest(from, to, cid, 9117, request);
        }
        return result;
    }

    /**
     * With both market and code non-null the query is limited to that one instrument; when either
     * one is null an empty object, "{}", is sent. The non-short-circuit & only joins two null
     * checks, so it gives the same result as &&.
     */
    public int Request_HoldStock(int cid, int from, int to, String stockMarket, String stockCode) {

        JSONObject objRequest = new JSONObject();

        boolean bCondition = (stockCode != null) & (stockMarket != null);
        if (bCondition) {
            objRequest.put("54", stockMarket);
            objRequest.put("63", stockCode);
        }
        String request = objRequest.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStock(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStock(from, to, getCurrentTradeData(currentCid).cid, request);
            }
        }

        return result;
    }

    /**
     * Needs an explicit cid of zero or more; a negative cid returns -1 instead of using the
     * current connection. Sends function 6091 with no body.
     */
    public int Request_FXTZ(int cid, int from, int to) {
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null && cid >= 0) {
            result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTRequest(from, to, cid, 6091, null);
        }
        return result;
    }

    /**
     * Restarts the online timer and sends the four identifying fields as function 6075; a negative
     * cid uses the current connection.
     */
    public int Request_XunJia(int cid, int from, int to, String stockListed, String strStockcode,
                             String strShareHoderCode,String strYybCode) {
        resetOnlineTime();

        JSONObject objRequest = new JSONObject();
        objRequest.put("52", strShareHoderCode);
        objRequest.put("161", strYybCode);
        objRequest.put("54", stockListed);
        objRequest.put("63", strStockcode);

        String request = objRequest.toJSONString();
        PbLog.d("requestWT", request);
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            PbTradeRequestService tradeService = null;
            if (cid >= 0) {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            } else {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
                cid = getCurrentTradeData(currentCid).cid;
            }
            result = tradeService.WTRequest(from, to, cid, 6075, request);
        }
        return result;
    }

    /**
     * Sends field "56" set to "0" through WTQuMoney; a negative cid uses the current connection,
     * and -1 comes back without a trade module.
     */
    public int Request_Money(int cid, int from, int to) {
        JSONObject objRequest = new JSONObject();

        objRequest.put("56", "0");

        String request = objRequest.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuMoney(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuMoney(from, to, getCurrentTradeData(currentCid).cid, request);
            }
        }

        return result;
    }

    /**
     * Restarts the timer and cancels through WTCancel. Fields "160" and "44" are added only when
     * their arguments are non-null; all other fields are always put.
     */
    public int Request_WTCD(int cid, int from, int to, String strEntrustCode, String strEntrustTime,
                            String strShareHolderCode, String stockListed, String strStockCode, String strSeatNo, String strOrderSeat, String strExtField) {
        resetOnlineTime();

        JSONObject objRequest = new JSONObject();

        objRequest.put("65", strEntrustCode);
         if (strEntrustTime != null) {
            objRequest.put("160", strEntrustTime);
        }
         objRequest.put("52", strShareHolderCode);
         objRequest.put("54", stockListed);
         objRequest.put("161", strSeatNo);
         objRequest.put("162", strOrderSeat);
         objRequest.put("63", strStockCode);
         if (strExtField != null) {
            objRequest.put("44", strExtField);
        }
        String request = objRequest.toJSONString();
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTCancel(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTCancel(from, to, getCurrentTradeData(currentCid).cid, request);
            }
        }

        return result;
    }

    /**
     * Sends through WTQuStockBuy. The three optional characters go to fields "40", "41" and "42"
     * only when non-zero, type goes to "43" only when non-null, and "119" is always "1".
     */
    public int Request_KMSL(int cid, int from, int to, String strExchangType, String strStockCode,
                            char stockbuy, char strJylb, String strPrice, String wtgdm, String jysbm,
                            int iSupplymentflag, char bdlb, char kmslqzbz, char buyorsellflag, char cddm, String type) {
        JSONObject jsonObject = new JSONObject();


        jsonObject.put("52", wtgdm);
        jsonObject.put("161", jysbm);
        jsonObject.put("54", strExchangType);
        jsonObject.put("63", strStockCode);
        jsonObject.put("112", String.valueOf(stockbuy));
        jsonObject.put("117", String.valueOf(strJylb));
        jsonObject.put("129", strPrice);
        jsonObject.put("125", String.valueOf(iSupplymentflag));
        if (kmslqzbz != 0) {
            jsonObject.put("40", String.valueOf(kmslqzbz));
        }
        if (buyorsellflag != 0) {
            jsonObject.put("41", String.valueOf(buyorsellflag));
        }
        if (cddm != 0) {
            jsonObject.put("42", String.valueOf(cddm));
        }
        if (type != null) {
            jsonObject.put("43", type);
        }
        jsonObject.put("119", String.valueOf('1'));

        String request = jsonObject.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStockBuy(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStockBuy(from, to, getCurrentTradeData(currentCid).cid, request);
            }

        }
        return result;
    }

    /**
     * The function code is taken from command; the call needs a cid of zero or more and returns -1
     * otherwise.
     */
    public int Request_BDSL(int cid, int from, int to, String stockListed, String strStockCode, String strEntrustNo,
                            char freezeType
            , String wtgdm, String jysbm, int command) {
        JSONObject objRequest = new JSONObject();

        objRequest.put("52", wtgdm);
        objRequest.put("161", jysbm);
        objRequest.put("54", stockListed);
        objRequest.put("63", strStockCode);
        objRequest.put("265", strEntrustNo);
        objRequest.put("252", String.valueOf(freezeType));

        String request = objRequest.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null && cid >= 0) {
            result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTRequest(from, to, cid, command, request);
        }

        return result;
    }

    /**
     * The shorter form of the overload above, without the optional characters; cIntelliBuy is sent
     * as field "127" only when it differs from the character '0'.
     */
    public int Request_KMSL(int cid, int from, int to, String strExchangType, String strStockCode,
                            char stockbuy, char strJylb, String strPrice, String wtgdm, String jysbm,
                            int iSupplymentflag, char cIntelliBuy) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("52", wtgdm);
        jsonObject.put("161", jysbm);
        jsonObject.put("54", strExchangType);
        jsonObject.put("63", strStockCode);
        jsonObject.put("112", String.valueOf(stockbuy));
        jsonObject.put("117", String.valueOf(strJylb));
        jsonObject.put("129", strPrice);
        jsonObject.put("125", String.valueOf(iSupplymentflag));
        if (cIntelliBuy != '0') {
            jsonObject.put("127", String.valueOf(cIntelliBuy));
        }

        String request = jsonObject.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStockBuy(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuStockBuy(from, to, getCurrentTradeData(currentCid).cid, request);
            }

        }
        return result;
    }

    /**
     * Sends the four identifying fields with priceType in "127" as function 9133; a negative cid
     * uses the current connection.
     */
    public int Request_SJZYTS(int cid, int from, int to, String strExchangType, String strStockCode,
                              String wtgdm, String jysbm, char priceType) {
        JSONObject objRequest = new JSONObject();

        objRequest.put("52", wtgdm);
        objRequest.put("161", jysbm);
        objRequest.put("54", strExchangType);
        objRequest.put("63", strStockCode);
        objRequest.put("127", String.valueOf(priceType));

        String request = objRequest.toJSONString();
        PbLog.d("requestWT", request);
        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            PbTradeRequestService tradeService = null;
            if (cid >= 0) {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            } else {
                tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
                cid = getCurrentTradeData(currentCid).cid;
            }
            result = tradeService.WTRequest(from, to, cid, 9133, request);
        }
        return result;
    }

    /**
     * Sends nothing and returns 0 when either the current user or the cid's user has login type
     * "8"; for those connections parseJYPushData calls SetDRWTWithModuleRe instead. Otherwise it
     * queries through WTQuEntrust with an empty object and returns -1 without a trade module.
     * Example: currentCid's user is of type "8" and cid is -1, so no request is made and the
     * result is 0.
     */
    public int Request_DRWT(int cid, int from, int to) {
        JSONObject objRequest = new JSONObject();
        String request;
        int result = 0;
        PbUser currentUser = getUserByCid(currentCid);
        PbUser user = getUserByCid(cid);
        if (currentUser != null && currentUser.getLoginType().equalsIgnoreCase("8")) {
            //登录类型为8时不发送请求
        } else if (user != null && user.getLoginType().equalsIgnoreCase("8")) {
            //登录类型为8时不发送请求
        } else {
            request = objRequest.toJSONString();
            if (mTradeModuleObject.mModuleObj != null) {
                if (cid >= 0) {
                    result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuEntrust(from, to, cid, request);
                } else {
                    result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuEntrust(from, to, getCurrentTradeData(currentCid).cid, request);
                }
            } else {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Sends an empty object through WTQuBargain; unlike Request_DRWT it does not skip type "8"
     * connections.
     */
    public int Request_DRCJ(int cid, int from, int to) {
        JSONObject objRequest = new JSONObject();

        String request = objRequest.toJSONString();

        int result = -1;
        if (mTradeModuleObject.mModuleObj != null) {
            if (cid >= 0) {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuBargain(from, to, cid, request);
            } else {
                result = ((PbTradeRequestService) mTradeModuleObject.mModuleObj).WTQuBargain(from, to, getCurrentTradeData(currentCid).cid, request);
            }

        }
        return result;
    }

    /**
     * Goes through getInstance, which returns this same object, and sends a 6040 list query with
     * an empty body; a negative cid uses the current connection.
     */
    public void Request_GDZH(int from, int to, int cid) {
        PbJYDataManager.getInstance().Request_ListQuery(6040, from, to, cid, "");
    }


    /**
     * Uses WTConnectWithFunction with the mobile number as user name and function 6403, so it
     * needs no existing cid; returns -1 without a trade module.
     */
    public int Request_GetSMSVerifyCode(int from, int to, String option_dm, String mobile) {
        //向消息中间件发送与服务端的连接请求，请求的内容是发手机短信验证码的请求
        JSONObject objRequest = new JSONObject();
        objRequest.put("281", option_dm);
        objRequest.put("67", mobile);
        String request = objRequest.toJSONString();
        int result;
        if (mTradeModuleObject.mModuleObj != null) {
            String userName = mobile;
            int function = 6403;
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            result = tradeService.WTConnectWithFunction(from, to, userName.getBytes(), request, function);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Sends function 6404 over an existing connection and passes the caller's function through as
     * the last argument; needs a cid of zero or more.
     */
    public int Request_CheckSMSVerifyCode(int cid, int from, int to, String option_dm,
                                          String mobileNo, int function) {
        JSONObject objRequest = new JSONObject();
        objRequest.put("281", option_dm);
        objRequest.put("357", mobileNo);
        String request = objRequest.toJSONString();
        int result;
        if (mTradeModuleObject.mModuleObj != null && cid >= 0) {
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            result = tradeService.WTConnectedRequest(from, to, cid, 6404, request, function);
        } else {
            result = -1;
        }
        return result;

    }

    /**
     * Sends field "186" as "0" and the serial in "187" as function 6081; needs a cid of zero or
     * more.
     */
    public int Request_ComfirmRiskBookReadStatus(int cid, int from, int to, String serialNo) {
        JSONObject objRequest = new JSONObject();
        objRequest.put("186", "0");
        objRequest.put("187", serialNo);
        String request = objRequest.toJSONString();
        int result;
        if (mTradeModuleObject.mModuleObj != null && cid >= 0) {
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            result = tradeService.WTRequest(from, to, cid, 6081, request);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Same body as Request_ComfirmRiskBookReadStatus, but sent as function 6080.
     */
    public int Request_ComfirmRiskBookContent(int cid, int from, int to, String serialNo) {
        JSONObject objRequest = new JSONObject();
        objRequest.put("186", "0");
        objRequest.put("187", serialNo);
        String request = objRequest.toJSONString();
        int result;
        if (mTradeModuleObject.mModuleObj != null && cid >= 0) {
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            result = tradeService.WTRequest(from, to, cid, 6080, request);
        } else {
            result = -1;
        }

        return result;
    }


    /**
     * Works like Request_GetSMSVerifyCode but with function 6405; field "281" is sent empty and
     * option_dm goes into "357".
     */
    public int Request_CheckSMSVerifyCodeUp(int from, int to, String option_dm, String mobileNo) {

        JSONObject objRequest = new JSONObject();
        objRequest.put("281", "");
        objRequest.put("357", option_dm);
        objRequest.put("67", mobileNo);
        String request = objRequest.toJSONString();
        int result;
        if (mTradeModuleObject.mModuleObj != null) {
            String userName = mobileNo;
            int function = 6405;
            PbTradeRequestService tradeService = (PbTradeRequestService) mTradeModuleObject.mModuleObj;
            result = tradeService.WTConnectWithFunction(from, to, userName.getBytes(), request, function);
        } else {
            result = -1;
        }

        return result;
    }


    /**
     * Reads the login type from the service's login list instead of mUserArray: it parses the
     * text, walks the "Accinfo" array and returns "LoginType" from the first entry whose "CID"
     * equals cid. Returns null when the text is empty, parses to null, or has no entries or no
     * match.
     */
    public String getLoginTypeByCid(int cid) {
        String loginList = getLoginList();
        if(TextUtils.isEmpty(loginList)) return null;
        JSONObject objList = (JSONObject) JSONValue.parse(loginList);
        if(objList == null) return null;
        JSONArray array = (JSONArray) objList.get("Accinfo");
        if (array == null || array.isEmpty())
            return null;
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = (JSONObject) array.get(i);
            if (obj.getAsNumber("CID").intValue() == cid)
                return obj.getAsString("LoginType");
        }
        return null;
    }

    /**
     * Starts with a 1024-byte buffer; a positive return is taken as the size needed, and the call
     * repeats with a buffer one byte larger than that until it returns zero or less. The trade
     * module must be present, since the cast and calls are not guarded.
     */
    public String getLoginList() {
        int nLength = 1024;
        byte[] result = new byte[nLength];

        int nRet = ((PbTradeRequestService) mTradeModuleObject.mModuleObj)
                .WTGetLoginList(nLength, result);
        while (nRet > 0) {
            nLength = nRet + 1;
            result = new byte[nLength];
            nRet = ((PbTradeRequestService) mTradeModuleObject.mModuleObj)
                    .WTGetLoginList(nLength, result);
        }
        String strResult = "";
        // Trailing zero bytes are trimmed before decoding in the default charset. Example: a
        // 1024-byte buffer holding 600 bytes of text followed by zeros becomes a 600-character
        // string.
        if (result != null && result.length != 0) {
            int tempLength = result.length - 1;
            while (tempLength >= 0 && result[tempLength] == 0) {
                --tempLength;
            }
            if (tempLength < 0) {
                tempLength = 0;
            }
            strResult = new String(result, 0, tempLength + 1);
        }

        return strResult;
    }


    /**
     * Returns null when no trade data is selected, otherwise the stored holdings of the current
     * connection.
     */
    public JSONObject getHoldStock() {
        PbTradeData data = getCurrentTradeData();
        if(data == null){
            return null;
        }
        return getCurrentTradeData().GetHoldStock();
    }


    /**
     * 获取分红持仓数据，并重新请求当日委托、当日成交和持仓
     */
    public JSONObject getHoldStockForDivd(int from, int to) {
        PbTradeData data = getCurrentTradeData();
        if(data == null){
            return null;
        }
        // The stored result is read before the three refresh requests go out, so this returns what
        // was computed earlier, not data from those requests.
        JSONObject holdStockForDivd = data.GetHoldStockForDivd();
        PbJYDataManager.getInstance().requestDRWT(from, to);
        PbJYDataManager.getInstance().requestDRCJ(from, to);
        PbJYDataManager.getInstance().requestHoldForDivdStock(from, to);

        return holdStockForDivd;
    }

    /**
     * 向服务器请求当日委托数据
     */
    public void requestDRWT(int from, int to) {
        // -1 selects the current connection inside Request_DRWT, so that connection must be
        // registered.
        PbJYDataManager.getInstance().Request_DRWT(-1, from, to);
    }

    /**
     * 向服务器请求当日成交数据
     */
    public void requestDRCJ(int from, int to) {
        PbJYDataManager.getInstance().Request_DRCJ(-1, from, to);
    }

    /**
     * 向服务器请求持仓
     */
    public void requestHoldForDivdStock(int from, int to) {
        // Null market and code send an unfiltered holdings query on the current connection.
        PbJYDataManager.getInstance().Request_HoldStock(-1, from, to, null, null);
    }

    /**
     * 根据当日成交拆分持仓并计算成本，结果保存为分红持仓数据
     */
    public void detailHoldListWithDRCJ( ) {
        // Works on a deep copy, so the stored holdings are not changed by the split; holdList
        // walks the original, and holdTotalList, the copy, is the list that gets the extra rows.
        JSONObject originalHoldListJsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
        JSONObject holdListJsonObject = PbJYDataManager.getInstance().getCurrentTradeData().deepCopy(originalHoldListJsonObject);
        JSONObject drcjListJsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
        JSONObject drwtListJsonObject = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        // Both fills and orders must be present; otherwise the stored split list stays as it was.
        if(null == drcjListJsonObject){
            return;
        }
        if(null == drwtListJsonObject){
            return;
        }
        JSONArray holdTotalList = (JSONArray) holdListJsonObject.get("data");
        JSONArray holdDivdList = new JSONArray();
        // Completed entries come from GetStepOptionDealedList and are copied into holdDivdList;
        // each holding takes its completed quantity ("244") and average ("245") from the first
        // entry with the same code and market.
        JSONArray drwtList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        if(drwtList == null){
            return;
        }
        if (drwtList.size() > 0) {
            holdDivdList.addAll(drwtList);
        }
        JSONArray holdList = (JSONArray) originalHoldListJsonObject.get("data");

        // Nothing is stored when the original holdings list is missing or empty.
        if (holdList == null || holdList.size() <= 0) {
            return;
        }
        JSONArray drcjList = (JSONArray) drcjListJsonObject.get("data");
        if (drcjList != null && drcjList.size() > 0) {//有成交
            // i walks the original list and j the copy. When a holding is split a row is inserted
            // after j and j moves past it, so both still point at the same holding. Example:
            // holdings A, B with A split: the copy becomes A1, A2, B, j becomes 1, and the loop's
            // j++ brings it to 2, matching i = 1 for B.
            for (int i = 0, j = 0; i < holdList.size() && j < holdTotalList.size(); i++, j++) {
                int bdXqqfFinishedNum = 0;//已完成数量
                float bdXqqfEntrustedAmount = 0;//已完成均价

                JSONObject holdJsonObje = (JSONObject) holdList.get(i);

                String bdStockCode = holdJsonObje.getAsString("63");
                String bdStockMarket = holdJsonObje.getAsString("54");
                String bdStockName = holdJsonObje.getAsString("64");
                String stockDirection = holdJsonObje.getAsString("112");
                int direction = 0;
                if (stockDirection != null) {
                    direction = Integer.valueOf(stockDirection);
                }
                // Direction 0 sets isBuy2sell, which is passed to the frozen-quantity lookups
                // GetDJSL and GetJCDJSL.
                boolean isBuy2sell = direction == 0 ? true : false;

                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                // Converts trade market and code to a quote exchange id; only exchanges for which
                // isXHMarketSuppportJZ is true are split.
                int exchangeID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bdStockMarket, bdStockCode, hqCode, hqName);
                boolean bSupportJcd = PbGlobalData.getInstance().isXHMarketSuppportJZ(exchangeID);

                int drwtCount = holdDivdList.size();
                if (drwtCount > 0) {
                    for (int m = 0; m < drwtCount; m++) {
                        JSONObject finishedDelegateJsonObj = (JSONObject) holdDivdList.get(m);

                        String finishedBdStockMarket = finishedDelegateJsonObj.getAsString("54");
                        String finishedBdStockCode = finishedDelegateJsonObj.getAsString("63");
                        if (finishedBdStockCode.equalsIgnoreCase(bdStockCode) && finishedBdStockMarket.equalsIgnoreCase(bdStockMarket)) {
                            bdXqqfFinishedNum = PbSTD.StringToInt(finishedDelegateJsonObj.getAsString("244"));
                            bdXqqfEntrustedAmount = PbSTD.StringToValue(finishedDelegateJsonObj.getAsString("245"));
                            break;
                        }
                    }
                }


                int stockNum = 0;
                int sellNum = 0;
                float num = 0;
                float endPrice = 0;
                if (bSupportJcd)
                {
                    // Fills with the holding's code are summed: same direction with flag '0' adds
                    // to quantity stockNum and amount num, and the opposite direction with flag
                    // '2' adds to sellNum and endPrice.
                    for (int m = 0; m < drcjList.size(); m++) {

                        JSONObject drcjJsonObje = (JSONObject) drcjList.get(m);
                        String drcjStockCode = drcjJsonObje.getAsString("63");
                        String drcjStockMarket = drcjJsonObje.getAsString("54");
                        String drcjBsFlag = drcjJsonObje.getAsString("117");
                        char drcjbsFlag = ' ';
                        if (drcjBsFlag != null) {
                            drcjbsFlag = drcjBsFlag.charAt(0);
                        }
                        String drcjBuySell = drcjJsonObje.getAsString("112");
                        int drcjbuySell = 0;
                        if (drcjBuySell != null) {
                            drcjbuySell = Integer.valueOf(String.valueOf(drcjBuySell.charAt(0)));
                        }
                        int drcjDrcjsl = Integer.valueOf(drcjJsonObje.getAsString("113"));


                        if (drcjStockCode.equalsIgnoreCase(bdStockCode)) {
                            float drcjDrcjjg = PbSTD.StringToValue(drcjJsonObje.getAsString("114"));
                            if (direction == drcjbuySell) {
                                if (drcjbsFlag == '0') {

                                    num = num + drcjDrcjjg * drcjDrcjsl;
                                    stockNum = stockNum + drcjDrcjsl;

                                }
                            } else {
                                if (drcjbsFlag == '2') {

                                    sellNum = sellNum + drcjDrcjsl;
                                    endPrice = endPrice + drcjDrcjjg * drcjDrcjsl;
                                }
                            }

                        }


                    }
                    // The opposite side is netted out only when it does not exceed the same side.
                    // Example: 300 at 10.0 (num 3000) against 100 at 11.0 (endPrice 1100) leaves
                    // stockNum 200 and num 1900; 100 against 300 nets nothing.
                    if (stockNum >= sellNum) {
                        num = num - endPrice;
                        stockNum = stockNum - sellNum;
                    }
                }

                // A positive same-day quantity marks or splits the row; otherwise, in the else
                // branch, the row is tagged "0" and gets its completed quantity.
                if (stockNum > 0 && bSupportJcd)
                {
                    int holdNum = Integer.valueOf(holdJsonObje.getAsString("135"));
                    // When today's quantity covers the whole holding, the copied row is only
                    // tagged "1" and no row is added.
                    if (holdNum <= stockNum) {
                        JSONObject zeroNode = (JSONObject) holdTotalList.get(j);
                        zeroNode.put("1007", "1");
                        zeroNode.put("244", String.valueOf(bdXqqfFinishedNum));
                    } else {

                        // Example: a holding of 500 at cost 12.0 with stockNum 200 and num 1900
                        // gives mTotal 300, fPrice 6000, fcanSaleNum 4100, a remaining average of
                        // 4100 / 300 ≈ 13.667, and today's average 1900 / 200 = 9.5.
                        int mTotal = holdNum - stockNum;
                        float fPrice = holdNum * PbSTD.StringToValue(holdJsonObje.getAsString("136"));
                        float fcanSaleNum = fPrice - num;
                        float qfAveragePrice = num / stockNum;
                        float remainAveragePrice = fcanSaleNum / mTotal;
                        // Sellable amounts subtract frozen quantities, GetDJSL for the older part
                        // and GetJCDJSL for today's part, and are clamped at zero.
                        int canSaleNum = mTotal - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(bdStockCode, bdStockMarket, isBuy2sell, 0);
                        if (canSaleNum < 0)
                            canSaleNum = 0;

                        int divdCanSaleNum = stockNum - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(bdStockCode, bdStockMarket, isBuy2sell, 0);
                        if (divdCanSaleNum < 0) {
                            divdCanSaleNum = 0;
                        }
                        // 小数位数与已完成均价一致
                        int zeroIndex = String.valueOf(bdXqqfEntrustedAmount).indexOf(".");
                        int xsws = 0;
                        if (zeroIndex > 0 && zeroIndex < String.valueOf(bdXqqfEntrustedAmount).length() - 1) {
                            xsws = String.valueOf(bdXqqfEntrustedAmount).substring(zeroIndex + 1).length();
                        }

                        // "%%" becomes a literal percent sign, so xsws 2 builds "%.2f". xsws
                        // counts the digits after the point in the text of the completed average:
                        // 10.25 gives 2, and 0.0 gives 1.
                        String strPriceFormat = String.format("%%.%df", xsws);
                        String strCelueInfo = String.format(strPriceFormat, remainAveragePrice);

                        // The existing row keeps the older part with its remaining average and tag
                        // "2"; the inserted row holds today's part with tag "1" and field "141"
                        // set to "0".
                        JSONObject nNode = (JSONObject) holdTotalList.get(j);
                        nNode.put("135", String.valueOf(mTotal));
                        nNode.put("137", String.valueOf(canSaleNum));
                        nNode.put("136", strCelueInfo);
                        nNode.put("1007", "2");
                        nNode.put("244", String.valueOf(bdXqqfFinishedNum));

                        JSONObject mNode = new JSONObject();
                        holdTotalList.add(++j, mNode);
                        mNode.put("63", bdStockCode);
                        mNode.put("64", bdStockName);
                        mNode.put("54", bdStockMarket);
                        mNode.put("141", "0");
                        mNode.put("136", String.format(strPriceFormat, qfAveragePrice));
                        mNode.put("137", String.valueOf(divdCanSaleNum));
                        mNode.put("112", String.valueOf(direction));
                        mNode.put("135", String.valueOf(stockNum));
                        mNode.put("244", String.valueOf(bdXqqfFinishedNum));
                        mNode.put("1007", "1");

                    }
                } else {
                    JSONObject nNode = (JSONObject) holdTotalList.get(j);
                    String bdXqqfnKeySellFlag = nNode.getAsString("137");
                    nNode.put("244", String.valueOf(bdXqqfFinishedNum));
                    nNode.put("1007", "0");
                }
            }
            // refreshSellableQty recalculates placeholder sellable quantities in the copy before
            // setHoldStockForDivd stores it.
            refreshSellableQty(holdListJsonObject);
            PbJYDataManager.getInstance().getCurrentTradeData().setHoldStockForDivd(holdListJsonObject);
        } else {//无成交
            // With no fills nothing is split: each copied row is tagged "2" for supported markets
            // and "0" otherwise, and gets its completed quantity only when the completed list is
            // non-empty.
            for (int k = 0; k < holdTotalList.size(); k++) {
                int finishedNum = 0;//已完成数量

                JSONObject bdXqqfHoldPriceNodeObj = (JSONObject) holdTotalList.get(k);

                String bdXqqfHoldPriceStockCode = bdXqqfHoldPriceNodeObj.getAsString("63");
                String bdXqqfHoldPriceStockMarket = bdXqqfHoldPriceNodeObj.getAsString("54");

                StringBuffer hqCode = new StringBuffer();
                StringBuffer hqName = new StringBuffer();
                int exchangeID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bdXqqfHoldPriceStockMarket, bdXqqfHoldPriceStockCode, hqCode, hqName);
                boolean bSupportJcd = PbGlobalData.getInstance().isXHMarketSuppportJZ(exchangeID);

                bdXqqfHoldPriceNodeObj.put("1007", bSupportJcd ? "2" : "0");

                int drwtCount = holdDivdList.size();
                if (drwtCount > 0) {
                    for (int n = 0; n < drwtCount; n++) {
                        JSONObject zeroNode = (JSONObject) holdDivdList.get(n);

                        String bdStockMarket = zeroNode.getAsString("54");
                        String bdStockCode = zeroNode.getAsString("63");
                        if (bdStockCode.equalsIgnoreCase(bdXqqfHoldPriceStockCode) && bdStockMarket.equalsIgnoreCase(bdXqqfHoldPriceStockMarket)) {
                            finishedNum = PbSTD.StringToInt(zeroNode.getAsString("244"));
                            break;
                        }
                    }
                    bdXqqfHoldPriceNodeObj.put("244", String.valueOf(finishedNum));
                }
            }
            refreshSellableQty(holdListJsonObject);
            PbJYDataManager.getInstance().getCurrentTradeData().setHoldStockForDivd(holdListJsonObject);
        }

    }
    /**
     * 重新计算可卖数量为-99999999的持仓项
     */
    private void refreshSellableQty(JSONObject originalHoldListJsonObject) {
        // Only rows whose field "137" is exactly "-99999999" are recalculated, as field "135"
        // minus a frozen quantity, clamped at zero. Example: 800 with GetDJSL returning 300
        // becomes "500", and a frozen 900 would clamp it to "0".
        JSONArray holdList = (JSONArray) originalHoldListJsonObject.get("data");
        for (int i = 0; i < holdList.size(); i++) {

            JSONObject holdItem = (JSONObject) holdList.get(i);

            String stockCode = holdItem.getAsString("63");
            String stockMarket = holdItem.getAsString("54");
            String sellableQty = holdItem.getAsString("137");
            float fDirection = PbSTD.StringToValue(holdItem.getAsString("112"));
            int nAisqrz = 1;
            boolean isBuy2sell = fDirection == 0 ? true : false;

            StringBuffer hqCode = new StringBuffer();
            StringBuffer hqName = new StringBuffer();
            int exchangeID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(stockMarket, stockCode, hqCode, hqName);
            boolean bSupportJcd = PbGlobalData.getInstance().isXHMarketSuppportJZ(exchangeID);
            if (bSupportJcd) {
                int nCodeStatus;
                // The tag is read from "742" when present, else from "1007", with 2 as the default
                // when both are missing.
                if (holdItem.getAsString("742") != null)
                    nCodeStatus = (holdItem.getAsString("742") == null) ? 2
                            : Integer.valueOf(holdItem.getAsString("742"));
                else {
                    nCodeStatus = (holdItem.getAsString("1007") == null) ? 2
                            : Integer.valueOf(holdItem.getAsString("1007"));
                }
                // A tag of 1 in a supported market selects GetDJSL; any other tag, or any
                // unsupported market, selects GetJCDJSL.
                if (nCodeStatus == 1) {
                    nAisqrz = 2;
                } else if (nCodeStatus != 2) {
                    nAisqrz = 0;
                }
            } else {
                nAisqrz = 0;
            }

            if (sellableQty != null && sellableQty.equalsIgnoreCase("-99999999")) {

                if (nAisqrz == 2) {
                    int holdQty = Integer.valueOf(holdItem.getAsString("135"));
                    holdQty = holdQty - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMarket, isBuy2sell, 0);
                    if (holdQty < 0) {
                        holdQty = 0;
                    }
                    holdItem.put("137", PbSTD.IntToString(holdQty));
                } else {
                    int holdQty = Integer.valueOf(holdItem.getAsString("135"));
                    holdQty = holdQty - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, stockMarket, isBuy2sell, 0);
                    if (holdQty < 0) {
                        holdQty = 0;
                    }
                    holdItem.put("137", PbSTD.IntToString(holdQty));
                }
            }
        }
    }

    /**
     * Posted by startTradeOnlineTimer. When it fires it logs out every account with the stored
     * from and to, raises mNeedClearConnData, and sends message 504 when a callback handler is
     * set. It runs on mTimerHandler's thread.
     */
    class TradeOnlineRunnable implements Runnable{

        /**
         * Hold the from and to given to setParams, which run later passes to logoutAllAccount.
         */
        int mTradeType;
        int mTradeSubType;
        long mTimeoutMillis;

        public void setParams(int from, int to){
            mTradeType = from;
            mTradeSubType = to;
        }

        public void setTimeoutMillis(long timeoutMillis){
            mTimeoutMillis = timeoutMillis;
        }

        @Override
        public void run() {
            // Users and trade data stay registered; only mNeedClearConnData records that they
            // should be cleared.
            logoutAllAccount(mTradeType, mTradeSubType);
            mNeedClearConnData = true;

            if (mCallbackHandler != null) {
                // obtainMessage ties the message to mCallbackHandler, so sendToTarget delivers it
                // on that handler's thread.
                Message message = mCallbackHandler.obtainMessage();
                message.what = 504;
                message.sendToTarget();
            }
        }
    }

}
