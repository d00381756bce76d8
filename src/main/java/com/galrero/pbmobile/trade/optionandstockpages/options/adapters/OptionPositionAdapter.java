/*
 * Renders one row per option position. The base adapter walks the column configuration from
 * OptionListConfigs and asks getStringFromField for each field's text, while
 * onGetViewFinishedConvertingView fills the row's fixed widgets. Each item is expected to be a
 * JSONObject prepared by OptionDataManager.refreshPositionData, which writes the daysLeft,
 * daysExpression, dueDate, bdbz and mmbz values read here and recomputes 141, 1010 and 137. Fields
 * 141 and 1010 are colored by sign, 135 and 136 get a fixed color, 137 is plain text, and every
 * other field goes to the base adapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * The item type is Object because rows come from a JSONArray; each one is cast to JSONObject
 * before use.
 */
public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, OptionPositionListItem, Context> {
    public OptionPositionAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    @Override
    protected void onGetViewFinishedConvertingView(OptionPositionListItem view, @NonNull Object currentItem, int position, View convertView, ViewGroup parent) {
        super.onGetViewFinishedConvertingView(view, currentItem, position, convertView, parent);
        // daysLeft, bdbz and mmbz are stored as ints by refreshPositionData, so getAsNumber reads
        // them back directly.
        JSONObject object = (JSONObject) currentItem;
        view.setDaysLeft(object.getAsNumber("daysLeft").intValue(), object.getAsString("daysExpression"));
        view.setDueDate(object.getAsString("dueDate"));
        view.setBDBZ(object.getAsNumber("bdbz").intValue());
        view.setOptionType(object.getAsNumber("mmbz").intValue());
        // The guarantee view gets 152, which refreshPositionData empties when 125 equals 1, the
        // raw 112 and 125 values, and the bdbz drawable id.
        view.setGuarantee(
                object.getAsString("152"),
                object.getAsString("112"),
                object.getAsString("125"),
                object.getAsNumber("bdbz").intValue()
        );
    }

    @Override
    protected boolean onConfigTraversed(OptionPositionListItem view, JSONObject config, Object data, int position) {
        return false;
    }

    @Override
    protected void onListStopScrolling(OptionPositionListItem currentHorizontalScrollableHeaderFooter, @NonNull JSONObject objectInUse, List<String> leftFieldIDList, List<String> rightFieldIDList) {
        super.onListStopScrolling(currentHorizontalScrollableHeaderFooter, objectInUse, leftFieldIDList, rightFieldIDList);
    }

    @Override
    protected CharSequence getStringFromField(JSONObject item, String fieldID) {
        // Each recognised branch builds ss and colorSpan and falls through to the shared setSpan
        // at the end; 137 and unknown fields return early without a span.
        boolean bRed = false;
        SpannableString ss = null;
        ForegroundColorSpan colorSpan = null;
        // 1010 holds a percentage or "-", since refreshPositionData writes "-" when no percentage
        // applies. A positive value gets pb_color2, a leading "+", two digits and a trailing "%";
        // a negative value keeps its own sign and gets pb_color3; zero stays black.
        if ("1010".equals(fieldID)) {
            String content = item.getAsString(fieldID);
            if (!content.equals("-")) {
                double num = PbSTD.StringToDouble(content);
                int color = R.color.pb_color_black;
                if (num > 0) {
                    color = R.color.pb_color2;
                    bRed = true;
                } else if (num < 0) {
                    color = R.color.pb_color3;
                }

                // From here on, color holds the resolved color value instead of the resource id.
                color = mContext.getResources().getColor(color);
                content = PbTradeDetailUtils.formatWithDigits(content, 2);
                if (bRed) {
                    content = "+" + content;
                }
                content += "%";
                ss = new SpannableString(content);
                colorSpan = new ForegroundColorSpan(color);
            } else {
                int color = R.color.pb_color_black;

                color = mContext.getResources().getColor(color);
                content = item.getAsString(fieldID);
                ss = new SpannableString(content);
                colorSpan = new ForegroundColorSpan(color);
            }
        } else if ("141".equalsIgnoreCase(fieldID)) {
            String content = item.getAsString(fieldID);
            double num = PbSTD.StringToDouble(content);
            int color = R.color.pb_color_black;
            if (num > 0) {
                color = R.color.pb_color2;
                bRed = true;
            } else if (num < 0) {
                color = R.color.pb_color3;
            }

            color = mContext.getResources().getColor(color);
            content = PbTradeDetailUtils.formatWithDigits(content, 2);
            if (bRed) {
                content = "+" + content;
            }
            ss = new SpannableString(content);
            colorSpan = new ForegroundColorSpan(color);
        } else if ("136".equalsIgnoreCase(fieldID)) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer name = new StringBuffer();
            int marketType = PbTradeDetailUtils.getMarketInfoFromTradeInfo(item, hqCode, name);
            int decimals = PbTradeDetailUtils.getMarketReservedDecimal(marketType, hqCode.toString());
            String content = PbTradeDetailUtils.formatWithDigits(item.getAsString(fieldID), decimals + 1);
            ss = new SpannableString(content);
            int color = R.color.pb_color1;
            color = mContext.getResources().getColor(color);
            colorSpan = new ForegroundColorSpan(color);
        } else if ("135".equalsIgnoreCase(fieldID)) {
            String content = item.getAsString(fieldID);
            ss = new SpannableString(content);
            int color = R.color.pb_color1;
            color = mContext.getResources().getColor(color);
            colorSpan = new ForegroundColorSpan(color);
        } else if ("137".equalsIgnoreCase(fieldID)) {
            // 137 returns plain text with no color span.
            return getAvailableNum(item);
        } else {
            return super.getStringFromField(item, fieldID);
        }
        // INCLUSIVE_EXCLUSIVE over the full length colors every character of the built text.
        ss.setSpan(colorSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Applies the same rule as the 137 step of refreshPositionData. The marker "-99999999" means
     * the quantity is derived as 135 minus the frozen quantity from GetDJSL, clamped at zero: 135
     * = "10" with GetDJSL = 4 gives "6", and GetDJSL = 12 gives "0". Any other 137 value is
     * returned unchanged.
     */
    private String getAvailableNum(JSONObject item) {
        if (item == null) {
            return "0";
        }
        String strNowNum = item.getAsString("137");
        if (strNowNum.equalsIgnoreCase("-99999999")) {
            String zqdm = item.getAsString("63");
            String jysID = item.getAsString("54");
            float fCoverQty = PbSTD.StringToValue(item.getAsString("112"));
            // bQuanli is true only when 112 parses to zero, the same test refreshPositionData
            // uses.
            boolean bQuanli = true;
            if (fCoverQty != 0) {
                bQuanli = false;
            }

            String bdbz = item.getAsString("125");
            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(zqdm, jysID, bQuanli, PbSTD.StringToInt(bdbz));

            double totalNum = PbSTD.StringToDouble(item.getAsString("135"));
            // The double is truncated to int before the subtraction, so any fraction in 135 is
            // dropped.
            int available = (int) totalNum - djsl;
            if (available < 0) {
                available = 0;
            }
            strNowNum = PbSTD.IntToString(available);
        }
        return strNowNum;
    }

    @Override
    protected OptionPositionListItem getItemViewHolder(Context context) {
        // The context argument is not used; the row is built with the adapter's own mContext.
        return new OptionPositionListItem(mContext);
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(OptionPositionListItem view, @NonNull JSONObject objectInUse) {
        // No extra-info panel is supplied, which matches isListItemExpandable returning false for
        // every row.
        return null;
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        return false;
    }
}
