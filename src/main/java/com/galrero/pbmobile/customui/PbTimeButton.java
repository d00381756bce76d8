/*
 * The button registers itself as its own click listener and keeps the page's listener separately.
 * On each click it runs the page's listener first. If the work flag is then set, it disables
 * itself and ticks once a second on the view's message queue, showing the remaining whole seconds
 * followed by textAfter. When the count reaches zero it restores textBefore and re-enables itself.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮: 点击时先交给页面的点击监听, 页面以 setWorkFlag(true) 表示已发出请求,
 * 此时按钮不可点并倒计时("N秒后重新获取"), 计时结束恢复为 textBefore.
 */
public class PbTimeButton extends Button implements View.OnClickListener {

    /**
     * Countdown length in milliseconds; 60 s by default.
     */
    private long lenght = 60000;
    private String textAfter = "";
    private String textBefore = "";
    private boolean workFlag;
    private long remainMillis;
    private View.OnClickListener clickListener;
    private final Runnable tickRunnable = this::tick;

    public PbTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once here. The overridden setOnClickListener below only stores the page's
        // listener, so this handler stays in place.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Checked after the page's listener, so that listener must call setWorkFlag before it
        // returns for this click to start a count.
        if (workFlag) {
            setEnabled(false);
            remainMillis = lenght;
            tick();
        }
    }

    private void tick() {
        // With length 3000 the button shows 3, 2 and 1 a second apart, then textBefore, and is
        // enabled again 3 s after the click.
        if (remainMillis <= 0) {
            setText(textBefore);
            setEnabled(true);
            return;
        }
        // Uses integer division, so a length that is not whole seconds shows floored values: 2500
        // shows 2, 1 and 0 before restoring.
        setText(remainMillis / 1000 + textAfter);
        remainMillis -= 1000;
        postDelayed(tickRunnable, 1000);
    }

    public PbTimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public PbTimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        setText(textBefore);
        return this;
    }

    /**
     * 倒计时时长(毫秒)
     */
    public PbTimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    /**
     * 本次点击是否开始倒计时
     */
    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so it does not run on a detached view.
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
