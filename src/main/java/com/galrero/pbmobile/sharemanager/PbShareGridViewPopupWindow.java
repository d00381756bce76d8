/*
 * Shows a full-screen pop-up grid of share targets and runs the share action of the one the user
 * picks. Each PbShareInterface in the list supplies a data bean, read as a PbShareDataInterface.
 * That bean gives the icon, the label and the destination type passed to the optional callback.
 * Tapping the background view dismisses the pop-up. Tapping a cell dismisses it, calls doShare and
 * then notifies the callback.
 */
package com.galrero.pbmobile.sharemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.List;

public class PbShareGridViewPopupWindow extends PopupWindow {

    private final GridViewAdapter shareAdapter;
    private onItemClick shareCallBack;

    /**
     * Holds the same list reference that the constructor's click handler uses. After changing that
     * list, the caller refreshes the grid through notifyDatasetChanged.
     */
    private static class GridViewAdapter extends BaseAdapter {

        private List<PbShareInterface> items;

        public GridViewAdapter(List<PbShareInterface> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PbShareDataInterface getShareData(int position) {
            // Each item's data bean must be a PbShareDataInterface, otherwise this cast throws
            // ClassCastException.
            return (PbShareDataInterface) items.get(position).getDataBean();
        }

        @Override
        public Object getItem(int position) {
            return getShareData(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbShareDataInterface psdi = getShareData(position);
            if (convertView == null) {
                // Reuses a recycled cell when the grid supplies one and inflates a new one only
                // when none exists. It then rebinds the icon and text for this position.
                convertView = View.inflate(parent.getContext(), R.layout.pbshare_grid_item, null);
            }
            convertView.findViewById(R.id.iv_image).setBackgroundResource(psdi.getTypeIconResId());
            ((TextView) convertView.findViewById(R.id.tv_text)).setText(psdi.getTypeName());
            return convertView;
        }
    }

    public PbShareGridViewPopupWindow(final List<PbShareInterface> items, Context mContext) {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout_mppw = inflate.inflate(R.layout.pbshare_popupwindow, null);
        GridView mPopUpGv = (GridView) layout_mppw.findViewById(R.id.gridview);
        final View layout_dis = layout_mppw.findViewById(R.id.pb_fl_share_pop);
        layout_dis.setOnClickListener(this::dismissOnClick);
        shareAdapter = new GridViewAdapter(items);
        mPopUpGv.setAdapter(shareAdapter);
        // Uses at most three columns: 2 items give 2 columns in one row, and 5 items give 3
        // columns over two rows.
        int numColumns = items.size() <= 3 ? items.size() : 3;
        mPopUpGv.setNumColumns(numColumns);
        mPopUpGv.setVerticalScrollBarEnabled(false);
        mPopUpGv.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        mPopUpGv.setOnItemClickListener(((parent, view, position, id) -> handleItemClick(items, parent, view, position, id)));
        // 设置弹出动画
        setAnimationStyle(R.style.PbSearchDialogAnimation);
        setContentView(layout_mppw);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可以获取焦点
        setFocusable(true);
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    private void handleItemClick(List items, AdapterView<?> parent, View view, int position, long id) {
        // The pop-up is dismissed first, then the item shares itself. Only after that is the
        // callback given the item and its destination type.
        dismiss();
        ((PbShareInterface) items.get(position)).doShare();
        if (shareCallBack != null) {
            shareCallBack.onItemClick((PbShareInterface) items.get(position), ((PbShareDataInterface) ((PbShareInterface) items.get(position)).getDataBean()).getDesType());
        }
    }

    public void notifyDatasetChanged() {
        shareAdapter.notifyDataSetChanged();
    }

    public void setOnShareCallBack(onItemClick cb){
        // A null argument is ignored, so once a callback is set it stays in place.
        if (cb != null) {
            shareCallBack = cb;
        }
    }

    public interface onItemClick{
        public void onItemClick(PbShareInterface shareData, String type );
    }
}
