/*
 * Binds the logged-in trade account to a cloud trading server and keeps a per-account record of
 * bind state. startBindingAccount caches the current trade user in boundUsers, keyed by login
 * type. doBindAccount then runs on bindExecutor: it registers with the server, encrypts the
 * password through the trade service using the returned public key, and queries existing bindings.
 * It emits an operation that the main-thread subscriber turns into a completion callback, a bind
 * or replace prompt, or an error page. The prompt answers come back through onUserConfirmBind and
 * onUserCancel, which run delete and post requests on unbindExecutor. Every HTTP call goes through
 * sendRequest, which writes failure codes into the cached bindStatus and signals errors on the
 * emitter.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.httputils.PbAsyncHttpClient;
import com.galrero.commutils.httputils.PbAsyncHttpResponseHandler;
import com.galrero.commutils.httputils.PbRequestParams;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.register.PbRegisterDataManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/** 绑定交易账户管理类：
 *  绑定/解绑交易账户，
 *  返回当前绑定状态，
 *  显示绑定提示框和进度页面。
 */
public class PbBindAccountManager
{
    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to threads that skip the lock.
     */
    private volatile static PbBindAccountManager instance;
    /**
     * Activity started both to show and to dismiss the blocking progress page; when null,
     * showProgress and dismissProgress do nothing.
     */
    private Class<? extends Activity> progressActivity;
    /**
     * Activity used for the bind prompt, error pages and auth error pages; when null, all of these
     * are skipped without notice.
     */
    private Class<? extends Activity> popupActivity;
    /**
     * Refreshed from global data each time startBindingAccount gets past its URL and login checks.
     */
    private String cloudTradeUrl;
    /**
     * Looked up once in the constructor and used only by encryptPassword, always with the user's
     * tradeCid.
     */
    private PbTradeRequestService tradeService;
    /**
     * When true, checkPublicKey writes the received public key to a timestamped file through
     * writeDebugFile.
     */
    private boolean debugWriteEnabled = true;
    private String userId;
    /**
     * One-shot listener: it is invoked after an already-bound jump or a successful post, then set
     * to null, so it must be registered again before each bind.
     */
    private OnBindingAccount bindingListener;
    /**
     * Set false when no cloud trade URL is configured, and true once startBindingAccount passes
     * both the URL and login checks. A visitor without a token leaves the previous value
     * unchanged.
     */
    private boolean cloudActivated = false;
    /**
     * Second gate for the progress page, checked after progressActivity; both must allow it for
     * any intent to be sent.
     */
    private boolean blockingProgressEnable = false;
    /**
     * Runs doBindAccount subscriptions and markUnbound tasks; up to three can run at the same
     * time.
     */
    private ExecutorService bindExecutor = Executors.newFixedThreadPool(3);
    /**
     * Runs the delete and post-binding requests started from the prompt answers, separately from
     * the bind-query pool.
     */
    private ExecutorService unbindExecutor = Executors.newFixedThreadPool(3);
    /**
     * Cache of every trade user passed through cacheCurrentUser, whether bound or not, keyed by
     * login type. BasicUserInfo equality limits each set to one entry per loginType, tradeAccount
     * and type.
     */
    private Map<String/*loginTypeId*/, LinkedHashSet<BasicUserInfo>> boundUsers = new ConcurrentHashMap<>();
    /**
     * Shared key: used for the bind ID in the map emitted by doBindAccount and for the intent
     * extra handed to the popup.
     */
    public static final String BINDID = "bindID";

    /**
     * Per-account record of cloud-binding data and state. It is Parcelable so it can travel to the
     * popup as "current_user_info" and come back through onUserConfirmBind or onUserCancel. Status
     * changes go through updateBindStatus, which looks up the cached instance by identity fields,
     * so they land in boundUsers even when the caller holds a parceled copy.
     */
    public static class BasicUserInfo implements Parcelable
    {
        public boolean isBoundSuccessful = false;

        /**
         * Starts at -5, the same value as BindStatus.USER_CANCEL, so a newly cached user reports
         * USER_CANCEL from getBindStatus until doBindAccount changes it.
         */
        private int bindStatus = -5;
        /**
         * Set by onUserCancel. When true and userCancelCheckEnabled is also true, doBindAccount
         * stops with USER_CANCEL.
         */
        public boolean isUserCanceled;



        //绑定 api 接口要求的参数：
        public String pwd;
        /**
         * Filled from the current user's getXwlb in cacheCurrentUser.
         */
        public String seatNumber;

        //绑定返回的ID
        public String bindId;
        /**
         * Trade connection id from PbJYDataManager.getCurrentCid; it tells tradeService which
         * session's key and password to use.
         */
        public int tradeCid;

        //以下来自于登陆界面，
        public String token;//注册接口参数
        /**
         * Filled from the organisation id getJGID.
         */
        public String orgCode;
        /**
         * doBindAccount refuses to bind when this equals "0".
         */
        public String id;//cloudCertifyUserId
        public String marketAccount;//行情用户名字，用来做判断当前登陆的类型是交易用户还是行情用户的参数；
        /**
         * Filled from getAndroidInfo.
         */
        public String os;
        public String loginType;//交易登陆的类型
        public String tradeAccount;//交易账户名称
        public String type;//交易账户类型


        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field
         * requires the same change at the same position in both methods, or every later field is
         * read from the wrong slot.
         */
        protected BasicUserInfo(Parcel in)
        {
            isBoundSuccessful = in.readByte() != 0;
            bindStatus = in.readInt();
            pwd = in.readString();
            seatNumber = in.readString();
            bindId = in.readString();
            tradeCid = in.readInt();
            token = in.readString();
            orgCode = in.readString();
            id = in.readString();
            marketAccount = in.readString();
            os = in.readString();
            loginType = in.readString();
            tradeAccount = in.readString();
            type = in.readString();
            isUserCanceled = in.readByte() != 0;
        }

        /**
         * bindId starts null, isUserCanceled false and bindStatus -5. The password is passed in
         * empty by cacheCurrentUser and filled later by encryptPassword.
         */
        BasicUserInfo(String token, String orgCode, String id, String marketAccount, String os, String loginType, String tradeAccount, String type, int tradeCid, String pwd, String seatNumber)
        {
            this.token = token;
            this.orgCode = orgCode;
            this.id = id;
            this.marketAccount = marketAccount;
            this.os = os;
            this.loginType = loginType;
            this.tradeAccount = tradeAccount;
            this.type = type;
            this.tradeCid = tradeCid;
            this.pwd = pwd;
            this.seatNumber = seatNumber;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Booleans go in as one byte each (1 or 0). The order must stay aligned with the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeByte((byte) (isBoundSuccessful ? 1 : 0));
            dest.writeInt(bindStatus);
            dest.writeString(pwd);
            dest.writeString(seatNumber);
            dest.writeString(bindId);
            dest.writeInt(tradeCid);
            dest.writeString(token);
            dest.writeString(orgCode);
            dest.writeString(id);
            dest.writeString(marketAccount);
            dest.writeString(os);
            dest.writeString(loginType);
            dest.writeString(tradeAccount);
            dest.writeString(type);
            dest.writeByte((byte) (isUserCanceled ? 1 : 0));
        }

