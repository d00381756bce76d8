/*
 * Shows the account's entrust list and refreshes it when matching trade pushes arrive or the page
 * becomes visible. Each show or visible resume calls Request_DRWT on PbJYDataManager and schedules
 * scheduleEntrustRefresh. That call pulls the list from EntrustDataManager on the worker thread
 * and sends it back as an entrustListMsg message. onOtherMsgReceived passes the list to the view
 * holder unless the parent expanding layout is animating, and the expand or collapse end callbacks
 * schedule another refresh. The fragment attaches to the parent fragment's handler in initData,
 * onResume and on show, and detaches on hide and destroy.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeEntrustFragment extends
        PbTradeDetailBaseFragment<EntrustViewHolder> {
    /**
     * The what value for the list messages this fragment sends to itself, matched in
     * onOtherMsgReceived.
     */
    private static final int entrustListMsg = -30001;

    /**
     * Holds the ids returned by Request_DRWT. Only slot 0 is written, and each new request
     * overwrites it.
     */
    private int[] requestIds;

    @Override
    public void initData()
    {
        super.initData();
        // Registering here replaces mBaseHandler with the parent's handler before the first
        // resume.
        registerListener();
        requestIds = new int[10];
    }

    private void registerListener()
    {
        // The parent must be a PbTradeBaseFragment, or the cast throws ClassCastException. The
        // assignment happens even when the parent's handler is not a TradeDetailHandler.
        mBaseHandler = ((PbTradeBaseFragment)getParentFragment()).mBaseHandler; // 设置Handler
        if (mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler) mBaseHandler).addOnMsgListeners(this);
        }
    }

    private void unregisterListener()
    {
        // Looks up the parent's handler again, because the base onDestroy has already set
        // mBaseHandler to null when onDestroy calls this.
        mBaseHandler = ((PbTradeBaseFragment)getParentFragment()).mBaseHandler; // 设置Handler
        if (mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler) mBaseHandler).removeMsgListeners(this);
        }
    }

    private void scheduleEntrustRefresh()
    {
        post(() -> fetchEntrustList());
    }

    private void fetchEntrustList()
    {
        JSONArray entrustList = EntrustDataManager.getInstance()
                .updateEntrustData();
        // There is no emptiness check here, so whatever updateEntrustData returns, including an
        // empty array, reaches setListData.
        sendMsg(entrustListMsg, entrustList);
    }

    @Override
    public void onOtherMsgReceived(Message msg, final JSONObject result, final int CmdID, final int sessionId, final int errorID, final int AckID, final int offset, final int totalcount)
    {
        switch (msg.what)
        {
            case entrustListMsg:
                final JSONArray dealInfo = (JSONArray) msg.obj;
                // Checked at delivery, because the layout may have started expanding after the
                // fetch was queued. The expand or collapse end callback fetches again.
                if (isPanelExpanding())
                {
                    return;
                }
                viewHolder.setListData(dealInfo);
                break;
        }
    }

    private boolean isPanelExpanding()
    {
        IExpandingListLayout listLayout = ExpandingUtils.getParentDelegate(getActivity());
        // Returns false when the activity has no expanding layout, so pages outside one always
        // update.
        return listLayout != null && listLayout.isContentExpanding();
    }

    @Override
    public void onDataPush(final JSONObject result, final int CmdID,
            final int sessionId, final int errorID, final int AckID, final int offset, final int totalcount)
    {

        // Command 90002 qualifies with errorID 56005, or with 56004 when result field "223" parses
        // to 1. A 56004 with any other value falls through to default and returns.
        switch (CmdID)
        {
        case 90002:
            switch (errorID)
            {
            case 56005:
                break;
            case 56004:
                if (PbSTD.StringToInt(result.getAsString("223"))==1) {
                    break;
                }
            default:
                return;
            }
            break;
        default:
            return;
        }

        if (isPanelExpanding())
            return;

        scheduleEntrustRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Uses the hidden argument. On show it issues a new Request_DRWT before scheduling the
        // local refresh from EntrustDataManager.
        if (!hidden)
        {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            registerListener();
            scheduleEntrustRefresh();
            registerExpandingListener();
        }
        else
        {
            unregisterListener();
        }
    }

    private void registerExpandingListener()
    {
        IExpandingListLayout listLayout = ExpandingUtils
                .getParentDelegate(getActivity());
        // The end callbacks make up for any list updates that were skipped while the panel was
        // animating.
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
                            scheduleEntrustRefresh();
                        }

                        @Override
                        public void onCollapseEnd()
                        {
                            scheduleEntrustRefresh();
                        }

                        @Override
                        public void onCollapseStart()
                        {

                        }
                    });
        }
    }

    @Override
    protected EntrustViewHolder getViewHolder()
    {
        return new EntrustViewHolder(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers first so that the EntrustListAdapter built on the next line receives the
        // parent's handler, not the one made in onCreate. A new adapter is built on every resume.
        registerListener();
        viewHolder.setEntrustListAdapter(new EntrustListAdapter(getActivity(), mBaseHandler));
        // A hidden page skips the request and the refresh; onHiddenChanged does them when the page
        // is shown.
        if (!isHidden())
        {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            scheduleEntrustRefresh();
            registerExpandingListener();
        }
    }

    @Override
    public void onPause()
    {
        // This class does not unregister on pause, so messages keep arriving until the page is
        // hidden or destroyed.
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs after the base class has nulled mBaseHandler, so unregisterListener looks up the
        // parent's handler itself.
        unregisterListener();
    }

    @Override
    protected int getOwner()
    {
        // The owner, page and receiver ids all share this one value.
        return 902302;
    }

    @Override
    protected int getPagerId()
    {
        return 902302;
    }

    @Override
    protected int getReceiver()
    {
        return 902302;
    }

    public void selfUpdate()
    {
        // Does nothing while mTrade is null. Otherwise it reissues the request, stores its id, and
        // gives the data manager this page's handler.
        if (mTrade != null)
        {
            requestIds[0] = PbJYDataManager.getInstance().Request_DRWT(
                    PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }
}
