/*
 * Contract for a layout whose content can be expanded or collapsed; switchExpanding toggles
 * between the two, and the single registered listener hears the start and end of each transition.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

/**
 * 可展开列表的布局: 展开/收起内容, 动画期间 isContentExpanding 为 true
 */
public interface IExpandingListLayout
{
    void expandContent();

    void collapseContent();

    void switchExpanding();

    boolean isContentExpanded();

    boolean isContentExpanding();

    void setOnExpandingFinishedListener(OnExpandingListener listener);

    interface OnExpandingListener
    {
        void onExpandingStart();

        void onExpandingEnd();

        void onCollapseStart();

        void onCollapseEnd();
    }
}