        /**
         * Android requires this static CREATOR so that intents can rebuild the object on the
         * receiving side.
         */
        public static final Creator<BasicUserInfo> CREATOR = new Creator<BasicUserInfo>()
        {
            @Override
            public BasicUserInfo createFromParcel(Parcel in)
            {
                return new BasicUserInfo(in);
            }

            @Override
            public BasicUserInfo[] newArray(int size)
            {
                return new BasicUserInfo[size];
            }
        };

        /**
         * Identity is loginType, tradeAccount and type, compared case-sensitively, while findUser
         * compares them ignoring case. All three fields must be non-null, or the comparison
         * throws.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BasicUserInfo that = (BasicUserInfo) o;

            return loginType.equals(that.loginType) &&
                    tradeAccount.equals(that.tradeAccount) &&
                    type.equals(that.type);
        }

        /**
         * Built from the same three fields as equals, so equal records land in the same
         * LinkedHashSet bucket.
         */
        @Override
        public int hashCode()
        {
            int result = loginType.hashCode();
            result = 31 * result + tradeAccount.hashCode();
            result = 31 * result + type.hashCode();
            return result;
        }

        /**
         * Covers every String field plus tradeCid; it leaves out both boolean flags and
         * bindStatus.
         */
        @Override
        public String toString()
        {
            return "BasicUserInfo{" +
                    "pwd='" + pwd + '\'' +
                    ", seatNumber='" + seatNumber + '\'' +
                    ", bindId='" + bindId + '\'' +
                    ", tradeCid=" + tradeCid +
                    ", token='" + token + '\'' +
                    ", orgCode='" + orgCode + '\'' +
                    ", id='" + id + '\'' +
                    ", marketAccount='" + marketAccount + '\'' +
                    ", os='" + os + '\'' +
                    ", loginType='" + loginType + '\'' +
                    ", tradeAccount='" + tradeAccount + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Map key under which doBindAccount emits the cached user. The subscriber uses it to re-check
     * the account and to pass the user to the prompt.
     */
    static final String USER_INFO_KEY = "userInfo";
    /**
     * Map key for the operation name that tells the subscriber whether to jump, prompt a bind, or
     * prompt a replace.
     */
    static final String OPERATION_KEY = "operation";

    /**
     * Asks the platform controller for the "PbModuleTrade" module and casts the returned object.
     * Any other type there would fail here, at first getInstance.
     */
    private PbBindAccountManager()
    {
        PbModuleObject pmo = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, pmo);
        this.tradeService = ((PbTradeRequestService) pmo.mModuleObj);
        userId = "";
    }

    public void setPopupActivity(Class<? extends Activity> cls)
    {
        this.popupActivity = cls;
    }

    public void setProgressActivity(Class<? extends Activity> cls)
    {
        this.progressActivity = cls;
    }

    public synchronized void setBlockingProgressEnable(boolean enable)
    {
        this.blockingProgressEnable = enable;
    }

    public void setOnBindSuccessfulListener(OnBindingAccount onBindingAccount)
    {
        this.bindingListener = onBindingAccount;
    }

    public void clearBindedUserInfo()
    {
        this.boundUsers.clear();
    }

