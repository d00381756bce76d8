/*
 * Filter settings page with five spinners: underlying, period, change range, leverage and
 * activity. The spinners are filled from the static arrays and from loadBiaoDis, then preselected
 * from the saved condition. On OK the choices are written back as one '|'-joined string.
 * Subclasses override only getConditionKey and loadBiaoDis, so each filter keeps its own saved
 * condition and its own underlying list.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import java.util.ArrayList;

/**
 * 期权筛选条件设置：标的、看涨看跌周期、幅度、杠杆倍数、活跃度。
 * 确定后按筛选页读取的格式保存 "ContractID|MarketID|ContractName|FilterPeriod|ZDF|LeverId|Vitality"，
 * 筛选页回到前台时重新读取。
 */
public class PbSaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener {
	private static final String[] PERIODS = {"短期看涨", "中期看涨", "长期看涨", "短期看跌", "中期看跌", "长期看跌"};
	/**
	 * The condition stores the float itself (e.g. 0.15), and the spinner shows it as a whole
	 * percent.
	 */
	private static final float[] ZDFS = {0.05f, 0.1f, 0.15f, 0.2f, 0.3f};
	private static final String[] LEVERS = {"<10", "10~20", ">20", "全部"};
	private static final String[] VITALITIES = {"全部", "活跃"};

	private Spinner biaodiSpinner, periodSpinner, zdfSpinner, leverSpinner, vitalitySpinner;
	/** 可选的标的，第一项为全部标的 */
	private ArrayList<PbCodeInfo> biaodis;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_saixuan_setting_activity);
		findViewById(R.id.img_public_head_left_back).setOnClickListener(this);
		findViewById(R.id.btn_saixuan_ok).setOnClickListener(this);

		// Index 0 of biaodis is always this "all" entry, so spinner positions map straight to
		// biaodis indexes.
		PbCodeInfo all = new PbCodeInfo();
		all.ContractID = "All";
		all.ContractName = "全部标的";
		biaodis = new ArrayList<PbCodeInfo>();
		biaodis.add(all);
		biaodis.addAll(loadBiaoDis());
		String[] names = new String[biaodis.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = biaodis.get(i).ContractName;
		}
		String[] zdfs = new String[ZDFS.length];
		for (int i = 0; i < zdfs.length; i++) {
			// E.g. 0.15f * 100 rounds to 15 and is shown as "15%"; rounding hides the float error
			// in the product.
			zdfs[i] = Math.round(ZDFS[i] * 100) + "%";
		}
		biaodiSpinner = spinner(R.id.sp_saixuan_biaodi, names);
		periodSpinner = spinner(R.id.sp_saixuan_period, PERIODS);
		zdfSpinner = spinner(R.id.sp_saixuan_zdf, zdfs);
		leverSpinner = spinner(R.id.sp_saixuan_lever, LEVERS);
		vitalitySpinner = spinner(R.id.sp_saixuan_vitality, VITALITIES);

		// 未保存过时为筛选页的默认条件：全部标的、杠杆倍数全部，其余取第一项
		String saved = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), getConditionKey(), "");
		// Leverage starts on the last item, "全部"; a valid saved index replaces it below.
		leverSpinner.setSelection(LEVERS.length - 1);
		if (!saved.isEmpty()) {
			// Positions 3 to 7 pick ContractName through Vitality in the saved format. The
			// underlying is matched by name, and because the loop does not stop, the last matching
			// name wins.
			String name = PbSTD.GetValue(saved, 3, '|');
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					biaodiSpinner.setSelection(i);
				}
			}
			select(periodSpinner, PbSTD.StringToInt(PbSTD.GetValue(saved, 4, '|')));
			float zdf = PbSTD.StringToValue(PbSTD.GetValue(saved, 5, '|'));
			for (int i = 0; i < ZDFS.length; i++) {
				// The saved value is the float's text read back, so it is compared with a
				// tolerance; if nothing matches, the first item stays selected.
				if (Math.abs(ZDFS[i] - zdf) < 0.001f) {
					zdfSpinner.setSelection(i);
				}
			}
			select(leverSpinner, PbSTD.StringToInt(PbSTD.GetValue(saved, 6, '|')));
			select(vitalitySpinner, PbSTD.StringToInt(PbSTD.GetValue(saved, 7, '|')));
		}
	}

	/** 保存条件用的偏好键 */
	protected String getConditionKey() {
		return "hq_query_condition";
	}

	/** 可选标的（不含全部标的） */
	protected ArrayList<PbCodeInfo> loadBiaoDis() {
		return PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiListWithDeal();
	}

	private Spinner spinner(int id, String[] items) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/**
	 * An out-of-range index leaves the current selection unchanged.
	 */
	private static void select(Spinner spinner, int index) {
		if (index >= 0 && index < spinner.getCount()) {
			spinner.setSelection(index);
		}
	}

	/**
	 * 当前所选条件，格式与筛选页读取的一致
	 */
	public String getCondition() {
		// E.g. all underlyings, period 1, 10%, lever 3 and activity 0 give "All|…|全部标的|1|0.1|3|0".
		PbCodeInfo biaodi = biaodis.get(biaodiSpinner.getSelectedItemPosition());
		return biaodi.ContractID + "|" + biaodi.MarketID + "|" + biaodi.ContractName + "|"
				+ periodSpinner.getSelectedItemPosition() + "|" + ZDFS[zdfSpinner.getSelectedItemPosition()] + "|"
				+ leverSpinner.getSelectedItemPosition() + "|" + vitalitySpinner.getSelectedItemPosition();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_saixuan_ok) {
			// Only OK saves; the back button finishes without saving.
			PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), getConditionKey(), getCondition());
		}
		finish();
	}
}
