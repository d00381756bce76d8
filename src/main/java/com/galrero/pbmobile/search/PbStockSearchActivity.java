/*
 * Searches the contract name tables that are already loaded, and updates a list on every
 * keystroke. Clicking a row opens page 801001 for that contract. The results field and the
 * adapter's strings are filled together, in the same order. Because of that, a row's position is
 * also its index in results, and onItemClick relies on this.
 */
package com.galrero.pbmobile.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 合约搜索：在已下载的各市场码表中按代码或名称查找，点击结果进入该合约的详情页。
 */
public class PbStockSearchActivity extends PbBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Runs parallel to the adapter's rows; the item at index i is the contract shown in row i.
     */
    private final ArrayList<PbNameTableItem> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_stock_search_activity);
        findViewById(R.id.img_public_head_left_back).setOnClickListener(v -> finish());
        ((EditText) findViewById(R.id.et_stock_search)).addTextChangedListener(this);
        adapter = new ArrayAdapter<>(this, R.layout.pb_kline_pop_item, R.id.tv_kline_pop_item);
        ListView listView = (ListView) findViewById(R.id.lv_stock_search);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 代码以输入开头，或名称含有输入（不分大小写）的合约，依码表顺序；空输入不列任何合约。
     */
    public static ArrayList<PbNameTableItem> search(String key) {
        ArrayList<PbNameTableItem> found = new ArrayList<>();
        // The key is trimmed and upper-cased with Locale.ROOT, and so are the codes and names,
        // which makes the match case-insensitive. For example, input " ab " becomes "AB", which
        // matches code "ab12" by prefix or name "xAbc" by substring.
        key = key.trim().toUpperCase(Locale.ROOT);
        // An input of blank spaces becomes empty here, so an input of only spaces also lists
        // nothing.
        if (key.isEmpty()) {
            return found;
        }
        // Tables are scanned in the map's value iteration order, and each table is scanned in its
        // own list order. A contract that matches by both code and name is added only once.
        for (PbNameTable nameTable : PbHQDataManager.getInstance().getNameTableMaps().values()) {
            for (PbNameTableItem item : nameTable.mCodeTableList) {
                if (item.ContractID.toUpperCase(Locale.ROOT).startsWith(key)
                        || item.ContractName.toUpperCase(Locale.ROOT).contains(key)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both lists are rebuilt from scratch each time, so the row positions always match the
        // current results.
        results.clear();
        results.addAll(search(s.toString()));
        adapter.clear();
        for (PbNameTableItem item : results) {
            // The row text is the code, two spaces, then the name.
            adapter.add(item.ContractID + "  " + item.ContractName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into results; this is valid because
        // afterTextChanged keeps the two in step.
        PbNameTableItem item = results.get(position);
        Intent intent = new Intent();
        intent.putExtra("market", item.MarketID);
        intent.putExtra("code", item.ContractID);
        intent.putExtra("groupflag", item.GroupFlag);
        // The detail page gets the market, the code and the group flag as intent extras.
        PbUIManager.getInstance().execUICommand(new PbUICommand(801001, this, intent, false));
    }
}
