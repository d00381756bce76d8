/*
 * Lists entrusted orders and lets the user cancel one. On resume or on becoming visible it sets
 * the handler and requests the order list. Replies with function 6019 fill the adapter; 6022
 * replies show a toast and re-request the list a second later. A MSG_CANCEL_TRANSACTION message
 * carrying a row position in arg1 opens a confirmation dialog built from that row of the cached
 * list, and confirming sends the cancel request. A separate progress dialog has a 10-second
 * timeout that posts message 2001 through the same handler.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters.StockEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//股票委托查询界面
public class PbZQTradeWTFragment extends PbTradeBaseFragment<StockEntrustViewHolder> {

    private PbAlertDialog confirmDialog;
    private int drwtRequestId;
    /**
     * 256 slots, but only slot 12 is written, holding the id of the latest cancel request.
     */
    private int[] requestCodeCounts = new int[256];
    private Dialog progressDialog;
    /**
     * Pending timeout for the progress dialog, or null when none; closeCircleProgress cancels and
     * clears it.
     */
    Timer progressTimer;
    boolean pendingRefresh;
    private StockEntrustAdapter entrustAdapter;

    @Override
    public void initData() {
        super.initData();
        entrustAdapter = new StockEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(entrustAdapter);
    }

    private int requestDrwt() {
        return PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onDataAllReturn(JSONObject pinfo, int hasNext, int sessionId, int nFuncNo, int nRequestID, int nReserved1, int nReserved2) {
        // 当日委托查询返回
        if (nFuncNo == 6019) {
            // Reads the cached order data instead of pinfo; a null result returns early and leaves
            // the list as it was.
            JSONObject drwtInfo = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (drwtInfo == null)
                return;
            JSONArray drwtArray = (JSONArray) drwtInfo.get("data");
            entrustAdapter.setResultData(drwtArray);
        }

        // 撤单返回
        if (nFuncNo == 6022) {
            Toast toast;
            // A negative nReserved2 counts as failure, and the text under pinfo key "2" is shown.
            // Either way the list is re-requested 1000 ms later.
            if (nReserved2 < 0) {
                String errMsg = pinfo.getAsString("2");
                toast = Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT);
            }
            toast.show();
            post(() -> refreshDrwtList(), 1000);
        }
    }

    /**
     * Unlike requestDrwt in the lifecycle callbacks, the returned request id is not stored.
     */
    private void refreshDrwtList() {
        PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestDrwt();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestDrwt();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject pinfo, int hasNext, int nReqID, int nFuncNo, int nRequestID, int nReserved1, int nReserved2) {
        final int what = msg.what;
        switch (what) {
            case OptionCancelTransactionListener.MSG_CANCEL_TRANSACTION: {
                showWithdrawDialog(msg.arg1);
                break;
            }
        }
    }

    /**
     * position indexes the cached order data, which must exist because its size is read without a
     * null check; an out-of-range position returns without a dialog.
     */
    private void showWithdrawDialog(int position) {
        PbTradeLocalRecord myRecord = new PbTradeLocalRecord();
        JSONArray drwtArray = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        if (position >= drwtArray.size()) {
            return;
        }
        JSONObject drwtObj = (JSONObject) drwtArray.get(position);
        if (drwtObj == null) {
            return;
        }
        String stockName = drwtObj.getAsString("64");
        myRecord.mStockCode = drwtObj.getAsString("63");
        myRecord.mWTBH = drwtObj.getAsString("65");
        myRecord.mWTSHJ = drwtObj.getAsString("160");
        myRecord.mGDZH = drwtObj.getAsString("52");
        myRecord.mMarketCode = drwtObj.getAsString("54");
        myRecord.mXWH = drwtObj.getAsString("161");
        myRecord.mXDXW = drwtObj.getAsString("162");
        myRecord.mWTZT = drwtObj.getAsString("156");
        myRecord.mWTZTMC = drwtObj.getAsString("157");
        myRecord.mBiaodiCode = drwtObj.getAsString("121");
        myRecord.mBiaodiMC = drwtObj.getAsString("122");
        myRecord.mWTPrice = drwtObj.getAsString("129");

        // Cancellable quantity is ordered minus filled. A null or empty value counts as 0 and
        // values are truncated to int: "500" and "200" give "300", and both missing give "0".
        String drwtSlStr = drwtObj.getAsString("130");
        String cjslStr = drwtObj.getAsString("113");
        int drwtSl = 0;
        if (drwtSlStr != null) {
            if (drwtSlStr.length() == 0) {
                drwtSlStr = "0";
            }
            drwtSl = (int) PbSTD.StringToValue(drwtSlStr);
        }
        int cjSl = 0;
        if (cjslStr != null) {
            if (cjslStr.length() == 0) {
                cjslStr = "0";
            }
            cjSl = (int) PbSTD.StringToValue(cjslStr);
        }
        // 可撤数量 = 委托数量 - 成交数量
        myRecord.mWTSL = String.valueOf(drwtSl - cjSl);

        // The dialog is reused: an existing one is dismissed and cleared before being refilled,
        // and only the first call builds it.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        } else {
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }

        confirmDialog.clear();

        // Labels and values alternate, six pairs making twelve strings for setSelfDefinedTenTxt.
        ArrayList<String> itemText = new ArrayList<>();
        itemText.add("委托编号:");
        itemText.add(myRecord.mWTBH);
        itemText.add("委托时间:");
        itemText.add(myRecord.mWTSHJ);
        itemText.add("委托状态:");
        itemText.add(myRecord.mWTZTMC);
        itemText.add("股票名称:");
        itemText.add(stockName);
        itemText.add("委托价格:");
        itemText.add(myRecord.mWTPrice);
        itemText.add("撤单数量:");
        itemText.add(myRecord.mWTSL);
        confirmDialog.setTitle("撤单确认").setSelfDefinedTenTxt(itemText)
                .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", v -> {
            requestCodeCounts[12] =
                    PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, myRecord.mWTBH, myRecord.mWTSHJ,
                            myRecord.mGDZH, myRecord.mMarketCode, myRecord.mStockCode, myRecord.mXWH, myRecord.mXDXW, null);
            confirmDialog.reSetSelfDefinedTenTxt();
        }).setNegativeButton("取消", v -> {

        }).show();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any previous timer and dialog are closed first, so at most one timeout is pending. If the
     * dialog is not closed within 10 s, the timer thread sends error -10000 through
     * dispatchNetMsg.
     */
    public void showCircleProgress(final int reqID, final int hasNext, final int contract) {
        closeCircleProgress();

        if (progressDialog == null) {
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        progressTimer = new Timer();// 10秒后超时处理
        progressTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                dispatchNetMsg(-10000, reqID, hasNext, contract);
            }

        }, 10 * 1000);
    }

    /**
     * Builds a what=2001 message whose Bundle carries empty data plus err, owner, recver and
     * reservId; nothing is sent when the handler is null.
     */
    public void dispatchNetMsg(int err, int owner, int receiver, int reservId) {
        if (mBaseHandler != null) {
            Message msg = mBaseHandler.obtainMessage();
            msg.what = 2001;
            Bundle bl = new Bundle();
            bl.putString("data", "");
            bl.putInt("err", err);
            bl.putInt("owner", owner);
            bl.putInt("recver", receiver);
            bl.putInt("reservId", reservId);
            msg.setData(bl);
            mBaseHandler.sendMessage(msg);
        }
    }

    /**
     * Cancelling the timer stops a later timeout from firing. The dialog is dropped only if it is
     * showing, so the next showCircleProgress builds a fresh one; a hidden dialog is kept and
     * reused.
     */
    public void closeCircleProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected StockEntrustViewHolder getViewHolder() {
        return new StockEntrustViewHolder(getContext());
    }

    public void selfUpdate() {

    }

    @Override
    protected int getOwner() {
        return 902103;
    }

    @Override
    protected int getReceiver() {
        return 902103;
    }

    @Override
    protected int getPagerId() {
        return 902103;
    }
}
