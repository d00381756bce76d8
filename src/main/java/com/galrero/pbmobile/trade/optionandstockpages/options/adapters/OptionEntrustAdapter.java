/*
 * Renders the option entrust list from the rows defined by getEntrustJson, and each row expands
 * into an OptionEntrustExtraInfoAdapter. While traversing field "156", it sets the row's cancel
 * button. The button is hidden for succeeded entrusts. It is shown with an
 * OptionCancelTransactionListener, built from the row position and the constructor's handler, when
 * cancelling is enabled, and hidden otherwise. Price field "129" is taken from
 * OptionStockUtils.getPrice.
 */
package com.galrero.pbmobile.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.pbmobile.trade.optionandstockpages.options.views.OptionEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionEntrustAdapter extends BaseOptionAndStockAdapter<Object, OptionEntrustListItem<Context>, Context> {

    /**
     * Handed to every cancel listener; the fragment passes in its mBaseHandler.
     */
    private final Handler handler;

    public OptionEntrustAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    protected boolean onConfigTraversed(OptionEntrustListItem<Context> baseItem, JSONObject json, Object data, int position) {
        JSONObject item = (JSONObject) data;
        String dataId = json.getAsString("subscriptionInfo");
        if ( "156".equalsIgnoreCase(dataId)){
            String wtztStr = item.getAsString("156");
            // Success is checked first, so a status that passes both checks still hides the
            // button.
            if (PbDataTools.isTradeSucceed(wtztStr)){
                baseItem.getCancelBtn().setVisibility(View.INVISIBLE);
            }else if (PbDataTools.isCDStatusEnabled(wtztStr)) {
                baseItem.getCancelBtn().setVisibility(View.VISIBLE);
                // A new listener on each bind carries this row's current position.
                baseItem.getCancelBtn()
                        .setOnClickListener(new OptionCancelTransactionListener(position, c, handler));
            }else {
                baseItem.getCancelBtn().setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    @Override
    protected CharSequence getStringFromField(JSONObject data, String fieldId) {
        if ("129".equalsIgnoreCase(fieldId)) {
            return OptionStockUtils.getPrice(data);
        }
        return super.getStringFromField(data, fieldId);
    }

    @Override
    protected @Nullable
    BaseExtraInfosAdapter getExtraInfosAdapter(OptionEntrustListItem<Context> baseItem, @NonNull JSONObject data) {
        return new OptionEntrustExtraInfoAdapter(c, baseItem.getGvExtras(), data);
    }

    @Override
    protected JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getEntrustJson();
    }

    @Override
    protected OptionEntrustListItem<Context> getItemViewHolder(Context context) {
        return new OptionEntrustListItem<>(context);
    }

    @Override
    protected @NonNull String getDefaultUnrenderedText() {
        return "----";
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }
}