    /**
     * Only the first call takes the class lock; later calls return the volatile field directly.
     */
    public static PbBindAccountManager getInstance()
    {
        if (instance == null)
        {
            synchronized (PbBindAccountManager.class)
            {
                if (instance == null)
                {
                    instance = new PbBindAccountManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Non-silent variant with no error callback and the user-cancel check enabled.
     */
    public void startBindingAccount()
    {
        startBindingAccount(false, null);
    }

    /**
     * Keeps the user-cancel check enabled; silent is only forwarded to onQueryBoundAccountError.
     */
    public void startBindingAccount(boolean silent, OnQueryBoundAccountError onQueryBoundAccountError)
    {
        startBindingAccount(silent, onQueryBoundAccountError, true);
    }

    /**
     * Non-silent variant with no error callback; it lets the caller skip the user-cancel check.
     */
    public void startBindingAccount(boolean userCancelCheckEnabled)
    {
        startBindingAccount(false, null, userCancelCheckEnabled);
    }

    /**
     * Every bind attempt starts here. It checks configuration and login, caches the current trade
     * user, then runs doBindAccount on bindExecutor and handles its single result or error on the
     * main thread.
     */
    public void startBindingAccount(boolean silent, OnQueryBoundAccountError onQueryBoundAccountError, boolean userCancelCheckEnabled)
    {
        // With no cloud trade URL the whole feature counts as off, so nothing is cached or
        // requested.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl()))
        {
            cloudActivated = false;
            return;
        }

        if (!isLoggedIn()) return;

        cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        cloudActivated = true;

        // Captured before switching threads, so the background work binds the user who was current
        // at this call even if the current user changes later.
        final String account = PbJYDataManager.getInstance().getCurrentUser().getAccount();
        final String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        final String type = PbJYDataManager.getInstance().getCurrentUser().getAccountType();

        // Must run before doBindAccount, because findUser only finds users that are already in
        // boundUsers.
        cacheCurrentUser();

        // Work runs on bindExecutor and results come back on the main thread. delayError is false,
        // so an error is delivered without waiting for queued items; the buffer holds 100 items.
        Observable.create(new ObservableOnSubscribe<HashMap>()
        {
            @Override
            public void subscribe(ObservableEmitter<HashMap> emitter) throws Exception
            {
                doBindAccount(account, loginType, type, userCancelCheckEnabled, emitter);

            }
        }).subscribeOn(Schedulers.from(bindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    // doOnSubscribe sits downstream of subscribeOn, so showProgress runs on the
                    // calling thread before the background work starts.
                    @Override
                    public void accept(Disposable disposable) throws Exception
                    {
                        showProgress();
                    }
                })
                .subscribe(new Consumer<HashMap>()
                        {
                            @Override
                            public void accept(HashMap map) throws Exception
                            {
                                // Login may end while the request is in flight; in that case the
                                // result is dropped.
                                if (!isLoggedIn()) return;

                                final BasicUserInfo userInfo = (BasicUserInfo) map.get(USER_INFO_KEY);
                                if (userInfo != null)
                                {
                                    // Only when account, login type and account type all differ
                                    // from the current trade user is the result marked
                                    // CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT and dropped.
                                    if (!userInfo.tradeAccount.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccount()) &&
                                            !userInfo.loginType.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getLoginType()) &&
                                            !userInfo.type.equalsIgnoreCase(PbJYDataManager.getInstance().getCurrentUser().getAccountType()))
                                    {
                                        updateBindStatus(userInfo, BindStatus.CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT);
                                        return;
                                    }
                                }

                                String operation = (String) map.get(OPERATION_KEY);
                                // The account is already bound on the server, so no prompt is
                                // shown; the one-shot listener is notified instead.
                                if ("explicitJumpingToCloudTradePage".equalsIgnoreCase(operation))
                                {
                                    dismissProgress();
                                    if (bindingListener == null)
                                    {
                                        return;
                                    }
                                    bindingListener.onBindingComplete();
                                    bindingListener = null;
                                }
                                else
                                {
                                    // Both prompt cases fill the dialog text and button label;
                                    // only the replace case carries the existing bindID and
                                    // isReplace true.
                                    String text = "";
                                    String bindID = null;
                                    boolean isReplace = false;
                                    String positiveBtnContent = "";
                                    if ("bindCurrentAccount".equalsIgnoreCase(operation))
                                    {
                                        text = "是否绑定当前交易账号";
                                        positiveBtnContent = "绑定";
                                    }
                                    else if ("replaceCurrentBound".equalsIgnoreCase(operation))
                                    {
                                        bindID = (String) map.get(BINDID);
                                        text = "是否替换当前绑定交易账号,替换后将清空全部条件单数据";
                                        positiveBtnContent = "替换";
                                        isReplace = true;
                                    }
                                    else
                                    {
                                        // A missing or unknown operation ends here without any UI.
                                        return;
                                    }
                                    showBindDialog(isReplace, bindID, text, positiveBtnContent, userInfo);
                                }
                            }
                        }, new Consumer<Throwable>()
                        {
                            // Every early exit in doBindAccount arrives here as an error,
                            // including "already bound" and "in progress", and is shown as an
                            // error page when it has a message. Auth-token failures get their own
                            // page. The callback always receives the silent flag.
                            @Override
                            public void accept(Throwable throwable) throws Exception
                            {
                                dismissProgress();
                                if (throwable instanceof AuthTokenException)
                                {
                                    showAuthErrorActivity(throwable.getMessage());
                                }
                                else if (!TextUtils.isEmpty(throwable.getMessage()))
                                {
                                    showErrorActivity(throwable.getMessage());
                                    PbLog.e(throwable.getMessage());
                                }
                                if (onQueryBoundAccountError != null)
                                {
                                    onQueryBoundAccountError.onQueryError(silent);
                                }
                            }
                        },
                        new Action()
                        {
                            // onComplete follows onNext on every success path, so the progress
                            // page is dismissed here as well.
                            @Override
                            public void run() throws Exception
                            {
                                dismissProgress();
                            }
                        }
        );
    }


    /**
     * Runs on bindExecutor and ends every path with exactly one terminal emitter call. It first
     * checks visitor state, cache presence, a user id of "0", the cancel flag and the current
     * status. It then registers, encrypts the password, checks the key and queries bindings. The
     * first binding that matches this user's login type decides the operation.
     */
    private void doBindAccount(String account, String loginType, String type, boolean userCancelCheckEnabled, ObservableEmitter emitter) throws Exception
    {
        HashMap<String, Object> map = new HashMap();

        // 游客没有认证 token 时不绑定
        if (!isLoggedIn())
        {
            // Recorded on the cached entry, if one exists, so getBindStatus callers can see why
            // nothing happened.
            setBindStatus(account, loginType, type, BindStatus.VISITOR_NO_TOKEN);
            emitter.onError(new Throwable("认证未登陆"));
            return;
        }
        // 当前登录账户不在 Map 列表内，即从未登录过
        BasicUserInfo currentUser = findUser(account, loginType, type);
        if (currentUser == null)
        {
            // No status can be recorded here, because there is no cached entry to record it on.
            emitter.onError(new Throwable("绑定错误: 用户不一致"));
            return;
        }

        // 云绑定 user id 为 0 的异常账户不再进行云绑定
        if ("0".equals(currentUser.id))
        {
            updateBindStatus(currentUser, BindStatus.USER_USERID_ZERO);
            emitter.onError(new Throwable("绑定错误: user id is 0"));
            return;
        }

        // Put before the early checks, but the map reaches the subscriber only through onNext on
        // the successful paths below.
        map.put(USER_INFO_KEY, currentUser);
        if (currentUser.isUserCanceled && userCancelCheckEnabled)
        {
            updateBindStatus(currentUser, BindStatus.USER_CANCEL);
            emitter.onError(new Throwable("用户已取消绑定"));
            return;
        }
        if (currentUser.bindStatus == BindStatus.BINDED_STATUS)
        {
            updateBindStatus(currentUser, BindStatus.BINDED_STATUS);
            emitter.onError(new Throwable("用户已绑定成功"));
            return;
        }
        // 正在绑定中
        if (currentUser.bindStatus == BindStatus.BIND_IN_PROCESS)
        {
            emitter.onError(new Throwable("正在绑定过程中"));
            return;
        }

        // 如果能进行绑定，正好查询绑定列表是否有记录，更新status
        updateBindStatus(currentUser, BindStatus.BIND_IN_PROCESS);

        try
        {
            // Registration comes first because its response carries the publicKey that
            // encryptPassword and checkPublicKey need.
            String params = CloudTradeInterface.getRegistrationParam();
            JSONObject jsonObject = sendRequest(CloudTradeInterface.postRegistration(), params, "post", emitter, currentUser);
            if (jsonObject == null)
            {
                return;
            }

            // Encryption runs before the key check; checkPublicKey then rejects an empty key or a
            // password that is empty after trimming.
            encryptPassword(currentUser, jsonObject);
            if (!checkPublicKey(jsonObject, emitter, currentUser))
            {
                return;
            }

            // Fetches the server's binding records for this user; the response's "result" array is
            // read below.
            JSONObject jsonObject1 = sendRequest(CloudTradeInterface.getBindingQuery(currentUser), null, "get", emitter, currentUser);
            if (jsonObject1 == null)
            {
                return;
            }

            JSONArray result = (JSONArray) jsonObject1.get("result");
            // 没有绑定记录时，提示绑定当前交易账户
            if (result.size() < 1)
            {
                map.put(OPERATION_KEY, "bindCurrentAccount");
                emitter.onNext(map);
                emitter.onComplete();
                return;
            }


            // Entries are examined in server order and the first one with this login type decides.
            // If an entry for another account under the same login type comes before the exact
            // match, the replace prompt wins and the exact match is never reached.
            for (int i = 0; i < result.size(); i++)
            {
                JSONObject obj = (JSONObject) result.get(i);
                String bindID = obj.getAsString("bindID");
                String lt = obj.getAsString("loginType");
                String act = obj.getAsString("account");
                String tp = obj.getAsString("type");
                if (currentUser.loginType.equalsIgnoreCase(lt) &&
                        currentUser.tradeAccount.equalsIgnoreCase(act) &&
                        currentUser.type.equalsIgnoreCase(tp))
                {
                    // currentUser is the cached instance from findUser, so getUserId sees this
                    // bindID straight away.
                    currentUser.bindId = bindID;

                    updateBindStatus(currentUser, BindStatus.BINDED_STATUS);

                    // Refreshes the existing binding with this user's current parameters,
                    // including the newly encrypted password.
                    String modificationParam = CloudTradeInterface.getBindingModificationParam(currentUser);

                    // 当前交易账户已绑定，更新绑定信息
                    sendRequest(CloudTradeInterface.putBindingModification(currentUser.bindId), modificationParam, "put", emitter, currentUser);

                    // Restores BINDED_STATUS after the put, because a failed put leaves an error
                    // code in bindStatus.
                    updateBindStatus(currentUser, BindStatus.BINDED_STATUS);

                    map.put(OPERATION_KEY, "explicitJumpingToCloudTradePage");
                    emitter.onNext(map);
                    emitter.onComplete();
                    return;
                }

                // 同一 loginType 下已绑定其他交易账户，提示替换
                if (currentUser.loginType.equalsIgnoreCase(lt) &&
                        (!currentUser.type.equalsIgnoreCase(tp) ||
                                !currentUser.tradeAccount.equalsIgnoreCase(act)))
                {
                    map.put(OPERATION_KEY, "replaceCurrentBound");
                    map.put(BINDID, bindID);
                    emitter.onNext(map);
                    emitter.onComplete();
                    return;
                }
            }

            // No record shares this login type, so the subscriber is asked to prompt for a fresh
            // bind.
            map.put(OPERATION_KEY, "bindCurrentAccount");
            emitter.onNext(map);
            emitter.onComplete();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, such as a failed cast of the response or a missing field, is recorded
            // as BIND_EEROR. When the exception has no message, the literal "null" is appended.
            updateBindStatus(currentUser, BindStatus.BIND_EEROR);
            emitter.onError(new Throwable("绑定错误: 发生异常:" + (e.getMessage() == null ? "null" : e.getMessage())));
        }
    }

    /**
     * Two-call pattern. The first call, with a 255-byte buffer, returns the encrypted length. When
     * that length is positive, a buffer of length+1 is filled by a second call and the whole
     * array, including the extra byte, becomes pwd. Otherwise the 255-byte buffer itself becomes
     * pwd.
     */
    private void encryptPassword(BasicUserInfo currentUser, JSONObject jsonObject)
    {
        // 公钥、密码加密
        String publicKey = jsonObject.getAsString("publicKey");
        byte[] buf = publicKey.getBytes();
        // The key is handed to the trade service for this tradeCid before the encrypted password
        // is requested for the same tradeCid.
        tradeService.WTSetPubKey(currentUser.tradeCid, buf, buf.length);// 设置公钥
        byte[] encryptPassSlicer = new byte[255];
        int result = tradeService.WTGetEncryptPwd(currentUser.tradeCid, encryptPassSlicer, encryptPassSlicer.length);

        // 获取密码长度
        if (result > 0)
        {
            byte[] encryptPass = new byte[result + 1];
            tradeService.WTGetEncryptPwd(currentUser.tradeCid, encryptPass, encryptPass.length);

            currentUser.pwd = new String(encryptPass);
        }
        else
        {
            // When nothing was written, this String is made of zero chars; trim() in
            // checkPublicKey strips them, so the user gets USER_PWD_EMPTY.
            currentUser.pwd = new String(encryptPassSlicer);
        }
    }

    /**
     * The map lookup uses loginType exactly as given, while the field comparison ignores case. A
     * loginType that differs only in case from the stored key therefore finds nothing. Returns
     * null when the set is missing or PbCloudUtils.isEmpty reports it empty.
     */
    private BasicUserInfo findUser(String account, String loginType, String type)
    {
        LinkedHashSet<BasicUserInfo> basicUserInfos = boundUsers.get(loginType);
        if (!PbCloudUtils.isEmpty(basicUserInfos))
        {
            for (BasicUserInfo userInfo : basicUserInfos)
            {
                if (userInfo.tradeAccount.equalsIgnoreCase(account) &&
                        userInfo.loginType.equalsIgnoreCase(loginType) &&
                        userInfo.type.equalsIgnoreCase(type))
                {
                    return userInfo;
                }
            }
        }
        return null;
    }

    /**
     * Maps any copy, for example one rebuilt from a parcel, back to the cached instance by its
     * identity fields; null input gives null.
     */
    private BasicUserInfo findUser(BasicUserInfo u)
    {
        if (u == null)
        {
            return null;
        }
        return findUser(u.tradeAccount, u.loginType, u.type);
    }

    /**
     * Opens popupActivity as the bind/replace prompt. Empty text or label extras are left out, the
     * bindID extra is added only for a replace, and the user record is passed as a Parcelable. The
     * context is typed only as Context, and starting an activity from a non-Activity context
     * requires FLAG_ACTIVITY_NEW_TASK.
     */
    private void showBindDialog(boolean isReplace, String bindID, String text, @Nullable String positiveBtnText, BasicUserInfo currentUser)
    {
        if (popupActivity == null)
        {
            return;
        }
        Intent intent = new Intent();
        Context context = PbGlobalData.getInstance().getContext();
        intent.setClass(context, popupActivity);
        if (!TextUtils.isEmpty(text))
        {
            intent.putExtra("dialog_content", text);
        }
        if (!TextUtils.isEmpty(positiveBtnText))
        {
            intent.putExtra("positive_btn_content", positiveBtnText);
        }
        intent.putExtra("isReplace", isReplace);
        if (bindID != null)
        {
            intent.putExtra(BINDID, bindID);
        }
        intent.setAction(popupActivity.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("current_user_info", currentUser);
        context.startActivity(intent);
    }

    /**
     * Answer from the prompt. When isBind is true, the given bindID is deleted first and the new
     * binding is posted only after that delete succeeds; otherwise the binding is posted directly.
     */
    public void onUserConfirmBind(boolean isBind, BasicUserInfo currentUser, String bindID)
    {
        if (isBind)
        {
            unboundAccount(currentUser, bindID);
        }
        else
        {
            postBindingAsync(currentUser);
        }
    }

    /**
     * Returns false after signalling the emitter, so doBindAccount must simply return on false.
     * pwd is never null here because encryptPassword always assigns it.
     */
    private boolean checkPublicKey(JSONObject jsonObject, ObservableEmitter emitter, BasicUserInfo currentUser)
    {
        String publicKey = jsonObject.getAsString("publicKey");
        if (TextUtils.isEmpty(publicKey))
        {
            updateBindStatus(currentUser, BindStatus.PUBKEY_EMPTY);
            emitter.onError(new Throwable("从服务器获取公钥失败"));
            return false;
        }

        if (TextUtils.isEmpty(currentUser.pwd.trim()))
        {
            updateBindStatus(currentUser, BindStatus.USER_PWD_EMPTY);
            emitter.onError(new Throwable("密码为空"));
            return false;
        }

        // Uses seconds since the epoch as the file name, so a second write within the same second
        // overwrites the first; FileWriter truncates the file.
        long time = System.currentTimeMillis() / 1000;
        String path = time + ".txt";

        if (debugWriteEnabled)
        {
            writeDebugFile(path, "pubkey=" + publicKey + "\r\n"); //写入文件
        }
        return true;
    }

    /**
     * Single HTTP path for the bind flow. It chooses the method by name, with anything other than
     * get, put or delete sent as post. It parses the JSON reply and returns it only when "code" is
     * "0". Every failure signals the emitter and returns null, so callers stop on null. Status
     * updates are skipped when currentUser is null.
     */
    private JSONObject sendRequest(BaseHttpBuilder builder, String params, String postOrGet, ObservableEmitter emitter, BasicUserInfo currentUser)
    {
        if (builder == null)
        {
            if (currentUser != null)
            {
                updateBindStatus(currentUser, BindStatus.CONN_EMPTY);
            }
            emitter.onError(new Throwable("Http连接为空"));
            return null;
        }
        String result;
        if (postOrGet.equals("get"))
        {
            try
            {
                // Only get declares InterruptedException; it is recorded as CONN_INTERRUPT and
                // reported with the request URL.
                result = builder.get(null);
            }
            catch (InterruptedException e)
            {
                if (currentUser != null)
                {
                    updateBindStatus(currentUser, BindStatus.CONN_INTERRUPT);
                }

                emitter.onError(new Throwable("Http请求中断!" + builder.getUrl()));
                return null;
            }
        }
        else if (postOrGet.equals("put"))
        {
            result = builder.put(params, null);
        }
        else if (postOrGet.equals("delete"))
        {
            result = builder.delete(params, null);
        }
        else
        {
            result = builder.post(params, null);
        }
        // Null or empty bodies count as an unreachable server and are recorded as RESPONSE_EMPTY.
        if (TextUtils.isEmpty(result))
        {
            if (currentUser != null)
            {
                updateBindStatus(currentUser, BindStatus.RESPONSE_EMPTY);
            }
            emitter.onError(new Throwable("无法连接后台服务器(100)"));
            return null;
        }
        // A body that is not a JSON object throws ClassCastException here, which reaches the
        // caller's catch block.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
        String returnCode = jsonObject.getAsString("code");
        if (TextUtils.isEmpty(returnCode) || !returnCode.equals("0"))
        {
            // "401" is raised as AuthTokenException, so subscribers show the auth error page
            // instead of the generic one.
            if (returnCode.equals("401"))
            {
                updateBindStatus(currentUser, BindStatus.AUTH_TOKEN_EXPIRED);
                emitter.onError(new AuthTokenException(jsonObject.getAsString("msg")));
            }
            else
            {
                //只要返回的值不为空，且 code != 0，就要返回绑定失败
                updateBindStatus(currentUser, BindStatus.RETURN_CODE_NOT_OK);
                emitter.onError(new Throwable(jsonObject.getAsString("msg")));
            }

            return null;
        }
        return jsonObject;
    }

    /**
     * Shows a plain error through popupActivity with an "errMsg" extra; unlike the prompt, no
     * action or recents flag is set.
     */
    private void showErrorActivity(String errMsg)
    {
        if (popupActivity == null)
        {
            return;
        }
        Context context = PbGlobalData.getInstance().getContext();
        Intent intent = new Intent(context, popupActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("errMsg", errMsg);
        context.startActivity(intent);
    }

    /**
     * Empty messages are ignored, so an auth failure with no server message shows nothing.
     */
    private void showAuthErrorActivity(String auth_errMsg)
    {
        if (TextUtils.isEmpty(auth_errMsg))
        {
            return;
        }
        if (popupActivity == null)
        {
            return;
        }
        Context context = PbGlobalData.getInstance().getContext();
        Intent intent = new Intent(context, popupActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_errMsg", auth_errMsg);
        context.startActivity(intent);
    }

    /**
     * Sends a dismiss intent before the show intent, so at most one progress page is asked to stay
     * open. Both intents target the same activity.
     */
    private void showProgress()
    {
        if (progressActivity == null)
        {
            return;
        }
        if (!blockingProgressEnable)
        {
            return;
        }

        dismissProgress();

        Intent intent = new Intent(PbGlobalData.getInstance().getContext(), progressActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PbGlobalData.getInstance().getContext().startActivity(intent);
    }

    /**
     * Dismissal starts progressActivity again with "dismissProgress" set to true; the activity
     * itself must react to that extra.
     */
    private void dismissProgress()
    {
        if (progressActivity == null)
        {
            return;
        }
        if (!blockingProgressEnable)
        {
            return;
        }

        Intent intent = new Intent(PbGlobalData.getInstance().getContext(), progressActivity);
        intent.putExtra("dismissProgress", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PbGlobalData.getInstance().getContext().startActivity(intent);
    }

    /*
     * 用户确认注册后，向云认证服务器请求 token
     */
    public void onUserConfirmRegister()
    {
        // showProgress is used here too, so the same two gates decide whether a page appears.
        showProgress();

        PbAsyncHttpClient asyncHttpClient = new PbAsyncHttpClient();
        PbRequestParams requestParams = new PbRequestParams();

        String appVersion = PbGlobalData.getInstance().getAppVersion();
        String poboNumber = PbGlobalData.getInstance().getPoboNumber();
        // A missing or empty number is replaced by a fixed default before it is sent.
        if (poboNumber == null || poboNumber.isEmpty())
        {
            poboNumber = "123";
        }
        requestParams.put("poboNumber", poboNumber);
        requestParams.put("loginName", PbGlobalData.getInstance().getLoginName());
        requestParams.put("loginType", PbSTD.IntToString(PbGlobalData.getInstance().getLoginType()));
        String pwd = PbGlobalData.getInstance().getLoginPwd();
        // The password goes under "securePwd" or "pwd" depending on the global secure-password
        // flag.
        if (PbGlobalData.getInstance().getLoginPwdSecure())
        {
            requestParams.put("securePwd", pwd);
        }
        else
        {
            requestParams.put("pwd", pwd);
        }
        requestParams.put("orgNumber", PbGlobalData.getInstance().getJGID());
        // The "deviceId" parameter carries the local IP address.
        requestParams.put("deviceId", PbGlobalData.getInstance().getLocalIpAddress());
        requestParams.put("OS", PbGlobalData.getInstance().getAndroidInfo());
        requestParams.put("version", appVersion);

        asyncHttpClient.post(PbGlobalData.getInstance().getCloudCertifyURL(), requestParams, new PbAsyncHttpResponseHandler()
        {
            // On success the loginUser object is stored through setCloudCertifyTokenInfo. A null
            // or empty body does nothing beyond dismissing the progress page. A missing object, a
            // non-zero returnFlag or an empty token shows an error page instead.
            @Override
            public void onSuccess(String s)
            {
                super.onSuccess(s);
                dismissProgress();

                if (s == null)
                {
                    return;
                }

                if (s.isEmpty())
                {
                    return;
                }

                try
                {
                    // 服务端返回的数据是json格式
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(s);

                    if (jsonObject == null)
                    {
                        showErrorActivity("服务器返回数据格式错误！");
                        return;
                    }

                    JSONObject loginUserJson = (JSONObject) jsonObject.get("loginUser");

                    if (loginUserJson == null)
                    {
                        showErrorActivity("服务器返回数据格式错误！");
                        return;
                    }

                    // A missing returnFlag throws here and is reported by the catch below as a
                    // data format error.
                    Number returnFlag = loginUserJson.getAsNumber("returnFlag");
                    int flag = returnFlag.intValue();

                    String token = loginUserJson.getAsString("token");

                    if (flag != 0 || token == null || token.isEmpty())
                    {
                        // On rejection, the response's loginName field is what the error page
                        // displays.
                        String loginName = loginUserJson.getAsString("loginName");
                        showErrorActivity(loginName);
                        return;
                    }

                    PbGlobalData.getInstance().setCloudCertifyTokenInfo(loginUserJson);
                }
                catch (Exception e)
                {
                    showErrorActivity("服务器返回数据格式错误！");
                }
            }

            @Override
            public void onFailure(Throwable e)
            {
                dismissProgress();
                showErrorActivity("服务器通讯失败！");
            }
        });
    }

    /**
     * Registers, then fetches the pending condition list and extracts the stock behind each entry.
     * Each entry's conditionValue is a JSON string whose "Stock" field is another JSON string
     * holding MarketID and PBCode; entries missing any level are skipped. No user is passed, so no
     * bindStatus changes.
     */
    public void queryUnTriggerAlert(final OnQueryInterface onQueryInterface)
    {
        Observable.create(new ObservableOnSubscribe<List<Object>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> emitter) throws Exception
            {
                List<Object> infos = new LinkedList<>();
                try
                {
                    String params = CloudTradeInterface.getRegistrationParam();
                    JSONObject objectRes = sendRequest(CloudTradeInterface.postRegistration(), params, "post", emitter, null);
                    if (objectRes == null)
                    {
                        return;
                    }

                    final String status = "3";
                    JSONObject result = sendRequest(CloudTradeInterface.getAllUnDoneList(status), null, "get", emitter, null);

                    JSONObject resultJSON = null;
                    JSONArray list = null;
                    // A null result means sendRequest already signalled onError.
                    if (result == null) return;
                    resultJSON = (JSONObject) result.get("result");

                    // A missing result or list completes without onNext, so onQueryOver is not
                    // called at all; an empty list calls it with an empty list.
                    if (resultJSON == null)
                    {
                        emitter.onComplete();
                        return;
                    }

                    list = (JSONArray) resultJSON.get("list");
                    if (list == null)
                    {
                        emitter.onComplete();
                        return;
                    }

                    if (list.size() < 1)
                    {
                        emitter.onNext(infos);
                        emitter.onComplete();
                        return;
                    }

                    for (int i = 0; i < list.size(); i++)
                    {
                        JSONObject obj = (JSONObject) list.get(i);
                        if (obj == null) continue;

                        String conditionValue = (String) obj.get("conditionValue");
                        if (conditionValue == null) continue;

                        JSONObject objConditionValue = (JSONObject) JSONValue.parse(conditionValue);
                        if (objConditionValue == null) continue;

                        String stock = objConditionValue.getAsString("Stock");
                        if (stock == null) continue;

                        JSONObject stockJson = (JSONObject) JSONValue.parse(stock);
                        if (stockJson == null) continue;

                        String marketID = stockJson.getAsString("MarketID");
                        String pbCode = stockJson.getAsString("PBCode");
                        if (marketID == null || pbCode == null) continue;

                        // MarketID is parsed with PbSTD.StringToInt and narrowed to short.
                        PbCodeInfo codeInfo = new PbCodeInfo((short) PbSTD.StringToInt(marketID), pbCode);
                        infos.add(codeInfo);
                    }

                    emitter.onNext(infos);
                    emitter.onComplete();

                }
                catch (Exception e)
                {
                    // Every exception is reduced to the same generic message; the original cause
                    // is not passed on.
                    emitter.onError(new Throwable("error occurred"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<List<Object>>()
                {
                    @Override
                    public void accept(List<Object> codeInfos) throws Exception
                    {
                        if (onQueryInterface != null)
                        {
                            onQueryInterface.onQueryOver(codeInfos);
                        }

                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        if (onQueryInterface != null)
                        {
                            onQueryInterface.onQueryError(throwable);
                        }
                    }
                });
    }

    /**
     * Queries the pending list for the given status only when the current user has a bindId, and
     * skips the registration step. The cached user is passed to sendRequest, so a "401" here marks
     * that user AUTH_TOKEN_EXPIRED. The JSONArray is delivered as the List argument of
     * onQueryOver.
     */
    public void queryUnDoneZSZY(final OnQueryInterface onQueryInterface, final String status)
    {   // 如果当前没有绑定完成，不进行查询
        final BasicUserInfo currentUser = getUser();
        if (currentUser == null)
        {
            return;
        }
        if (TextUtils.isEmpty(currentUser.bindId))
        {
            return;
        }

        Observable.create(new ObservableOnSubscribe<JSONArray>()
        {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception
            {
                try
                {
                    JSONObject result = sendRequest(CloudTradeInterface.getAllUnDoneList(status), null, "get", emitter, currentUser);

                    // When result is null, sendRequest has already called onError, so this
                    // onComplete is ignored by the terminated emitter.
                    if (result == null)
                    {
                        emitter.onComplete();
                        return;
                    }
                    JSONObject resultJSON = (JSONObject) result.get("result");

                    if (resultJSON == null)
                    {
                        emitter.onComplete();
                        return;
                    }

                    JSONArray list = (JSONArray) resultJSON.get("list");

                    if (list == null)
                    {
                        emitter.onComplete();
                        return;
                    }

                    if (list.size() < 1)
                    {
                        emitter.onNext(list);
                        emitter.onComplete();
                        return;
                    }

                    emitter.onNext(list);
                    emitter.onComplete();
                }
                catch (Exception e)
                {
                    emitter.onError(new Throwable("error occurred"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<JSONArray>()
                {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception
                    {
                        if (onQueryInterface != null)
                        {
                            onQueryInterface.onQueryOver(jsonArray);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Auth failures show the auth page and do not reach onQueryError.
                        if (throwable instanceof AuthTokenException)
                        {
                            showAuthErrorActivity(throwable.getMessage());
                            return;
                        }

                        if (onQueryInterface != null)
                        {
                            onQueryInterface.onQueryError(throwable);
                        }
                    }
                });
    }

    /**
     * Synchronized on the manager, like updateBindStatus and getBindStatus, so status writes and
     * reads do not interleave; a user missing from the cache is ignored.
     */
    private synchronized void setBindStatus(String account, String loginType, String type, int bindStatus)
    {
        BasicUserInfo currentUser = findUser(account, loginType, type);
        if (currentUser != null)
        {
            currentUser.bindStatus = bindStatus;
        }
    }


    private void emitAuthTokenError(ObservableEmitter emitter, String message)
    {
        emitter.onError(new AuthTokenException(message));
    }

    /*
     * 删除绑定成功后，重新绑定当前交易账户
     */
    public void unboundAccount(final BasicUserInfo currentUser, final String bindID)
    {
        if (currentUser == null)
        {
            return;
        }

        Observable.create(new ObservableOnSubscribe<BasicUserInfo>()
        {
            @Override
            public void subscribe(ObservableEmitter<BasicUserInfo> emitter) throws Exception
            {
                // A null reply means sendRequest already signalled the error, so the subscriber's
                // error branch handles the UI.
                if (sendRequest(CloudTradeInterface.deleteBinding(bindID), null, "delete", emitter, currentUser) == null) return;

                emitter.onNext(currentUser);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(unbindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<BasicUserInfo>()
                {
                    @Override
                    public void accept(BasicUserInfo userInfo) throws Exception
                    {
                        postBindingAsync(userInfo);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        dismissProgress();
                        if (throwable instanceof AuthTokenException)
                        {
                            showAuthErrorActivity(throwable.getMessage());
                            return;
                        }

                        if (!TextUtils.isEmpty(throwable.getMessage()))
                        {
                            showErrorActivity(throwable.getMessage());
                            PbLog.e(throwable.getMessage());
                        }
                    }
                }, new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Marks the user in progress, posts the binding and requires a non-empty bindID in the reply.
     * It then marks the user BINDED_STATUS and stores the bindID on the cached instance. Only
     * onComplete is emitted, so the onNext consumer never receives a value; the completion action
     * shows the toast, dismisses the progress page and fires the one-shot listener.
     */
    private void postBindingAsync(final BasicUserInfo currentUser)
    {
        Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception
            {
                updateBindStatus(currentUser, BindStatus.BIND_IN_PROCESS);

                JSONObject result = sendRequest(CloudTradeInterface.postBinding(), CloudTradeInterface.getBindingParam(currentUser), "post", emitter, currentUser);
                if (result == null)
                {
                    return;
                }

                String bindID = result.getAsString("bindID");
                if (TextUtils.isEmpty(bindID))
                {
                    updateBindStatus(currentUser, BindStatus.GET_EMPTY_BINDID);
                    emitter.onError(new Throwable("绑定错误:bindID is empty"));
                    return;
                }

                updateBindStatus(currentUser, BindStatus.BINDED_STATUS);

                // Goes through setBindId rather than assigning the field, because currentUser may
                // be a parceled copy from the popup.
                setBindId(currentUser, bindID);

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(unbindExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<String>()
                {
                    @Override
                    public void accept(String bindID) throws Exception
                    {
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        dismissProgress();
                        if (throwable instanceof AuthTokenException)
                        {
                            showAuthErrorActivity(throwable.getMessage());
                            return;
                        }

                        if (!TextUtils.isEmpty(throwable.getMessage()))
                        {
                            showErrorActivity(throwable.getMessage());
                            PbLog.e(throwable.getMessage());
                        }
                    }
                }, new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        if (bindingListener == null)
                        {
                            return;
                        }
                        bindingListener.onBindingComplete();
                        bindingListener = null;
                    }
                });
    }

    /**
     * Writes the bindID to the cached instance that matches the given record; nothing happens when
     * it is not cached.
     */
    private void setBindId(BasicUserInfo user, String bindID)
    {
        BasicUserInfo bui = findUser(user);
        if (bui == null) return;
        bui.bindId = bindID;
    }

    /**
     * Parameters arrive as loginType, type, account and are reordered for markUnbound. The work
     * runs on bindExecutor rather than on the caller's thread.
     */
    public void onSuccessfulUnbound(String loginType, String type, String account)
    {
        bindExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                markUnbound(account, loginType, type);
            }
        });
    }

    /**
     * Clears the bindId and records USER_CANCEL, but leaves isUserCanceled false, so a later bind
     * attempt is not blocked by the cancel check.
     */
    private void markUnbound(String account, String loginType, String type)
    {
        BasicUserInfo user = findUser(account, loginType, type);
        if (user == null) return;
        user.bindId = "";
        user.bindStatus = BindStatus.USER_CANCEL;
    }

    /**
     * 获取当前交易用户的绑定信息
     */
    public BasicUserInfo getUser()
    {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser == null) return null;
        return findUser(currentUser.getAccount(), currentUser.getLoginType(), currentUser.getAccountType());
    }


    /**
     * Dismisses the progress page even when the user is null. The flag is set on the given
     * instance, while the status is written to the cached instance through updateBindStatus.
     */
    public void onUserCancel(BasicUserInfo currentUser)
    {
        dismissProgress();
        if (currentUser == null)
        {
            return;
        }
        currentUser.isUserCanceled = true;
        updateBindStatus(currentUser, BindStatus.USER_CANCEL);
    }


    /**
     * Checks only the cloud registration state; whether a trade user is logged in is checked
     * separately through getCurrentUser.
     */
    private boolean isLoggedIn()
    {
        return !PbRegisterDataManager.getInstance().isVisitorWithoutToken();
    }

    public boolean isCloudActivated()
    {
        return cloudActivated;
    }

    /**
     * Returns the current user's bindId. It gives "" when there is no trade user or no cache
     * entry, and null for a cached user that was never bound, since bindId starts null.
     */
    public String getUserId()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null)
        {
            return "";
        }
        return getUserId(user.getAccount(), user.getLoginType(), user.getAccountType());
    }

    public String getUserId(String account, String loginType, String type)
    {
        final BasicUserInfo user = findUser(account, loginType, type);
        if (user == null)
        {
            return "";
        }
        return user.bindId;
    }

    /**
     * Passes the current user's own login type, or null when nobody is logged in to trade.
     */
    public synchronized int getBindStatus()
    {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        return getBindStatus(user == null ? null : user.getLoginType());
    }

    /**
     * Checks in order: visitor without token gives -1, no trade user gives -2, no cached set for
     * loginType gives -6, no matching entry gives -7, otherwise the stored status. The argument
     * only selects the set; the match still uses the current user's login type, so passing another
     * type gives USER_NOT_IN_MAP.
     */
    public synchronized int getBindStatus(String loginType)
    {

        if (!isLoggedIn())
        {
            return BindStatus.VISITOR_NO_TOKEN;
        }

        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();

        if (currentUser == null)
        {
            return BindStatus.NO_TRADER_LOGIN;
        }

        LinkedHashSet<BasicUserInfo> basicUserInfos = getUsersOfLoginType(loginType);
        if (PbCloudUtils.isEmpty(basicUserInfos)) return BindStatus.USER_MAP_EMPTY;

        for (BasicUserInfo basicUserInfo : basicUserInfos)
        {
            if (basicUserInfo == null) continue;
            if (currentUser.getAccountType().equalsIgnoreCase(basicUserInfo.type) &&
                    currentUser.getAccount().equalsIgnoreCase(basicUserInfo.tradeAccount) &&
                    currentUser.getLoginType().equalsIgnoreCase(basicUserInfo.loginType))
            {
                return basicUserInfo.bindStatus;
            }
        }

        return BindStatus.USER_NOT_IN_MAP;
    }

    /**
     * Returns the map's own set, so changes made to it change the cache; returns null when that
     * login type was never cached.
     */
    public LinkedHashSet<BasicUserInfo> getUsersOfLoginType(String loginTypeId)
    {
        return boundUsers.get(loginTypeId);
    }


    /**
     * Resolves the cached instance by identity fields, so callers may pass a copy; null is
     * ignored. The lock is re-entered in setBindStatus.
     */
    private synchronized void updateBindStatus(BasicUserInfo user, int status)
    {
        if (user != null)
            setBindStatus(user.tradeAccount, user.loginType, user.type, status);
    }

    /**
     * Builds a fresh record from the global cloud-certify data and the current trade user. The
     * password starts empty and is filled by encryptPassword. LinkedHashSet.add keeps an existing
     * equal element, so the old one is removed first. The new object then replaces it, moves to
     * the end of the iteration order, and resets bindStatus, bindId and isUserCanceled.
     */
    private void cacheCurrentUser()
    {
        String userid = PbSTD.LongtoString(PbGlobalData.getInstance().getCloudCertifyUserId());
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        String orgId = PbGlobalData.getInstance().getJGID();
        String marketAccount = PbGlobalData.getInstance().getLoginName();
        String OS = PbGlobalData.getInstance().getAndroidInfo();

        final String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();

        final PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        String account = currentUser == null ? "" : currentUser.getAccount();
        String type = currentUser == null ? "" : currentUser.getAccountType();
        final int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        String seatNumber = currentUser == null ? "" : currentUser.getXwlb();

        final BasicUserInfo basicUserInfo = new BasicUserInfo(token, orgId, userid, marketAccount, OS, loginType, account, type, currentCid, "", seatNumber);

        LinkedHashSet<BasicUserInfo> userInfos = boundUsers.get(loginType);
        if (userInfos == null)
        {
            userInfos = new LinkedHashSet<>();
            boundUsers.put(loginType, userInfos);
        }
        if (userInfos.contains(basicUserInfo))
        {
            userInfos.remove(basicUserInfo);
        }
        userInfos.add(basicUserInfo);
    }

    /**
     * queryUnTriggerAlert delivers a list of PbCodeInfo, and queryUnDoneZSZY delivers the raw
     * JSONArray of pending entries.
     */
    public interface OnQueryInterface
    {
        void onQueryOver(List<Object> codeInfos);

        void onQueryError(Throwable throwable);
    }

    /**
     * Called after any bind-query error, with the silent value that was given to
     * startBindingAccount.
     */
    public interface OnQueryBoundAccountError
    {
        void onQueryError(boolean dismissQueryEnabled);
    }


    /**
     * Values held in BasicUserInfo.bindStatus or returned by getBindStatus. Negative values are
     * failures or states; 0 and 1 are bound and in progress. NO_TRADER_LOGIN, USER_MAP_EMPTY and
     * USER_NOT_IN_MAP are only computed by getBindStatus and never stored.
     */
    public interface BindStatus
    {
        int VISITOR_NO_TOKEN = -1; //未注册用户
        int NO_TRADER_LOGIN = -2;//未登录交易
        int BIND_EEROR = -3;
        int USER_USERID_ZERO = -4;
        int USER_CANCEL = -5; //用户取消
        int USER_MAP_EMPTY = -6;
        int USER_NOT_IN_MAP = -7;
        int PUBKEY_EMPTY = -8;
        int USER_PWD_EMPTY = -9;
        int CONN_EMPTY = -10;
        int CONN_INTERRUPT = -11;
        int RESPONSE_EMPTY = -12;
        int RETURN_CODE_NOT_OK = -13;
        int GET_EMPTY_BINDID = -14;
        int CURRENT_TRADE_ACCOUNT_NOT_BIND_ACCOUNT = -15;
        int AUTH_TOKEN_EXPIRED = -18;
        int BINDED_STATUS = 0;//交易已经绑定
        int BIND_IN_PROCESS = 1;//交易正在绑定中
    }

    /**
     * Raised into the emitter by sendRequest when the server returns code "401"; subscribers test
     * for it with instanceof to choose the auth error page.
     */
    class AuthTokenException extends Throwable
    {
        public AuthTokenException(String message)
        {
            super(message);
        }
    }


    /**
     * Writes under PbMobile/CloudTradeDebug/ on the SD card directory, creating the folders when
     * missing, and adds ".txt" to the given name. The file is overwritten, not appended.
     * Exceptions are printed and ignored, and the writer is closed through PbCloudUtils.close in
     * every case.
     */
    private void writeDebugFile(String fileName, String fileContent)
    {
        String path = PbFileService.getSDCardDirectory() + "/PbMobile/CloudTradeDebug/"; //文件夹路径
        File pathFile = new File(path);
        if (!pathFile.exists())
        {
            pathFile.mkdirs();
        }
        File file = new File(pathFile, fileName + ".txt");

        BufferedWriter buffw = null;
        try
        {
            buffw = new BufferedWriter(new FileWriter(file));
            for (char item : fileContent.toCharArray())
            {
                buffw.append(item);
            }
            buffw.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            PbCloudUtils.close(buffw);
        }
    }
}
