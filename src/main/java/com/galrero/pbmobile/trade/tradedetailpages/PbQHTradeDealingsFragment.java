/*
 * Shows the deal list of the current account and keeps it current as trade pushes arrive. Several
 * things lead to scheduleDealRefresh: a matching push in onDataPush, a resume, the page being
 * shown again, or the end of an expand or collapse of the parent panel. scheduleDealRefresh runs
 * fetchDealList on the base class's single worker thread, and the fetched array comes back as a
 * dealListMsg message that onOtherMsgReceived hands to the adapter. While the activity's expanding
 * layout is animating, both the push path and the message path drop the update, and the expand or
 * collapse end callbacks refresh afterwards. Listening follows visibility: the page registers on
 * the parent fragment's handler when shown and unregisters when hidden, paused or destroyed.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeDealingsFragment extends
        PbTradeDetailBaseFragment<DealingsViewHolder> {

    /**
     * The what value for the fetched-list messages this fragment sends to itself through sendMsg,
     * matched in onOtherMsgReceived.
     */
    private static final int dealListMsg = -601;

    private DealListAdapter dealListAdapter;

    @Override
    public void initData()
    {
        super.initData();
        // The adapter is attached once here, and later refreshes only replace its data through
        // setResultData.
        dealListAdapter = new DealListAdapter(mActivity);
        viewHolder.setAdapter(dealListAdapter);
    }

    private void registerListener()
    {
        // Replaces the handler built in onCreate with the parent fragment's handler, so pushes and
        // this page's own messages pass through the parent's TradeDetailHandler. The parent must
        // be a PbTradeBaseFragment, or the cast throws ClassCastException.
        mBaseHandler = ((PbTradeBaseFragment)getParentFragment()).mBaseHandler; // 设置Handler
        if (mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    private void unregisterListener()
    {
        // Reads the parent's handler again instead of using mBaseHandler. By the time onDestroy
        // calls this, the base onDestroy has already set mBaseHandler to null.
        mBaseHandler = ((PbTradeBaseFragment)getParentFragment()).mBaseHandler; // 设置Handler
        if (mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }
    }

    private void registerExpandingListener()
    {
        IExpandingListLayout listLayout = ExpandingUtils
                .getParentDelegate(getActivity());
        // Sets the listener on each show. Refreshes at expand end and collapse end catch up on
        // updates that were dropped while the layout was moving.
        if (listLayout != null)
        {
            listLayout
                    .setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                        @Override
                        public void onExpandingStart()
                        {

                        }

                        @Override
                        public void onExpandingEnd()
                        {
                            scheduleDealRefresh();
                        }

                        @Override
                        public void onCollapseEnd()
                        {
                            scheduleDealRefresh();
                        }

                        @Override
                        public void onCollapseStart()
                        {

                        }
                    });
        }
    }

    @Override
    public void onDataPush(final JSONObject result, final int CmdID,
            final int sessionId, final int errorID, final int AckID, final int offset, final int totalcount)
    {
        // Only command 90002 can lead to a refresh. errorID 56006 always qualifies, and 56004
        // qualifies only when result field "223" parses to 3. Every other command or error returns
        // without work.
        switch (CmdID)
        {
        case 90002:
            switch (errorID)
            {
                case 56004:
                    if (PbSTD.StringToInt(result.getAsString("223"))==3) {
                        break;
                    }
                    return;
                case 56006:
                    break;
                default:
                    return;
            }
            break;
        default:
            return;
        }

        IExpandingListLayout listLayout = ExpandingUtils
                .getParentDelegate(getActivity());
        if (listLayout != null)
        {
            // A refresh during an expand animation is skipped, because onExpandingEnd or
            // onCollapseEnd schedules one when it finishes.
            if (listLayout.isContentExpanding())
                return;
        }

        scheduleDealRefresh();
    }

    @Override
    public void onOtherMsgReceived(Message msg, final JSONObject result, final int CmdID, final int sessionId, final int errorID, final int AckID, final int offset, final int totalcount)
    {
        switch (msg.what)
        {
            case dealListMsg:
                IExpandingListLayout listLayout = ExpandingUtils
                        .getParentDelegate(getActivity());
                // Checked again at delivery, because the layout may have started expanding after
                // the fetch was scheduled. The dropped list is fetched again when the animation
                // ends.
                if (listLayout != null)
                {
                    if (listLayout.isContentExpanding())
                        return;
                }
                dealListAdapter.setResultData((JSONArray) msg.obj);
                break;
        }

    }

    private void scheduleDealRefresh()
    {
        // Runs the DealDataManager fetch on the single worker thread, so several queued refreshes
        // run one after another, never at the same time.
        post(() -> fetchDealList());
    }

    private void fetchDealList()
    {
        JSONArray dealPersAcctData = DealDataManager.getInstance()
                .updateDealListData();
        // An empty result sends no message, so the adapter keeps showing the previous list.
        if (OptionStockUtils.isEmpty(dealPersAcctData))
            return;
        sendMsg(dealListMsg, dealPersAcctData);
    }


    @Override
    protected DealingsViewHolder getViewHolder()
    {
        return new DealingsViewHolder(getActivity());
    }

    public void selfUpdate()
    {
        // Requests the deal data for the current account, tagged with this page's owner and
        // receiver ids, then gives the data manager this page's handler.
        PbJYDataManager.getInstance().Request_DRCJ(
                PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    @Override
    protected int getOwner()
    {
        // The owner, page and receiver ids all share this one value.
        return 902303;
    }

    @Override
    protected int getPagerId()
    {
        return 902303;
    }

    @Override
    protected int getReceiver()
    {
        return 902303;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A page created hidden registers nothing here; onHiddenChanged does that work when the
        // page is shown.
        if (!isHidden())
        {
            registerListener();
            scheduleDealRefresh();
            registerExpandingListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Reads isHidden() rather than the argument; after super.onHiddenChanged both hold the
        // same value.
        if (!isHidden())
        {
            registerListener();
            scheduleDealRefresh();
            registerExpandingListener();
        }
        else
        {
            unregisterListener();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops listening while paused; onResume registers again if the page is visible.
        unregisterListener();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs after the base class has cleared and nulled mBaseHandler, which is why
        // unregisterListener looks up the parent's handler itself.
        unregisterListener();
    }

}
