/*
 * New-share subscription page. initData registers the handler and queries the quotas (9119), the
 * subscribable list (9118) and today's records (9120). Replies come back through onMessage, which
 * fills the two arrays the list adapters share. setQuota stamps each share with SGSL, the smaller
 * of its own limit and its market's quota. The button sends one 9117 order per checked row, then
 * re-queries both lists.
 */
package com.galrero.pbmobile.trade;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgListViewAdapter;
import com.galrero.pbmobile.trade.adapter.PbXgsgSgsgListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购: 可申购新股列表(勾选后申购, 数量为申购上限与账户额度中较小者)和当日申购记录
 */
public class PbXgsgFragment extends PbBaseFragment implements View.OnClickListener {
    /** 可申购新股 */
    public static final int FUNC_XGLB = 9118;
    /** 新股申购额度: 每个市场一行, 54 市场, 563 额度 */
    public static final int FUNC_XGED = 9119;
    /** 当日申购记录 */
    public static final int FUNC_SGJL = 9120;
    /** 新股申购委托 */
    public static final int FUNC_XGSG = 9117;

    /**
     * These arrays are shared with the adapters and only ever refilled in place. onClick reads
     * each row's SGCHECK and SGSL.
     */
    private final JSONArray shares = new JSONArray();
    private final JSONArray records = new JSONArray();
    private PbXgsgListViewAdapter sharesAdapter;
    private PbXgsgSgsgListViewAdapter recordsAdapter;
    private Button subscribeButton;

    @Override
    public View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_xgsg_sg_fragment, null);
        mPagerId = 802121;
        mOwner = mPagerId;
        mReceiver = mPagerId;
        mBaseHandler = new PbHandler() {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
        sharesAdapter = new PbXgsgListViewAdapter(mActivity, shares, mBaseHandler);
        recordsAdapter = new PbXgsgSgsgListViewAdapter(mActivity, records, mBaseHandler);
        ((ListView) view.findViewById(R.id.lv_xgsg_sg)).setAdapter(sharesAdapter);
        ((ListView) view.findViewById(R.id.lv_xgsg_sgsg)).setAdapter(recordsAdapter);
        subscribeButton = (Button) view.findViewById(R.id.btn_xgsg_sg);
        subscribeButton.setOnClickListener(this);
        // The button stays disabled until a 100020 message with arg1 1 arrives.
        subscribeButton.setEnabled(false);
        return view;
    }

    @Override
    public void initData() {
        // The handler is registered before the three queries go out, so none of their replies is
        // missed.
        PbUIManager.getInstance().getUIListener(mOwner).regHandler(mBaseHandler);
        query(FUNC_XGED);
        query(FUNC_XGLB);
        query(FUNC_SGJL);
    }

    private void query(int function) {
        PbJYDataManager jy = PbJYDataManager.getInstance();
        jy.Request_ListQuery(function, mOwner, mReceiver, jy.getCurrentCid(), "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_xgsg_sg) {
            return;
        }
        PbJYDataManager jy = PbJYDataManager.getInstance();
        PbTradeData data = jy.getCurrentTradeData();
        if (data == null) {
            return;
        }
        // Sends one order per row whose SGCHECK is "1"; if no row is checked, nothing is sent. The
        // shareholder account and seat are looked up from the row's market in field 54.
        for (Object o : shares) {
            JSONObject share = (JSONObject) o;
            if (!"1".equals(share.getAsString("SGCHECK"))) {
                continue;
            }
            String market = share.getAsString("54");
            jy.Request_XGSG(data.cid, mOwner, mReceiver, market, share.getAsString("512"), '0', '0',
                    share.getAsString("562"), share.getAsString("SGSL"), data.GetGDZHFromMarket(market),
                    data.GetXWHFromMarket(market), 0, '0');
        }
    }

    private void onMessage(Message msg) {
        if (msg.what == 100020) {
            // arg1 of 1 enables the button; any other value disables it.
            subscribeButton.setEnabled(msg.arg1 == 1);
            return;
        }
        if (msg.what != 1000) {
            return;
        }
        JSONObject jData = (JSONObject) msg.getData().getSerializable("jData");
        if (jData == null) {
            return;
        }
        // This can be null. replace then empties the list, and setQuota(null) keeps the stored
        // quotas.
        JSONArray rows = (JSONArray) jData.get("data");
        switch (msg.getData().getInt("functionNO")) {
            case FUNC_XGED:
                setQuota(rows);
                break;
            case FUNC_XGLB:
                replace(shares, rows);
                // Quota and list replies may arrive in either order. Here the new rows get SGSL
                // from whatever quotas are stored, 0 if 9119 has not answered yet. The button is
                // disabled because the fresh rows carry no checks.
                setQuota(null);
                subscribeButton.setEnabled(false);
                sharesAdapter.notifyDataSetChanged();
                break;
            case FUNC_SGJL:
                replace(records, rows);
                recordsAdapter.notifyDataSetChanged();
                break;
            case FUNC_XGSG:
                Toast.makeText(mActivity, jData.getAsString("2"), Toast.LENGTH_SHORT).show();
                // Each submitted row gets its own reply, so three checked rows trigger three
                // refreshes.
                query(FUNC_XGLB);
                query(FUNC_SGJL);
                break;
        }
    }

    /**
     * These are the last reported quotas, 0 until the first 9119 reply. Every market other than
     * SZSE-A shares otherQuota, so if there are several such rows the last one wins.
     */
    private int szseQuota, otherQuota;

    /**
     * 额度 rows 为 null 时沿用上次的额度; 同时给每只新股记下要申购的数量 SGSL
     */
    private void setQuota(JSONArray rows) {
        if (rows != null) {
            for (Object o : rows) {
                JSONObject row = (JSONObject) o;
                int quota = PbSTD.StringToInt(row.getAsString("563"));
                if ("SZSE-A".equals(row.getAsString("54"))) {
                    szseQuota = quota;
                } else {
                    otherQuota = quota;
                }
            }
        }
        sharesAdapter.setEd(szseQuota, otherQuota);
        for (Object o : shares) {
            JSONObject share = (JSONObject) o;
            int max = PbSTD.StringToInt(share.getAsString("563"));
            int quota = "SZSE-A".equals(share.getAsString("54")) ? szseQuota : otherQuota;
            // Example: a share with 563 of 10000 and a market quota of 5000 gets SGSL "5000"; with
            // a quota of 0 it gets "0".
            share.put("SGSL", String.valueOf(Math.min(max, quota)));
        }
        sharesAdapter.notifyDataSetChanged();
    }

    /**
     * The array is cleared in place rather than replaced, because the adapters hold these same
     * array objects.
     */
    private static void replace(JSONArray target, JSONArray rows) {
        target.clear();
        if (rows != null) {
            target.addAll(rows);
        }
    }
}
