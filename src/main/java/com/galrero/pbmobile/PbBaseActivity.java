/*
 * Shared base for the app's screens: onCreate registers a connectivity receiver that reports back
 * through getNewConnectState and pushes the activity onto PbActivityStack; onDestroy unregisters
 * the receiver and removes the activity again. Subclasses hook in through onPreCreated and
 * onSuccessfulCreate, which onCreate calls in that order around the setup. onResume attaches
 * mBaseHandler to the UI listener registered for mPagerId and to several manager singletons, and
 * onPause detaches it, so callbacks reach whichever page is in front. The class also switches
 * fragments by hiding and showing them, and shows order notices in a top popup that closes itself
 * after 4 seconds. It can also show a risk-notice dialog and launch another app, or offer its
 * download link.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbOneStockMarketDetailActivity;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.qualerex.PbQualerexManager;
import com.galrero.uimanager.data.fingerprint.PbFingerPrintManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbBaseActivity extends FragmentActivity implements PbBroadCastReceiver.NetworkConnectListener
{
    private static final String TAG = "BaseActivity";

    public PbCHScrollView mTouchView;
    /**
     * Default -1 until a subclass assigns it.
     */
    protected int      mOwner         = -1;
    protected int      mReceiver      = -1;
    /**
     * Key under which PbUIManager registers this page as top and looks up its UI listener;
     * subclasses set it before onResume runs.
     */
    protected int	  mPagerId		 = 0;
    /**
     * Stays null unless a subclass creates it; onResume hands this same reference to the UI
     * listener and the manager singletons.
     */
    protected Handler  mBaseHandler   = null;
    protected List<PbCHScrollView> mHScrollViews=new ArrayList<>();
    protected List<PbCHScrollView> mSelfHScollViews=new ArrayList<>();

    PbBroadCastReceiver networkReceiver;

    private PopupWindow popupWindow = null;
    TextView popMsgView;
    ImageView closeButton;
    /**
     * Created lazily by the popup methods to post the 4-second dismiss; onDestroy clears its
     * pending callbacks.
     */
    private Handler popupHandler = null;
    /**
     * Cached by onResume and onPause; regHandler and unRegHandler act on whatever this held at the
     * last of those calls.
     */
    private PbUIListener uiListener;
    /**
     * Computed in onResume and reused in onPause so both monitor calls report the same page name.
     */
    private String pageTitle;

    @Override
    public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

        // Runs before the receiver is registered or the activity is stacked, so subclasses can
        // prepare state that onSuccessfulCreate relies on.
        onPreCreated();

        // 1、添加网络监听
        IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver=new PbBroadCastReceiver();
        // Must be matched by unregisterReceiver in onDestroy, which nulls the field so it is
        // unregistered at most once.
        registerReceiver(networkReceiver, filter);
        // 接受网络返回
        networkReceiver.setNetworkConnectListener(this);
		PbActivityStack.getInstance().addActivity(this);
        // Called last, so the activity is already on PbActivityStack when subclass setup runs.
        onSuccessfulCreate(bundle);

    }
    @Override
    public void getNewConnectState(boolean connect) {
    }

    @Override
    public final void onSaveInstanceState(Bundle outState){
    	// 不保存页面状态
    }

    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onPreCreated(){

    }

    /**
     * 关闭所有页面并重新进入启动页
     */
    public void onAppRestore() {
        // Clears every stacked activity first; the startup screen is then launched from this one,
        // which finishes itself last.
        PbActivityStack.getInstance().finishAllActivity();
        Intent intent=new Intent(this, PbStartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    /**
     * Subclasses that override this and still want the push-service registration must call super.
     */
    public void onSuccessfulCreate(Bundle savedInstanceState)
    {
        // 初始化信鸽服务
        PbYTZSystemParamManager.getInstance().registerXg();
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewByIdAutoCast(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public void finish()
    {
        // Takes the activity off the stack as soon as it is asked to finish, before onDestroy
        // runs.
        PbActivityStack.getInstance().remove(this);
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            // A long press on the menu key is logged and consumed; a short press falls through to
            // the default handling.
            if (!event.isLongPress())
            {
                return super.onKeyDown(keyCode, event);
            }
            else
            {
                PbLog.i(TAG, "menu long press");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //----------fragment
    /**
     * fragment管理实例
     * */
    private FragmentManager fragmentManager = null;
    /**
     * 当前显示的Fragment
     * */
    protected Fragment mCurrentFragment = null;

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshPageTitle();
        // Registration happens before the listener lookup, which uses the same mPagerId key.
        PbUIManager.getInstance().registerTop(mPagerId);
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
        {
            uiListener.regHandler(mBaseHandler);
        }
        // Each manager now posts to this page's handler; onPause resets most of them to null so no
        // messages reach a page in the background.
        PbUpgradeManager.getInstance().setUIHandler(mBaseHandler);//升级模块
        PbRegisterManager.getInstance().setUIHandler(mBaseHandler);//注册功能模块
        PbJYDataManager.getInstance().setHandler(mBaseHandler);//交易帐户管理类
        PbQualerexManager.getInstance().setUIHandler(mBaseHandler, this);
        PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler, this);
    }

    /**
     * Re-attaches mBaseHandler through the listener cached by the last onResume or onPause;
     * nothing happens while that listener is null.
     */
    public void regHandler()
    {
        if (uiListener != null)
        {
            uiListener.regHandler(mBaseHandler);
        }
    }

    public void unRegHandler()
    {
        if (uiListener != null)
        {
            uiListener.regHandler(null);
        }
    }

    /**
     * 获取并缓存用于百度统计的页面名称
     */
    private void refreshPageTitle() {
        // The class name is the fallback title when the page has no header title view.
        pageTitle = this.getClass().getName();
        TextView tv = null;
        // The two market-detail screens put their title in a different header view, so another id
        // is looked up for them.
        if(this instanceof com.galrero.pbmobile.stockdetail.PbMarketDetailActivity
                || this instanceof com.galrero.pbmobile.stockdetail.PbOneStockMarketDetailActivity ){
            tv = (TextView) findViewById(R.id.tv_llayout_middle_up);
        }
        else{
            tv = (TextView) findViewById(R.id.tv_public_head_middle_name);
        }
        if (tv != null){
            pageTitle = tv.getText().toString();
        }
        PbBaiduMonitor.switchMonitorPage(true, this, pageTitle);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        PbBaiduMonitor.switchMonitorPage(false, this, pageTitle);
        // The listener is fetched again rather than reusing the cached one, in case the
        // registration for mPagerId changed while the page was visible.
        uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (uiListener != null)
        {
            uiListener.unRegHandler();
        }
        PbUpgradeManager.getInstance().setUIHandler(null);
        PbRegisterManager.getInstance().setUIHandler(null);
        PbQualerexManager.getInstance().setUIHandler(null, null);
        PbFingerPrintManager.getInstance().setUIHandler(null, null);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Guards against unregistering twice, which would throw IllegalArgumentException.
        if(networkReceiver != null) { //防止异常未注册退出的情况
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        PbActivityStack.getInstance().removeActivity(this);
        // Dismissing here keeps the popup from outliving its window, and removing queued callbacks
        // keeps delayed dismisses from running after destruction.
        if (this.popupWindow!=null){
            this.popupWindow.dismiss();
        }
        if (this.popupHandler!=null){
            this.popupHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Looks up the "PbModuleHQ" module through the platform controller and returns -1 when none is
     * found; otherwise it returns whatever HQUnSubscribe returns.
     */
    protected int pauseHQSubscribe(int xml_id, int alias_id, int timeout, String remark) {
        PbModuleObject tmpObject = new PbModuleObject();
        if (tmpObject.mModuleObj == null) {
            PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, tmpObject);
        }
        if (tmpObject.mModuleObj == null) {
            return -1;
        }
        PbHQService pbHQService = (PbHQService) tmpObject.mModuleObj;
        return pbHQService.HQUnSubscribe(xml_id, alias_id, timeout, remark);
    }

    /**
     * 添加横纵向滚动view
     *
     * @param hsc
     */
    public void addHViews(final PbCHScrollView hsc)
    {

    }

    /**
     * 横向滚动view滚动回调，默认不处理
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {

    }

    /**
     * 替换Activity容器中的Fragment
     *
     * @param newFragment
     *            要隐藏的Fragment
     * @param originalFragment
     *            要显示的Fragment
     * @param containerId
     *            容器号
     * @param args
     */
    protected void turnToFragment(Fragment newFragment, Fragment originalFragment, int containerId, Bundle args) {
        // With nothing to hide, this only shows or adds originalFragment.
        if (newFragment == null) {
            showFragment(containerId, originalFragment);
            mCurrentFragment = originalFragment;
            return;
        }


        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String thisFragmentName = newFragment.getClass().getName();
        String toFragmentName = originalFragment.getClass().getName();

        // Both fragments are of the same class (compared case-insensitively), so the call does
        // nothing.
        if (thisFragmentName.equalsIgnoreCase(toFragmentName)) {
            return;
        }

        // Merges into the bundle originalFragment already holds, so that fragment must have had
        // arguments set before.
        if (args != null && !args.isEmpty()) {
            originalFragment.getArguments().putAll(args);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Flushes earlier commits so that isAdded below reflects them and the fragment is not
        // added twice.
        fragmentManager.executePendingTransactions();

        if (!originalFragment.isAdded()) {
            // The class name becomes the fragment tag, so it can later be found with
            // findFragmentByTag.
            fragmentTransaction.hide(newFragment).add(containerId, originalFragment, toFragmentName);
        }
        else {
            fragmentTransaction.hide(newFragment).show(originalFragment);
        }
        mCurrentFragment = originalFragment;

        // State loss is tolerated, which fits with onSaveInstanceState saving nothing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示容器中的fragment
     *
     * @param containerId
     * @param fragment
     */
    private void showFragment(int containerId, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String data=fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        }
        else {
            fragmentTransaction.add(containerId, fragment,data);
        }
        mCurrentFragment = fragment;
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 交易委托消息悬浮窗文字
     *
     * @param jsonObject 交易委托信息合并推送
     * @return
     */
    private String buildEntrustNotice(JSONObject jsonObject) {
        String buySaleString;
        int market;
        String wtztString = PbViewTools.getWtztName(jsonObject.getAsString("156")); //委托状态
        String fzcode = jsonObject.getAsString("63");
        String market_trade = jsonObject.getAsString("54");

        StringBuffer realCode = new StringBuffer();
        StringBuffer realName = new StringBuffer();
        // Converts the trade market and code into the quote market and code; realCode and realName
        // are filled as output buffers.
        market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market_trade, fzcode, realCode, realName);

        String displayName = jsonObject.getAsString("64");
        // Display name priority is the converted value from realName, then field 64, then field
        // 63.
        if (realName != null && !realName.toString().isEmpty()) {
            displayName = realName.toString();
        }
        if (displayName == null || displayName.isEmpty()) {
            displayName = jsonObject.getAsString("63");
        }
        /* 委托价格 */
        String wtjg = jsonObject.getAsString("129");
        wtjg = PbSTD.subZeroAndDot(wtjg);
        String pbyw = jsonObject.getAsString("40");//报单类型
        // The market is narrowed to short for the name-table lookup, which decides whether the
        // contract is a future or a future option.
        PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short)market);
        boolean isQh = false;
        if (nameTable != null){
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, market, realCode.toString());
            if (item != null)
            {
                // 期货或期货期权
                if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)||PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag))
                {
                    isQh = true;
                }
            }
        }
        // Futures show 市价 when field 40 is "1"; other contracts show it when field 127 starts with
        // a byte that is neither '0' nor 0x00.
        if (isQh){
            if (null != pbyw
                    && pbyw.equalsIgnoreCase(String.valueOf('1'))){
                wtjg = "市价";
            }
        }else{
            String jgcd=jsonObject.getAsString("127");
            if (jgcd != null && jgcd.getBytes().length>0
                    &&jgcd.getBytes()[0] != '0'
                    && jgcd.getBytes()[0] != (byte)0x00){
                wtjg = "市价";
            }
        }
        /* 买卖标志 */
        int kpjz01 = 0;
        String kpjz = jsonObject.getAsString("112");
        // kpjz01 becomes 1 only when field 112 parses as 0 (buy); any other value, including
        // unparsable text, counts as sell.
        if (PbSTD.StringToValue(kpjz) == 0) //0-买入 1-卖出
        {
            kpjz01 = 1;
        }

        /** 开平标志<br>
         * 0=开仓 <br>
         * 1=平仓 <br>
         * 2=平今 */
        int khlx01 = 1;
        String khlx = jsonObject.getAsString("117");
        float khlxValue = PbSTD.StringToValue(khlx);
        // khlx01 stays 1 only for open (0); close (1) and close-today (2) set it to 0, and
        // khlxValue keeps 2 to pick the 平今 wording.
        if (khlxValue != 0)
        {
            khlx01 = 0;
        }

        /** 行权标志<br>
         * 0=正常买卖<br>
         * 1=行权(只限期权)<br>
         * 2=放弃(只限期权) */
        String xqbz = jsonObject.getAsString("261");
        float xqbz01 = PbSTD.StringToValue(xqbz);
        /** 是否备兑指令 */
        String sfbd = jsonObject.getAsString("130");
        int sfbd01 = (int) PbSTD.StringToValue(sfbd);
        final String isBDZL = String.valueOf(sfbd01);
        // Exercise (261=1) or abandon (261=2) wording applies only when the open/close flag is not
        // open; otherwise buy/sell wording is used.
        if (xqbz01 == 1 && khlx01 == 0) {
            if (sfbd01 == 0) {
                buySaleString = "放弃自动行权";
            }else{
                buySaleString = "行权";
            }
        } else if (xqbz01 == 2 && khlx01 == 0) {
            buySaleString = "放弃行权";
        } else if (kpjz01 != 0) {
            if (khlx01 != 0) {
                buySaleString = "买开";
            } else {
                buySaleString = "买平";
                if (khlxValue == 2) {
                    buySaleString = "买入平今";
                }
            }
        } else {
            if (khlx01 != 0) {
                buySaleString = "卖开";
            } else {
                buySaleString = "卖平";
                if (khlxValue == 2) {
                    buySaleString = "卖出平今";
                }
            }
        }

        String entrust_no = jsonObject.getAsString("65");

        String string;
        // Normal orders include the price; exercise notices leave it out, and 放弃自动行权 also leaves
        // out the quantity part.
        if (xqbz01 == 0){
            string = wtztString + "(" + displayName + "," + wtjg + "," + buySaleString + isBDZL + "手" + ","
                    + "委托号:" + entrust_no +")";
        }else{
            if (buySaleString.equals("放弃自动行权")) {
                string = wtztString + "(" + displayName + "," +  buySaleString + ","
                        + "委托号:" + entrust_no + ")";
            }else {
                string = wtztString + "(" + displayName + ","  + buySaleString  + isBDZL + "手" + ","
                        + "委托号:" + entrust_no + ")";
            }
        }

        return string;
    }

    /**
     * 显示委托通知悬浮窗，4秒后自动关闭
     * @param msg
     * @param dataSCID
     */
    public void processPopWindow(final String msg, final int dataSCID) {
        // 先判断是否开启委托通知
        if (!isSupportWtMsgNotice(dataSCID))
            return;

        // Empty or null text is ignored even when notices are enabled.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // A popup that is already showing is reused: only its text changes, and another 4-second
        // dismiss is queued.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            if (this.popMsgView != null) {
                this.popMsgView.setText(msg);
            }
            if (this.popupHandler == null) {
                this.popupHandler = new Handler();
            }
            this.popupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopupFromString();
                }
            }, 4000);
            return;
        }

        this.popupWindow = new PopupWindow(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pb_pop_push_msg, null);
        this.popMsgView = (TextView) view.findViewById(R.id.qh_pop_msg);
        this.closeButton = (ImageView) view.findViewById(R.id.pop_hb_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopCloseClicked(v);
            }
        });
        int viewTop = 0;

        Rect viewRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        // The top of the visible frame is used as the y offset, so the popup sits just below the
        // status bar.
        viewTop = viewRect.top;

        // Used as the x offset. Example: at density 3.0, Dp2Px(5) gives 15.5, truncated to 15 px.
        int marginRight = Dp2Px(this, 5);

        popupWindow.setContentView(view);

        // The popup is one pixel taller than the page header (height plus one, truncated to int)
        // and spans the full width.
        float height = getResources().getDimension(R.dimen.pb_public_head_height);


        this.popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.popupWindow.setHeight((int) (height + 1));
        this.popMsgView.setText(msg);
        // Not focusable, so the activity keeps key and back handling while the popup is visible.
        this.popupWindow.setFocusable(false);


        if (this == null)
            return;
        // Showing a popup over a destroyed activity's window would fail, so the method stops here.
        if (this.isDestroyed())
            return;

        View parent = this.getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, marginRight, viewTop);

        if (this.popupHandler == null) {
            this.popupHandler = new Handler();
        }

        this.popupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopupFromDelay();
            }
        }, 4000);
    }

    private void dismissPopupFromString() {
        this.popupWindow.dismiss();
    }

    private void onPopCloseClicked(View view) {
        this.popupWindow.dismiss();
    }

    private void dismissPopupFromDelay() {
        this.popupWindow.dismiss();
    }

    /**
     * Same flow as the text variant, but the message comes from buildEntrustNotice applied to the
     * first element of the "data" array; any further elements are ignored.
     */
    public void processPopWindow(final JSONObject jsonObject, final int dataSCID) {

        //先判断该机型支持交易委托通知功能的处理
        if (!isSupportWtMsgNotice(dataSCID)) {
            return;
        }

        if (jsonObject == null)
            return;

        JSONArray dataArray = (JSONArray) jsonObject.get("data");
        // A missing or empty "data" array shows nothing.
        if (null != dataArray && dataArray.size() > 0) {
                JSONObject entrustJson = (JSONObject) dataArray.get(0);
                if (this.popupWindow != null && this.popupWindow.isShowing()) {
                    String msg = buildEntrustNotice(entrustJson);
                    if (this.popMsgView != null) {
                        this.popMsgView.setText(msg);
                    }
                    if (this.popupHandler == null) {
                        this.popupHandler = new Handler();
                    }
                    this.popupHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopupFromJson();
                        }
                    }, 4000);
                    return;
                }

                this.popupWindow = new PopupWindow(this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.pb_pop_push_msg, null);
                this.popMsgView = (TextView) view.findViewById(R.id.qh_pop_msg);
                this.closeButton = (ImageView) view.findViewById(R.id.pop_hb_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                int viewTop = 0;

                Rect viewRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
                viewTop = viewRect.top;

                int marginRight = Dp2Px(this, 5);

                popupWindow.setContentView(view);

                float height = getResources().getDimension(R.dimen.pb_public_head_height);


                this.popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
                this.popupWindow.setHeight((int) (height + 1));

                String msg = buildEntrustNotice(entrustJson);
                this.popMsgView.setText(msg);
                this.popupWindow.setFocusable(false);


                if (this == null)
                    return;
                if (this.isDestroyed())
                    return;

                View parent = this.getWindow().getDecorView();
                popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, marginRight, viewTop);

                if (this.popupHandler == null) {
                    this.popupHandler = new Handler();
                }

                this.popupHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopupFromPush();
                    }
                }, 4000);
        }
    }

    private void dismissPopupFromJson() {
        this.popupWindow.dismiss();
    }

    private void dismissPopupFromPush() {
        this.popupWindow.dismiss();
    }

    /**
     * Joins field 190 of every "data" element with no separator and skips elements where it is
     * missing.
     */
    public void processPushNoticeDialog(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONArray jsonArray = (JSONArray)jsonObject.get("data");
        if (jsonArray == null || jsonArray.size() <= 0) {
            return;
        }

        StringBuilder msgBuilder = new StringBuilder();
        for (Object object: jsonArray) {
            JSONObject child = (JSONObject)object;
            String data = child.getAsString("190");

            if (data != null) {
                msgBuilder.append(data);
            }
        }
        // The dialog is attached to the activity at the top of PbActivityStack, not necessarily
        // this one.
        Activity cc = PbActivityStack.getInstance().currentActivity();
        PbAlertDialog dialog = new PbAlertDialog(cc).builder();
        dialog.setTitle("风险提示通知");
        dialog.setMsg(msgBuilder.toString());
        // The dialog cannot be dismissed by back or an outside touch; only the confirm button
        // closes it, and its listener adds no further action.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();

    }

    /**
     * Only futures ("8") and options ("6") logins can show notices, each following its own
     * preference, which defaults to true; a null, empty or other login type returns false.
     */
    public boolean isSupportWtMsgNotice(final int dataSCID) {
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(dataSCID);
        if (loginType != null) {
            if (loginType.isEmpty()) {
                return false;
            }

            if (loginType.equalsIgnoreCase("8")) {
                // 期货
                return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
            }
            else if (loginType.equalsIgnoreCase("6")) {
                // 期权
                return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            }

            return false;
        }
        return false;
    }

    public int Dp2Px(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 2dp at density 1.5 gives 3.0 +
        // 0.5, truncated to 3.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the package name and download link configured for the account-opening app in
     * PbGlobalData.
     */
    protected void procZqOpenAccount() {
        doWithThirdApp(PbGlobalData.getInstance().getStockApp().packageName,
                "开户APP未安装，是否前往下载！",
                PbGlobalData.getInstance().getStockApp().downloadUrl);
    }

    protected void doWithThirdApp(String packageName, String cueString, String downloadUrl) {
        // All three strings must be non-empty; otherwise the call returns quietly without any
        // prompt.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }

        if (cueString == null || cueString.isEmpty()) {
            return;
        }

        if (downloadUrl == null) {
            return;
        }

        if (downloadUrl.isEmpty()) {
            return;
        }

        PackageManager packageManager = this.getPackageManager();
        // A non-null launch intent means the package is installed, so it is started and no prompt
        // is shown.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            this.startActivity(intent);
            return;
        }

        PbAlertDialog dialog = new PbAlertDialog(this).builder();
        dialog.setTitle("提示");
        dialog.setMsg(cueString);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The download link opens with a VIEW intent; if no app can handle it, the
                // exception is only printed.
                Uri content_url = Uri.parse(downloadUrl);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();

    }
}
