/*
 * Renders the option deal list from the rows defined by getDealingsJson, and each row expands into
 * an OptionDealingExtraInfoAdapter. Two fields get special handling. Field "114" is formatted to
 * the decimals of the row's market. The "64" name cell gets line breaking and, when field "125" is
 * 1, a left icon. Cells with nothing rendered show "----".
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionDealingsListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, OptionDealingsListItem<Context>, Context>{
    public OptionDealingsAdapter(Context context) {
        super(context);
    }

    @Override
    protected JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getDealingsJson();
    }

    @Override
    protected boolean onConfigTraversed(OptionDealingsListItem<Context> baseItem, JSONObject json, Object data, int position) {
        // Only the cell bound to field "64" is changed; other config entries pass through
        // untouched.
        String text = json.getAsString("subscriptionInfo");
        if ("64".equals(text)) {
            TextView tvBD = baseItem.getTextCell(text);
            // Field "125" is parsed as a number, and only exactly 1 counts as set.
            float zkflag = PbSTD.StringToValue(((JSONObject) data).getAsString("125"));
            boolean iszk = (zkflag == 1) ? true : false;
            if (iszk) {
                Drawable drawable = c.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
                // setCompoundDrawables needs bounds, so they are set to the drawable's own size
                // before it is attached.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvBD.setCompoundDrawables(drawable, null, null, null);
                tvBD.setCompoundDrawablePadding((int) c.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding));
            } else {
                // Clear the icon so a row without the flag shows none.
                tvBD.setCompoundDrawables(null, null, null, null);
            }
        }
        return false;
    }

    @Override
    protected @Nullable BaseExtraInfosAdapter getExtraInfosAdapter(OptionDealingsListItem<Context> baseItem, @NonNull JSONObject data) {
        return new OptionDealingExtraInfoAdapter(c, baseItem.getGvExtras(), data);
    }

    @Override
    protected OptionDealingsListItem getItemViewHolder(Context context) {
        return new OptionDealingsListItem<>(context);
    }

    @Override
    protected @NonNull String getDefaultUnrenderedText() {
        return "----";
    }

    @Override
    protected CharSequence getStringFromField(JSONObject data, String fieldId) {
        if ("114".equalsIgnoreCase(fieldId)) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer name = new StringBuffer();
            // The digits come from the market found for the row; getMarketInfoFromTradeInfo fills
            // the two StringBuffers.
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(
                    PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, hqCode, name), hqCode.toString());
            return PbTradeDetailUtils.formatWithDigits(data.getAsString("114"),digits);
        }
        String fieldStr = data.getAsString(fieldId);

        if ("64".equalsIgnoreCase(fieldId)) {
            float zkflag = PbSTD.StringToValue(data.getAsString("125"));
            boolean iszk = (zkflag == 1) ? true : false;
            String text = "";
            // Spaces are removed first. Without the flag, a line break goes after each 购 if the
            // name has one, or else after each 沽: "AB购CD" becomes "AB购\r\nCD". A name with neither
            // character stays as it is. With the flag, the name stays on one line beside the icon.
            fieldStr = fieldStr.replace(" ", "");
            boolean isbuy = fieldStr.indexOf("购") == -1 ? false : true;
            if (iszk) {
                text = fieldStr;
            } else {
                if (isbuy) { // 认购
                    text = fieldStr.replace("购", "购\r\n");
                } else {
                    text = fieldStr.replace("沽", "沽\r\n");
                }
            }

            SpannableString spannableString = new SpannableString(text);
            return spannableString;
        }
        // All other fields use the base formatting.
        return super.getStringFromField(data, fieldId);
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }
}
