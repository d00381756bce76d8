package com.galrero.pbmobile.trade;

import android.view.View;

/**
 * 交易页面对话框按钮的点击监听, 即 View.OnClickListener
 */
public interface OnClickListener extends View.OnClickListener {
}
