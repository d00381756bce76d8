/*
 * Adapter that fills a grid with "name:value" labels. The entries come from the extraInfo array of
 * the config element flagged isExtra, and the values come from the current row object, item. Each
 * cell's text is built on processingPool and set on the main thread. setResultData swaps in a new
 * item and rebinds every cell.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context> {

    protected JSONArray extraInfos;
    private final GridView gridView;
    protected JSONObject item;

    public BaseExtraInfosAdapter(Context context, GridView gridView, JSONObject item) {
        super(context);
        this.gridView = gridView;
        this.item = item;
        // The last config element is checked first; otherwise the loop scans every element without
        // stopping, so the last element flagged isExtra wins. If no element is flagged, extraInfos
        // stays null. getConfigJson runs during construction, before subclass fields are set.
        JSONArray configJson = getConfigJson();
        JSONObject jsonObject = (JSONObject) configJson.get(configJson.size() - 1);
        if ("true".equalsIgnoreCase(jsonObject.getAsString("isExtra"))) {
            extraInfos = (JSONArray) jsonObject.get("extraInfo");
        } else {
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) configJson) {
                if (!"true".equalsIgnoreCase(object.getAsString("isExtra"))) {
                    continue;
                }
                extraInfos = (JSONArray) object.get("extraInfo");
            }
        }
        dataSets = extraInfos;
    }

    protected abstract JSONArray getConfigJson();

    @Override
    protected void onGetViewFinishedConvertingView(
            final PublicExtraInfoViewHolder holder, @NonNull final Object o, int position, final View view,
            final ViewGroup parent) {
        // The text is built off the main thread and delivered to it with a buffer of 100; the
        // holder captured here receives the result.
        Observable.<StringBuilder>create(e -> buildInfoText(o, e))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(processingPool))
                .subscribe(sb -> setHolderText(holder, sb));
    }

    private void buildInfoText(@NonNull Object o, ObservableEmitter e) throws Exception {
        StringBuilder sb = new StringBuilder();
        JSONObject extraInfo = (JSONObject) o;
        sb.append(extraInfo.getAsString("name"))
                .append(":");
        String field = extraInfo.getAsString("field");
        // With no item, the label ends after the colon. With an item, a missing or empty value
        // becomes "----"; for example, name "X" and item {"f":"3"} for field "f" gives "X:3".
        String value = "";
        if (item != null) {
            value = getItemValue(field);
            if (TextUtils.isEmpty(value)) {
                value = "----";
            }
        }
        sb.append(value);
        e.onNext(sb);
        e.onComplete();
    }

    private static void setHolderText(PublicExtraInfoViewHolder holder, StringBuilder sb) throws Exception {
        holder.setText(sb.toString());
    }

    private String getItemValue(String field) {
        return item.getAsString(field);
    }

    @Override
    protected PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    public void setResultData(JSONObject result) {
        item = result;
        notifyDataSetChanged();
    }
}
