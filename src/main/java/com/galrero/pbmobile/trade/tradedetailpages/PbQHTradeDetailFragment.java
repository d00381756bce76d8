/*
 * Hosts the futures trade detail screen. initData builds a PbQhSelfView into the self area,
 * attaches the expanding manager to the root view, listens to the tab RadioGroup and shows the
 * first of three child fragments. showPage switches children by hiding the current one and showing
 * or adding the chosen one, so each child is created once and kept alive with its state. The
 * expand and collapse interface methods all forward to one FutureExpandingLayoutManager. Owner,
 * pager and receiver IDs are all PAGE_QH_DETAIL.
 */
package com.galrero.pbmobile.trade.tradedetailpages;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;

/**
 * 期货交易明细页: 上方自选期货合约, 下方持仓/委托/成交面板; 面板可向上展开盖住自选合约.
 * 委托和成交页用本页的Handler接收数据.
 */
public class PbQHTradeDetailFragment extends PbTradeBaseFragment<PbQHTradeDetailFragment.DetailViewHolder>
        implements IExpandingListLayout, RadioGroup.OnCheckedChangeListener
{
    private final FutureExpandingLayoutManager expandingManager = new FutureExpandingLayoutManager();
    /**
     * The order is fixed: indexes 0, 1 and 2 match the three radio ids handled in
     * onCheckedChanged. The instances live as long as this fragment, so a page that is switched
     * away from keeps its state.
     */
    private final Fragment[] pages = {new PbQHTradeStockFragment(), new PbQHTradeEntrustFragment(),
            new PbQHTradeDealingsFragment()};
    private PbQhSelfView selfView;
    /**
     * -1 means no page is shown yet, so the first showPage call has nothing to hide.
     */
    private int currentPage = -1;

    @Override
    public void initData()
    {
        super.initData();
        selfView = new PbQhSelfView(mActivity, mBaseHandler);
        ((ViewGroup) viewHolder.findViewById(R.id.llayout_qh_self)).addView(selfView);
        expandingManager.init(viewHolder.rootView);
        RadioGroup tabs = (RadioGroup) viewHolder.findViewById(R.id.rg_qh_detail);
        tabs.setOnCheckedChangeListener(this);
        // currentPage is still -1 here, so this call always runs and adds page 0.
        showPage(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // selfView is only created in initData, so onResume relies on initData having run before
        // it.
        selfView.setupLayoutListener();
        selfView.updateData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_qh_detail_cc)
        {
            showPage(0);
        } else if (checkedId == R.id.rb_qh_detail_wt)
        {
            showPage(1);
        } else if (checkedId == R.id.rb_qh_detail_cj)
        {
            showPage(2);
        }
    }

    private void showPage(int index)
    {
        // Checking the tab that is already shown does nothing, so no empty transaction is built.
        if (index == currentPage)
        {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Skipped on the first call, when currentPage is -1 and no page has been added yet.
        if (currentPage >= 0)
        {
            transaction.hide(pages[currentPage]);
        }
        // A page added before is only shown again, so the same fragment is never added to the
        // container twice.
        if (pages[index].isAdded())
        {
            transaction.show(pages[index]);
        } else
        {
            transaction.add(R.id.flayout_qh_detail_page, pages[index]);
        }
        currentPage = index;
        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved; in that case the switch may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void expandContent()
    {
        expandingManager.expandContent();
    }

    @Override
    public void collapseContent()
    {
        expandingManager.collapseContent();
    }

    @Override
    public void switchExpanding()
    {
        expandingManager.switchExpanding();
    }

    @Override
    public boolean isContentExpanded()
    {
        return expandingManager.isContentExpanded();
    }

    @Override
    public boolean isContentExpanding()
    {
        return expandingManager.isContentExpanding();
    }

    @Override
    public void setOnExpandingFinishedListener(OnExpandingListener listener)
    {
        expandingManager.setOnExpandingFinishedListener(listener);
    }

    @Override
    protected int getOwner()
    {
        return PbTradeDetailActivity.PAGE_QH_DETAIL;
    }

    @Override
    protected int getPagerId()
    {
        return PbTradeDetailActivity.PAGE_QH_DETAIL;
    }

    @Override
    protected int getReceiver()
    {
        return PbTradeDetailActivity.PAGE_QH_DETAIL;
    }

    @Override
    protected DetailViewHolder getViewHolder()
    {
        return new DetailViewHolder(getActivity());
    }

    public static class DetailViewHolder extends BaseViewHolder<Context>
    {
        public DetailViewHolder(Context context)
        {
            super(context);
        }

        @Override
        protected void assignViews(View rootView)
        {
        }

        @Override
        protected int getViewResId()
        {
            return R.layout.pb_qh_trade_detail_fragment;
        }
    }
}
