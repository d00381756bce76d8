/*
 * Adapter for a grid of header cells that show account money figures. The cells come from the
 * moneyInfo array of the config element flagged isMoneyInfo. Each cell's content is derived from a
 * field of the moneyInfo object set through setMoneyInfo, except field 101, which shows the value
 * passed to setFloatingGain. Both setters rebind all cells. Content is computed on a single
 * background thread and handed to the cell on the main thread, and the grid is hidden while the
 * header config is empty.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionPositionHeaderItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BasePositionHeaderAdapter<VIEWHOLDER extends OptionPositionHeaderItem> extends BaseTradeAdapter<Object, VIEWHOLDER, Context> {
    protected JSONArray headerConfig;
    protected JSONObject moneyInfo;
    protected String floatingGain;
    protected final GridView parent;

    public void setMoneyInfo(JSONObject moneyInfo) {
        this.moneyInfo = moneyInfo;
        notifyDataSetChanged();
    }

    public BasePositionHeaderAdapter(Context context, GridView parent) {
        super(context);
        this.parent = parent;
        JSONArray jsonConfig = getJSONConfig();
        // The last element is tried first, then the first flagged element in order. If no element
        // is flagged, headerConfig stays null and dataSets is not set here.
        JSONObject jsonObject = (JSONObject) jsonConfig.get(jsonConfig.size() - 1);
        if ("true".equalsIgnoreCase(jsonObject.getAsString("isMoneyInfo"))) {
            headerConfig = (JSONArray) jsonObject.get("moneyInfo");
            dataSets = headerConfig;
        } else {
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) jsonConfig) {
                if (!"true".equalsIgnoreCase(object.getAsString("isMoneyInfo")))
                    continue;
                headerConfig = (JSONArray) object.get("moneyInfo");
                dataSets = headerConfig;
                return;
            }
        }
    }

    protected abstract JSONArray getJSONConfig();

    @Override
    protected void otherInitOptionForView(@NonNull OptionPositionHeaderItem headerItem) {
        parent.setVisibility(OptionStockUtils.isEmpty(headerConfig) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onGetViewFinishedConvertingView(OptionPositionHeaderItem headerItem, @NonNull Object o, int position, View view, ViewGroup parent) {
        JSONObject jsonObject = (JSONObject) o;
        // The name goes into the tag even before moneyInfo arrives; without moneyInfo the cell
        // content is not updated.
        headerItem.setTag(jsonObject.getAsString("name"));
        String field = jsonObject.getAsString("field");
        if (moneyInfo == null) return;

        Observable.just(field)
                .map(this::getContentFromField)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(headerItem::setContent);
    }

    protected CharSequence getContentFromField(String field) {
        if (TextUtils.isEmpty(field)) {
            return new SpannableString("----");
        }
        // Field 345 is shown as stored, with "--.--%" when it is empty.
        if ("345".equalsIgnoreCase(field)) {
            String content = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(content)) {
                return new SpannableString("--.--%");
            }
            return new SpannableString(content);
        } else if (("-"+"345").equalsIgnoreCase(field)) {
            String content = moneyInfo.getAsString(field.substring(1, field.length()));
            content = null == content ? "" : content;
            double percentage;
            int index = content.indexOf("%");
            if (-1 != index) {
                percentage = PbSTD.StringToDouble(content.substring(0, index)) / 100.0;
            } else {
                percentage = PbSTD.StringToDouble(content);
            }
            if (0.0 != percentage) {
                if (-1 != index) {
                    content = new BigDecimal((100.0 / percentage)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    return content.concat("%");
                }
                content = new BigDecimal((1.0 / percentage)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                return content;
            } else {
                return new SpannableString("--.--%");
            }
        } else if ("101".equalsIgnoreCase(field)) {
            // Positive gains get a plus sign and pb_color2, zero shows "0.00" in pb_color1_grey,
            // and negatives keep their own sign in pb_color3. An unset gain shows "----.--".
            if (TextUtils.isEmpty(floatingGain)) return "----.--";
            SpannableString content;
            int color;
                if (PbSTD.StringToValue(floatingGain) > 0) {
                    content = new SpannableString("+" + floatingGain);
                    color = R.color.pb_color2;
                } else if (PbSTD.StringToValue(floatingGain) == 0) {
                    content = new SpannableString("0.00");
                    color = R.color.pb_color1_grey;
                } else {
                    content = new SpannableString(floatingGain);
                    color = R.color.pb_color3;
                }
            int resolvedColor = c.getResources().getColor(color);
            content.setSpan(new ForegroundColorSpan(resolvedColor), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return content;
        } else {
            // Any other field is read directly from moneyInfo, with "----" for a missing or empty
            // value.
            String content = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(content)) {
                content = "----";
            }
            return new SpannableString(content);
        }
    }

    public void setFloatingGain(String floatingGain) {
        // Stored already formatted to two digits by PbTradeDetailUtils, so getContentFromField
        // only chooses the sign and color.
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        notifyDataSetChanged();
    }
}
