/*
 * Shows the option entrust list and lets the user cancel an entrust from it. Each time the
 * fragment becomes visible, it points PbJYDataManager at mBaseHandler and calls Request_DRWT. A
 * response with function id 6019 then feeds the "data" array of GetDRWT into OptionEntrustAdapter.
 * A cancel message from a row carries the row position in arg1 and leads to showCancelDialog,
 * which sends Request_WTCD either at once or after a confirm dialog, then shows a progress dialog
 * with a timeout timer. A 6022 response sets responseReceived, closes the progress dialog, shows
 * the result and reloads the list; if the timer fires first, error -2000 is dispatched instead.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustViewHolder;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeBaseFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeWTFragment extends PbTradeBaseFragment<OptionEntrustViewHolder<Activity>> {

    private OptionEntrustAdapter adapter;
    /**
     * Id returned by the latest list request, overwritten on each refresh.
     */
    int drwtRequestId;

    private Dialog progressDialog;
    /**
     * Set false when the progress dialog opens and true when a 6022 response arrives; the timeout
     * task reads it to decide whether to dispatch the -2000 error.
     */
    private boolean responseReceived;
    /**
     * Timer behind the send timeout; a new one is created by each showProgress and cancelled by
     * dissmissProgress.
     */
    private Timer timeoutTimer = null;

    @Override
    protected OptionEntrustViewHolder getViewHolder() {
        return new OptionEntrustViewHolder<>(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter gets mBaseHandler so that the cancel listeners it creates on rows are built
        // with this fragment's handler.
        adapter = new OptionEntrustAdapter(getContext(), mBaseHandler);
        viewHolder.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible: register this fragment's handler with the shared
        // PbJYDataManager, so responses reach this fragment rather than whichever handler was set
        // last, then reload the list.
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestDrwt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips this; onHiddenChanged does the same work once the fragment is
        // shown.
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            drwtRequestId = requestDrwt();
        }
    }

    private int requestDrwt() {
        // Passes -1 as the first argument along with the fragment's owner and receiver ids, and
        // returns the request id.
        int drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1, mOwner, mReceiver);
        return drwtRequestId;
    }

    @Override
    protected int getOwner() {
        // getOwner, getReceiver and getPagerId all return this same value.
        return 902203;
    }

    @Override
    protected int getReceiver() {
        return 902203;
    }

    @Override
    protected int getPagerId() {
        return 902203;
    }

    @Override
    public void onDataAllReturn(JSONObject jsonObj, int owner, int receiver, int functionId, int pageId, int reservID,
                                final int nError) {
        // For 6019, the rows are read from the manager's stored GetDRWT result under key "data",
        // not from jsonObj.
        if (functionId == 6019) {
            JSONObject resultJson = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (resultJson != null) {
                JSONArray resultData = (JSONArray) resultJson.get("data");
                adapter.setResultData(resultData);
            }
        } else if (reservID == wtcdRequestId) {
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.dismiss();
        }
        // This is a separate if, not part of the chain above, so a 6022 response that matches
        // wtcdRequestId has already closed the alert dialog. Setting responseReceived before
        // dissmissProgress stops a timeout task that is already queued from dispatching -2000.
        if (functionId == 6022) {
            responseReceived = true;
            dissmissProgress();
            // Key "2" holds the text shown when nError is negative; otherwise a fixed "cancel
            // request sent" text is shown.
            String pbMessage = jsonObj.getAsString("2");
            if (nError < 0) {
                Toast.makeText(mActivity, pbMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity,"撤单请求已发送成功",Toast.LENGTH_SHORT).show();
            }
            // Reload the list after the cancel so the row's status updates; the reload is posted
            // rather than called inline.
            post(() -> {
                requestDrwt();
            });
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jsonObj, int owner, int receiver, int functionId, int pageId, int reservID, int errorCode) {
        switch (msg.what) {
            // arg1 is the row position in the GetDRWT data array.
            case OptionCancelTransactionListener.MSG_CANCEL_TRANSACTION:
                showCancelDialog(msg.arg1);
                break;
        }
    }

    /**
     * Request id of the last Request_WTCD, compared with reservID in onDataAllReturn.
     */
    private int wtcdRequestId;
    /**
     * One confirm dialog is reused across cancels and is created on first use.
     */
    private PbAlertDialog alertDialog;

    private void showCancelDialog(int position) {
        final PbTradeLocalRecord item = new PbTradeLocalRecord();
        JSONArray resultData = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        // A position past the end of the current array is ignored.
        if (position >= resultData.size()) return;
        JSONObject obj;
        obj = (JSONObject) resultData.get(position);
        if (obj == null) return;

        item.mStockCode = obj.getAsString("63");
        item.mMarketCode = obj.getAsString("54");

        StringBuffer hqCode = new StringBuffer();
        StringBuffer name = new StringBuffer();
        // Converts the trade market and code to quote form; only the name buffer is read here.
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(item.mMarketCode, item.mStockCode, hqCode, name);
        String names = name.toString();
        // The name comes from the converted name first, then from field "64". If both are empty,
        // it becomes "".
        if (names.isEmpty()) {
            names = obj.getAsString("64");   //合约名称
            if (TextUtils.isEmpty(names)) {
                names = "";
            }
        }
        item.mStockMC = names;
        // The fields copied into item are those passed to Request_WTCD, plus those shown in the
        // confirm dialog.
        item.mWTBH = obj.getAsString("65");
        item.mWTSHJ = obj.getAsString("160");//委托日期
        item.mGDZH = obj.getAsString("52");
        item.mXWH = obj.getAsString("161");
        item.mXDXW = obj.getAsString("162");
        item.mWTZT = obj.getAsString("156");
        item.mWTZTMC = obj.getAsString("157");
        item.mBiaodiCode = obj.getAsString("121");
        item.mBiaodiMC = obj.getAsString("122");

        item.mWTPrice = obj.getAsString("129");
        item.mKZZD = obj.getAsString("44");

        String wtsl = obj.getAsString("130");//委托数量
        String cjsl = obj.getAsString("113");//成交数量

        // A null or empty quantity counts as zero.
        if (wtsl == null) {
            wtsl = "0";
        } else if (wtsl.length() == 0) {
            wtsl = "0";
        }
        double dWTSL = PbSTD.StringToValue(wtsl);

        if (cjsl == null) {
            cjsl = "0";
        } else if (cjsl.length() == 0) {
            cjsl = "0";
        }
        double dCJSL = PbSTD.StringToValue(cjsl);
        // The cancel quantity is entrusted minus filled, each truncated to int first: "10" and "3"
        // give 7, and "10.5" with "3" also gives 7.
        int dCDSL = (int) dWTSL - (int) dCJSL;
        item.mWTSL = String.valueOf(dCDSL);


        // Any earlier dialog is dismissed and then clear() is called before the dialog is
        // refilled.
        if (alertDialog != null)
            alertDialog.dismiss();
        else
            alertDialog = new PbAlertDialog(getActivity()).builder();
        alertDialog.clear();
        // The setting defaults to true, so the confirm dialog is shown unless it has been turned
        // off; when it is off, the cancel is sent at once with no dialog.
        boolean set_xdxw = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!set_xdxw) {
            wtcdRequestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, item.mWTBH, item
                    .mWTSHJ, item.mGDZH, item.mMarketCode, item.mStockCode, item.mXWH, item.mXDXW, item.mKZZD);
            showProgress();
        } else {
            // Labels and values alternate in this list, giving six pairs for setSelfDefinedTenTxt.
            ArrayList<String> infos = new ArrayList<>();
            infos.add("委托编号:");
            infos.add(item.mWTBH);

            infos.add("委托日期:");
            infos.add(item.mWTSHJ);

            infos.add("委托状态:");
            infos.add(item.mWTZTMC);

            infos.add("合约名称:");
            infos.add(item.mStockMC);

            infos.add("委托价格:");
            infos.add(item.mWTPrice);

            infos.add("撤单数量:");
            infos.add(item.mWTSL);
            alertDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(infos)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wtcdRequestId = PbJYDataManager.getInstance().Request_WTCD(-1, mOwner, mReceiver, item.mWTBH, item
                                    .mWTSHJ, item.mGDZH, item.mMarketCode, item.mStockCode, item.mXWH, item.mXDXW, item.mKZZD);
                            alertDialog.reSetSelfDefinedTenTxt();
                            showProgress();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject jsonObj, int owner, int receiver, int functionId, int pageId,
                              int reservID, int errorCode) {
        // Key "2" of the response is shown if present; otherwise a fixed send-timeout text is
        // shown.
        String message = null;
        if (jsonObj != null) {
            message = jsonObj.getAsString("2");
        }
        if (message == null) {
            message = "发送数据超时";
        }
        final String finalMessage = message;
        // A new local dialog is built each time; it is separate from the alertDialog field used
        // for cancels.
        PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
        alertDialog.builder().setTitle("提示").setMsg(finalMessage).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    protected void showProgress() {
        // Stops any previous timer and dialog first so only one timeout is pending;
        // responseReceived is reset only after that.
        dissmissProgress();
        responseReceived = false;
        // dissmissProgress sets the field to null after dismissing a showing dialog, so a new
        // dialog is built here unless the old one was not showing.
        if (progressDialog == null) {
            // Built on the activity stack's current activity rather than on mActivity.
            Context context = PbActivityStack.getInstance().currentActivity();
            progressDialog = new Dialog(context, R.style.AlertDialogStyle);
            progressDialog.setContentView(R.layout.pb_send_loading);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        //添加超时机制
        if (null != timeoutTimer)
            timeoutTimer.cancel();
        timeoutTimer = null;
        timeoutTimer = new Timer();
        // The delay is getWtTimeout() seconds converted to milliseconds; for example, 30 gives
        // 30000.
        timeoutTimer.schedule(new TimerTask() {
                                  @Override
                                  public void run() {
                                      runOnUiThread(() -> {
                                          // Does nothing when the activity is gone, finishing or
                                          // destroyed.
                                          if (null != getActivity() && !getActivity().isFinishing()) {
                                              if (getActivity().isDestroyed()) {
                                                  return;
                                              }
                                              dissmissProgress();
                                              // Only a missing 6022 reply leads to -2000 being
                                              // dispatched through the PbHandler, together with
                                              // the current trade data's cid.
                                              if (!responseReceived) {
                                                  //超时后
                                                  PbTradeData pbTradeData = PbJYDataManager.
                                                          getInstance().getCurrentTradeData();
                                                  PbHandler baseHandler = (PbHandler) mBaseHandler;
                                                  baseHandler.dispatchNetMsg(
                                                          -2000,
                                                          mOwner, mReceiver, pbTradeData.cid);
                                              }
                                          }
                                      }, 500L);
                                  }
                              }
                , PbGlobalData.getInstance().getWtTimeout() * 1000);
    }

    protected void dissmissProgress() {
        // The timer is always cancelled; the dialog is torn down only while showing, and the field
        // is then set to null.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void dispatchNetMsg(int error, int owner, int recver, int cid) {
        // Packs the arguments into a what=2001 message on mBaseHandler, with an empty "data"
        // string and cid stored as reservId.
        Message msg = mBaseHandler.obtainMessage();
        msg.what = 2001;
        Bundle bundle = new Bundle();
        bundle.putString("data", "");
        bundle.putInt("err", error);
        bundle.putInt("owner", owner);
        bundle.putInt("recver", recver);
        bundle.putInt("reservId", cid);
        msg.setData(bundle);
        mBaseHandler.sendMessage(msg);
    }

    public void selfUpdate() {
        // Public refresh that re-sends the list request and stores the new request id.
        drwtRequestId = requestDrwt();
    }
}
