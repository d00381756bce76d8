/*
 * Holds the settings an expanding layout reads: the resource IDs of the views involved, where the
 * content sits before and after expanding, the button background for each state, and the animation
 * duration and interpolator, which default to 300 and a decelerate interpolator.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 展开布局的配置: 各控件的ID, 展开前后内容所在的位置, 按钮背景和动画参数
 */
public abstract class BaseConfig
{
    public long ANIMATION_DURATION = 300;
    public TimeInterpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();

    /** 展开时禁用的控件 */
    public int[] ViewsNeedToBeDisabled;
    /** 展开的内容 */
    public int expandingContentId;
    /** 展开/收起按钮 */
    public int btnExpanding;
    /** 展开后仍然显示在内容上方的控件 */
    public int[] heightCounting;
    /** 展开后内容位于其下的控件 */
    public int afterExpandBelow;
    /** 收起后内容位于其下的控件 */
    public int beforeExpandBelow;
    /** 展开后的按钮背景(点击即收起) */
    public int btnBackgroundBeforeExpanding;
    /** 收起后的按钮背景(点击即展开) */
    public int btnBackgroundAfterExpanding;
}
