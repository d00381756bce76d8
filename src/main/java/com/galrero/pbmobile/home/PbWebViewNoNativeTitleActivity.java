package com.galrero.pbmobile.home;

/**
 * 无原生标题栏的网页: 整页只有网页本身, 地址由 extras 的 url 给出(非 http 的为本地页面)
 */
public class PbWebViewNoNativeTitleActivity extends PbWebViewBaseActivity {
}
