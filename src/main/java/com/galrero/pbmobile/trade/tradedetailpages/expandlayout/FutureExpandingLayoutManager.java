/*
 * Animates a content ViewGroup in a RelativeLayout so that it slides upward over the views above
 * it and back down again. init must run first: it looks up views by the ids in the config, wires
 * the button to toggle, and uses one-shot layout listeners to record the content's first bounds
 * and the distance it travels. Each animation moves the content's top edge frame by frame through
 * a 0-to-extraHeight animator. When an animation ends, a BELOW rule re-anchors the content so
 * later layout passes keep the new position. The expanded and expanding flags back the query
 * methods, and the listener gets start and end callbacks.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FutureExpandingLayoutManager implements IExpandingListLayout
{
    /**
     * Supplies every view id, button background, duration and interpolator used here.
     */
    private final BaseConfig config = new FutureConfig();

    private View expandButton;
    private ViewGroup expandingContent;
    /**
     * Views that are disabled while the content is expanded; null when the config lists none.
     */
    private View[] viewsToDisable;

    // the listener to indicate the expanding status
    private IExpandingListLayout.OnExpandingListener expandingListener;

    // distance the expanding content travels when it expands or collapses
    private int extraHeight = 0;

    // overall bounds of the expanding content
    private final int[] contentBounds = new int[4];

    // flag of the expanding status
    private boolean expanded = false;

    // flag whether in expanding|collapsing status
    private boolean expanding = false;

    /**
     * Does nothing for a null root, which leaves the views unset, so expanding afterwards would
     * fail on the null button.
     */
    public void init(final View root)
    {
        if (root == null)
        {
            return;
        }

        if (config.ViewsNeedToBeDisabled != null && config.ViewsNeedToBeDisabled.length > 0)
        {
            viewsToDisable = new View[config.ViewsNeedToBeDisabled.length];
            for (int i = 0; i < viewsToDisable.length; i++)
            {
                viewsToDisable[i] = root.findViewById(config.ViewsNeedToBeDisabled[i]);
            }
        }

        // The cast requires the content id to name a ViewGroup.
        expandingContent = (ViewGroup) root.findViewById(config.expandingContentId);
        expandButton = root.findViewById(config.btnExpanding);
        expandButton.setOnClickListener(this::onExpandButtonClicked);

        expandingContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Only the first layout is captured, because the listener removes itself, so
                // contentBounds keeps the content's original resting position.
                contentBounds[0] = expandingContent.getLeft();
                contentBounds[1] = expandingContent.getTop();
                contentBounds[2] = expandingContent.getRight();
                contentBounds[3] = expandingContent.getBottom();
                expandingContent.removeOnLayoutChangeListener(this);
            }
        });

        // The anchor heights are summed here so the root listener can subtract them from the
        // travel distance.
        for (int id : config.heightCounting)
        {
            View anchor = root.findViewById(id);
            anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    // Children are laid out before their parent, so these listeners add their
                    // heights before the root's listener reads the total.
                    extraHeight += v.getHeight();
                    v.removeOnLayoutChangeListener(this);
                }
            });
            // Before the first measure pass this adds 0, so the listener supplies the real height.
            extraHeight += anchor.getMeasuredHeight();
        }

        // compute the expanding distance once the root is laid out
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Example: root 1000, anchors 100 + 50, content 300 gives extraHeight = 1000 - 150
                // - 300 = 550. The field changes here from a running sum into the travel distance.
                extraHeight = root.getHeight() - extraHeight - expandingContent.getHeight();
                root.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void onExpandButtonClicked(View v)
    {
        switchExpanding();
    }

    /**
     * 显示展开内容
     */
    @Override
    public void expandContent()
    {
        startExpandAnimation();
    }

    /**
     * 隐藏展开内容
     */
    @Override
    public void collapseContent()
    {
        startCollapseAnimation();
    }

    private void startExpandAnimation()
    {
        // Makes a repeated expand a no-op, but expanded flips only at the end, so this does not
        // block a second call during the animation; only the disabled button does.
        if (expanded)
        {
            return;
        }

        // This is the same array, not a copy, so the bounds recorded at first layout are used.
        final int[] bounds = contentBounds;
        ValueAnimator va = createAnimator();
        va.addUpdateListener(animation -> applyExpandFrame(bounds, animation));

        va.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                expanded = true;
                setContentBelow(config.afterExpandBelow);
                expandButton.setBackground(expandingContent.getResources().getDrawable(config.btnBackgroundBeforeExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                expanding = false;
                notifyExpanding(false);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                // Measures the content taller by extraHeight before any frame moves, so its
                // children lay out at the expanded size.
                measureContent(extraHeight);
                expanding = true;
                expandButton.setClickable(false);
                expandButton.setEnabled(false);
                // These views stay disabled for as long as the content is expanded and are enabled
                // again only when a collapse ends.
                setViewsEnabled(false);
                notifyExpanding(true);
            }
        });
        va.start();
    }

    private void applyExpandFrame(int[] bounds, ValueAnimator animation)
    {
        Integer value = (Integer) animation.getAnimatedValue();
        // The bottom stays fixed while the top rises. Example: an original top of 600 and an
        // extraHeight of 400 move the top from 600 to 200.
        expandingContent.layout(bounds[0], bounds[1] - value, bounds[2], bounds[3]);
        expandingContent.invalidate();
    }

    private void setViewsEnabled(boolean isEnable)
    {
        if (viewsToDisable == null || viewsToDisable.length < 1)
        {
            return;
        }
        for (View v : viewsToDisable)
        {
            v.setEnabled(isEnable);
            v.setClickable(isEnable);
        }
    }

    private void startCollapseAnimation()
    {
        if (!expanded)
        {
            return;
        }
        // The current top is taken as the start point. In the example above it is 200, and frames
        // run from 200 + 0 up to 200 + 400 = 600, back to the original top.
        final int shift = expandingContent.getTop();
        final int[] bounds = contentBounds;
        ValueAnimator va = createAnimator();
        va.addUpdateListener(animation -> applyCollapseFrame(bounds, shift, animation));
        va.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                expanding = true;
                expandButton.setClickable(false);
                expandButton.setEnabled(false);
                notifyCollapsing(true);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                expanded = false;
                // Puts the anchor back to its collapsed target so the next layout pass keeps the
                // content in its resting position.
                setContentBelow(config.beforeExpandBelow);
                expandButton.setBackground(expandingContent.getResources().getDrawable(config.btnBackgroundAfterExpanding));
                expandButton.setEnabled(true);
                expandButton.setClickable(true);
                setViewsEnabled(true);
                expanding = false;
                notifyCollapsing(false);
            }
        });
        va.start();
    }

    private void applyCollapseFrame(int[] bounds, int shift, ValueAnimator animation)
    {
        Integer value = (Integer) animation.getAnimatedValue();
        expandingContent.layout(bounds[0], shift + value, bounds[2], bounds[3]);
        expandingContent.invalidate();
    }

    @NonNull
    private ValueAnimator createAnimator()
    {
        // Both directions use the same 0-to-extraHeight range; the frame methods decide the
        // direction from it.
        ValueAnimator va = ValueAnimator.ofInt(0, extraHeight);
        va.setDuration(config.ANIMATION_DURATION);
        va.setInterpolator(config.ANIMATION_INTERPOLATOR);
        return va;
    }

    /**
     * Callbacks are skipped silently when no listener has been set.
     */
    private void notifyExpanding(boolean isStart)
    {
        if (expandingListener == null)
        {
            return;
        }
        if (isStart)
        {
            expandingListener.onExpandingStart();
        } else
        {
            expandingListener.onExpandingEnd();
        }
    }

    private void notifyCollapsing(boolean isStart)
    {
        if (expandingListener == null)
        {
            return;
        }
        if (isStart)
        {
            expandingListener.onCollapseStart();
        } else
        {
            expandingListener.onCollapseEnd();
        }
    }

    @Override
    public void switchExpanding()
    {
        // The button is disabled during animations, so a toggle from it always starts from a
        // settled state.
        if (expanded)
        {
            collapseContent();
        } else
        {
            expandContent();
        }
    }

    /**
     * 是否显示展开内容
     */
    @Override
    public boolean isContentExpanded()
    {
        return expanded;
    }

    /**
     * 是否动画执行中
     */
    @Override
    public boolean isContentExpanding()
    {
        return expanding;
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener listener)
    {
        expandingListener = listener;
    }

    private void measureContent(int increasedHeight)
    {
        int height = increasedHeight + expandingContent.getHeight();
        int width = expandingContent.getWidth();
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // The height is exact, at the current height plus the increase, while the width may be at
        // most the current width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        expandingContent.measure(widthSpec, heightSpec);
    }

    private void setContentBelow(int viewId)
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) expandingContent.getLayoutParams();
        // RelativeLayout keeps one anchor for each rule verb, so this replaces any earlier BELOW
        // anchor; requestLayout then applies it in the next pass.
        lp.addRule(RelativeLayout.BELOW, viewId);
        expandingContent.setLayoutParams(lp);
        expandingContent.requestLayout();
    }
}
