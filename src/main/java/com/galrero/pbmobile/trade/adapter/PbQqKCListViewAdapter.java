/*
 * Binds a JSONArray of order records to expandable rows showing a name, a buy or sell and open or
 * close label colored by side, a price and a remaining quantity. Tapping a row toggles
 * checkedIndex and redraws the list. Only the expanded row shows its menu and gets a cancel
 * listener, which posts a Message with what 100011 and the position to the Handler.
 * getBuyDrawbackNum and getSellDrawbackNum count the records whose key 112 is 0 or 1 across the
 * whole array.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbColorConstants;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQqKCListViewAdapter extends BaseAdapter {

	private JSONArray datas;
	public Context mContext;
	private Handler handler;
	/**
	 * -1 means no row is expanded; getView shows the menu only for the row equal to this value.
	 */
	private int checkedIndex = -1; // 选中项

	public PbQqKCListViewAdapter(Context context, JSONArray orderAry,
			Handler mHandler) {
		super();
		this.datas = orderAry;
		this.mContext = context;
		this.handler = mHandler;
	}

	@Override
	public int getCount() {
		// The array must be non-null here, unlike the two counting methods, which return 0 for
		// null.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置选中项
	 */
	public void setCheckedIndex(int index) {
		checkedIndex = index;
	}

	public int getCheckedIndex() {
		return checkedIndex;
	}

	class ViewHolder {
		TextView nameView;
		TextView typeView;
		TextView priceView;
		TextView quantityView;
		RelativeLayout menuLayout;
		View cdView;
		View itemLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Views are inflated only when there is no recycled row; the holder is kept in the tag so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.pb_qq_kc_listview_item, null);
			holder = new ViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcname);
			holder.typeView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kclx);
			holder.priceView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
			holder.quantityView = (TextView) convertView.findViewById(R.id.pb_tv_qq_kcsl);
			holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
			holder.cdView = convertView.findViewById(R.id.tv_kc_cd);
			holder.itemLayout = convertView.findViewById(R.id.qq_trade_kc_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject item = (JSONObject) datas.get(position);
		String hydm = item.getAsString("63");
		String jysdm = item.getAsString("54");
		String name = "";
		String leixing;
		int color = 0;
		String priceStr;
		String amount;
		short hqMarketIdShort = 0;
		boolean isGetNmaeItem = false;

		// Only a non-empty name from key 64 is split into two lines. The fallback contract code is
		// shown as is, and with neither value the name is empty.
		name =  item.getAsString("64");
		if (name==null||name.isEmpty()) {
			if (hydm==null||hydm.isEmpty()) {
				name = "";
			}else{
				name = hydm;
			}
		}else{
			/**判断名称是否可拆分为两行*/
			ArrayList<String> nameSplites = new ArrayList<String>();
			boolean isSplited = PbDataTools.separateStringByGouGuorCP(name,
					nameSplites);
			if (isSplited) {
				StringBuilder stringBuilder = new StringBuilder();
				name = stringBuilder.append(nameSplites.get(0)).append("\n").append(nameSplites.get(1)).toString();
			}
		}

		// Keys 112 and 117 are read as JSON numbers and truncated to int, so both keys must be
		// present.
		int buysell = item.getAsNumber("112").intValue();
        int offsetflag = item.getAsNumber("117").intValue();

        leixing = getDirectionText(buysell, offsetflag);
		color = getPriceColor(buysell);
		priceStr = item.getAsString("129");
		amount = item.getAsString("130");
		String canTransAount = item.getAsString("113");

		// The remaining quantity is key 130 minus key 113. For example, "10" and "4" show "6".
		int findVolume = 0;
		if (amount != null)
			findVolume = (int)PbSTD.StringToValue(amount);
		int totalVolume = 0;
		if (canTransAount != null)
			totalVolume = (int)PbSTD.StringToValue(canTransAount);
		findVolume -= totalVolume; // 获取剩余数量
		amount = String.valueOf(findVolume);




		StringBuffer hqHydm = new StringBuffer();
		// A null name buffer is passed because only the quote code is needed for the table lookup.
		hqMarketIdShort = (short) PbTradeData
				.GetHQMarketAndCodeFromTradeMarketAndCode(jysdm, hydm,
						hqHydm, null);
		PbNameTable nameTable = PbHQDataManager.getInstance()
				.getNameTable(hqMarketIdShort);
		// This flag records only that a table exists; the item lookup below still decides the
		// format.
		if (nameTable != null) {
			isGetNmaeItem = true;
		}
		// The price is formatted with PriceDecimal only when the table holds the item. It is shown
		// raw otherwise.
		if (isGetNmaeItem) {
			PbNameTableItem nameTableItem = new PbNameTableItem();
			if (nameTable.getItemData(nameTableItem,hqMarketIdShort,hqHydm.toString())) {
				holder.priceView.setText(PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(priceStr),0,nameTableItem.PriceDecimal));
			} else {
				holder.priceView.setText(priceStr);
			}
		}else{
			holder.priceView.setText(priceStr);
		}
		holder.nameView.setText(name);
		holder.typeView.setText(leixing);
		holder.typeView.setTextColor(color);
		holder.quantityView.setText(amount);
		// A fresh listener on each bind keeps a recycled row tied to its current position.
		holder.itemLayout.setOnClickListener(new CCOnClickListener(position));

		// The cancel listener is attached only while the row is expanded, so a collapsed row gets
		// no new listener.
		if (checkedIndex == position) {
			holder.menuLayout.setVisibility(View.VISIBLE);
			holder.cdView.setOnClickListener(new BtnZhanKaiListener(
					position, holder));
		} else {
			holder.menuLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 获取买入回撤的数量
	 */
	public int getBuyDrawbackNum() {
		// With a null array the count is 0. Records with key 112 equal to 0 are counted, so the
		// values [0, 1, 0] give 2.
		if (datas==null) {
			return 0;
		}
        int buysell = 0;
		int amount = 0;
		for (Object obj : datas) {
			JSONObject item = (JSONObject) obj;
			buysell = item.getAsNumber("112").intValue();
			if (0==buysell) {
				amount++;
			}
		}
		return amount;
	}
	/**
	 * 获取卖出回撤的数量
	 */
	public int getSellDrawbackNum() {
		// Counts records whose key 112 is 1; values other than 0 and 1 are counted by neither
		// method.
		if (datas==null) {
			return 0;
		}
		int buysell = 0;
		int amount = 0;
		for (Object obj : datas) {
			JSONObject item = (JSONObject) obj;
			buysell = item.getAsNumber("112").intValue();
			if (1==buysell) {
				amount++;
			}
		}
		return amount;
	}

	/**
	 * 获取买卖开平文本
	 * **/
	private String getDirectionText(int buysell,int offsetflag){
        // Only 0 is distinguished: buysell 0 is buy and offsetflag 0 is open, while any other
        // value means sell or close. For example, (1, 2) gives "卖平".
        if (0==buysell) {
            if (0==offsetflag) {
                return "买开";
            }
            else {
                return "买平";
            }
        }else {
            if (0==offsetflag) {
                return "卖开";
            }
            else {
                return "卖平";
            }
        }
    }
	private int getPriceColor(int buysell){
        // Buy rows use PRICE_UP and every other side uses PRICE_DOWN.
        if (0==buysell) {
            return PbColorConstants.PRICE_UP;
        }else {
            return PbColorConstants.PRICE_DOWN;
        }
    }

	class CCOnClickListener implements View.OnClickListener {

		private int position;

		public CCOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Tapping the expanded row collapses it, and tapping any other row expands that row
			// instead. notifyDataSetChanged then rebinds the visible rows so menus match
			// checkedIndex.
			if (checkedIndex != -1 && checkedIndex == position) {
				checkedIndex = -1;
			} else {
				setCheckedIndex(position);
			}
			notifyDataSetChanged();
		}
	}

	class BtnZhanKaiListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public BtnZhanKaiListener(int position, ViewHolder holder) {

			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// The tap is dropped when no Handler was supplied; otherwise the receiver finds the
			// row from arg1.
			if(v == holder.cdView){
				if (handler == null)
					return;
				else {
					Message message = handler.obtainMessage();
					message.what = 100011;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			}
		}
	}


}
