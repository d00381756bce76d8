/*
 * Binds a JSONArray of order records to rows showing the contract name, a buy or sell and open or
 * close label, a price and a remaining quantity, with a cancel view in each row. For each row,
 * getView maps the trade market and code to a quote market and code. It then looks that code up in
 * the quote name table from PbHQDataManager, and the result chooses both the name view and the
 * price format. A tap on the cancel view posts a Message with what 100011 and the row position to
 * the supplied Handler.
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
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhKCListViewAdapter extends BaseAdapter {

	private JSONArray datas;
	public Context mContext;
	private Handler handler;
	private int checkedIndex = -1; // 选中项

	public PbQhKCListViewAdapter(Context context, JSONArray orderAry,
			Handler mHandler) {
		super();
		this.datas = orderAry;
		this.mContext = context;
		this.handler = mHandler;
	}

	@Override
	public int getCount() {
		// The array must be non-null, because its size is read directly.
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

	class ViewHolder {
		/** 合约名称 */
		PbAutoScaleTextView nameScaleView;
		/** 期权合约名称 */
		TextView qhqqNameView;
		/** 买卖开平类型 */
		TextView typeView;
		/** 委托价格 */
		TextView priceView;
		/** 剩余数量 */
		TextView quantityView;
		/** 展开菜单View */
		RelativeLayout menuLayout;
		/** 撤单按钮 */
		View cdView;
		/** 整个Item */
		View itemLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated only for a new row; recycled rows bring their holder back from the
		// tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.pb_qh_kc_listview_item, null);
			holder = new ViewHolder();
			holder.nameScaleView = (PbAutoScaleTextView) convertView
					.findViewById(R.id.pb_tv_qq_kcname);
			holder.qhqqNameView = (TextView) convertView.findViewById(R.id.tv_qhqq_name);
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
		String name;
		String leixing;
		String priceStr;
		String amount;
		short hqMarketIdShort = 0;
		boolean isGetNmaeItem = false;
		boolean isQiquan = false;
		StringBuffer hqHydm = new StringBuffer();
		StringBuffer hqName = new StringBuffer();

		int findVolume = 0;

		// The returned market id, cast to short, selects the name table, and hqHydm and hqName
		// receive the quote code and name.
		hqMarketIdShort = (short) PbTradeData
			.GetHQMarketAndCodeFromTradeMarketAndCode(jysdm, hydm,
		        hqHydm, hqName);
		String hqCode = hqHydm.toString();
		name = hqName.toString();
		PbNameTableItem nameTableItem = new PbNameTableItem();
		PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarketIdShort);

		// The table must exist and hold the code; only then does the row count as an option and
		// get decimal price formatting below.
		if (nameTable != null) {
			if (nameTable.getItemData(nameTableItem, hqMarketIdShort, hqCode)) {
				isQiquan = PbDataTools.isStockQHQiQuan(nameTableItem.MarketID,
						nameTableItem.GroupFlag);
				isGetNmaeItem = true;
			}
		}else{
			isQiquan = false;
		}
		/**合约名称*/
		if (name==null||name.isEmpty()) {
			name = "";
		}
		// An empty quote name falls back to key 64, then to the contract code under key 63.
		if (name==null||name.isEmpty()) {
			name = item.getAsString("64");
		}
		if (name==null||name.isEmpty()) {
			name = item.getAsString("63");
		}

		// Option contracts use the plain TextView with a possible two-line split, while others use
		// PbAutoScaleTextView. Both branches set visibility because row views are recycled.
		if (isQiquan) {
			holder.nameScaleView.setVisibility(View.GONE);
			holder.qhqqNameView.setVisibility(View.VISIBLE);
			/**判断名称是否可拆分为两行*/
			StringBuilder stringBuilder = new StringBuilder();
			ArrayList<String> nameSplites = new ArrayList<String>();
			boolean isSplited = PbDataTools.separateStringByGouGuorCP(name,
					nameSplites);
			if (isSplited) {
				name = stringBuilder.append(nameSplites.get(0)).append("\n").append(nameSplites.get(1)).toString();
			}
			holder.qhqqNameView.setText(name);
		}else{
			holder.nameScaleView.setVisibility(View.VISIBLE);
			if (holder.qhqqNameView!=null&&(holder.qhqqNameView.getVisibility() == View.VISIBLE||holder.qhqqNameView.getVisibility() == View.INVISIBLE)) {
				holder.qhqqNameView.setVisibility(View.GONE);
			}
			holder.nameScaleView.setText(name);
		}
		/**
		 * 获取买卖方向、开平标志、委托价格、数量
		 * **/
		boolean isBuy = PbSTD.StringToValue(item.getAsString("112")) == 0;
		String offsetStr = item.getAsString("117");
		// A missing or empty flag stays as a space, which getDirectionText turns into the plain
		// close label.
		char offsetflag = ' ';
		if (offsetStr != null && offsetStr.length() > 0) {
			offsetflag = offsetStr.charAt(0);
		}

		leixing = getDirectionText(isBuy, offsetflag);
		priceStr = item.getAsString("129");
		amount = item.getAsString("130");
		String canTransAount = item.getAsString("113");
		// The remaining quantity is key 130 minus key 113, with empty strings read as 0. For
		// example, "10" and "3" give "7".
		if (amount != null)
			findVolume = (int) PbSTD.StringToValue(amount.length() == 0 ? "0" : amount);
		int totalVolume = 0;
		if (canTransAount != null)
			totalVolume = (int) PbSTD.StringToValue(canTransAount.length() == 0 ? "0" : canTransAount);
		findVolume -= totalVolume; // 获取剩余数量
		amount = String.valueOf(findVolume);

		holder.typeView.setText(leixing);
		holder.quantityView.setText(amount);
		// The price is formatted with the item's PriceDecimal only when the name table lookup
		// succeeded; otherwise the raw string is shown.
		if(isGetNmaeItem){
			holder.priceView.setText(PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(priceStr),0,nameTableItem.PriceDecimal));
		}else{
			holder.priceView.setText(priceStr);
		}


		// Rebound on each call so that a recycled row reports its current position.
		holder.cdView.setOnClickListener(new BtnZhanKaiListener(position,holder));
		return convertView;
	}

	private class BtnZhanKaiListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		BtnZhanKaiListener(int position, ViewHolder holder) {

			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// With no Handler the tap does nothing; otherwise the receiver gets the row from arg1.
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
	/**
	 * 获取买卖开平文本
	 * **/
	private String getDirectionText(boolean isBuy,char offsetflag){
		// Maps the flags '0', '1', '2', '9' and 'B' to their labels; any other flag falls back to
		// the close label. For example, a sell with '2' gives "卖出平今" and a buy with 'X' gives
		// "买平".
		if (isBuy) {
			if ('0'==offsetflag) {
				return "买开";
			}
			else if ('1'==offsetflag) {
				return "买平";
			}
			else if ('2'==offsetflag) {
				return "买入平今";
			}
			else if ('9'==offsetflag) {
				return "买定转";
			}
			else if ('B'==offsetflag) {
				return "买转让";
			}else{
				return "买平";
			}

		}else {
			if ('0'==offsetflag) {
				return "卖开";
			}
			else if ('1'==offsetflag) {
				return "卖平";
			}
			else if ('2'==offsetflag) {
				return "卖出平今";
			}
			else if ('9'==offsetflag) {
				return "卖定转";
			}
			else if ('B'==offsetflag) {
				return "卖转让";
			}else{
				return "卖平";
			}
		}
	}

}
