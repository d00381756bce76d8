/*
 * Holds one quick-trade button. Text, background, colour and size are applied when the menu window
 * is built, while menuId is read on every click and every lookup.
 */
package com.galrero.pbmobile.customui;

/**
 * 快捷交易菜单的一个按钮: 文字、背景、点击时回调的菜单号、文字颜色和字号(dp)
 */
public class PbQuickTradeMenuItem {
    public String menuText;
    public int menuBGId;
    public int menuId;
    public int menuTextColor;
    public float menuTextSize;
}
