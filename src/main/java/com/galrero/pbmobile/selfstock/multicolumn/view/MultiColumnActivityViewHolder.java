/*
 * Builds the multi-column screen from its layout. assignViews fills the header, list, refresh
 * container and empty-view fields, onFinishInstantiate sets the header text and spinner colour,
 * and init wires the back button and status bar. The RecyclerView is configured on the first
 * layout pass, once its height is known: it gets the adapter, a two-column vertical staggered grid
 * and a fling snapper. The activity reaches the list, adapter and refresh container through public
 * fields. multiColumnAdapter exists as soon as init returns but is attached to the list only after
 * that first layout.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> {
    private ImageView backButton;
    private TextView titleView;
    private TextView emptyView;
    public RecyclerView rvMultiColumn;
    public MultiColumnAdapter multiColumnAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Height of the RecyclerView in pixels, passed to the adapter's setTotalHeight. It stays 0
     * until the first layout change.
     */
    private int listHeight = 0;

    public MultiColumnActivityViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    public void init(Context context) {
        // Only an Activity context gets a back-button listener, since finishActivity casts the
        // context to Activity.
        if (context instanceof Activity) {
            backButton.setOnClickListener(view -> finishActivity(context, view));
        }

        new PbSystemBarEngine(context).setStatusBarTranslucentOrNot(true, null, false);

        // 如果在此调用 rvMultiColumn.getHeight 可能获取的为 0
        multiColumnAdapter = new MultiColumnAdapter();

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // The listener removes itself at the end, so the adapter, layout manager and
                // snapper are installed exactly once, on the first layout change.
                listHeight = rvMultiColumn.getHeight();

                multiColumnAdapter.setTotalHeight(listHeight);
                rvMultiColumn.setAdapter(multiColumnAdapter);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(layoutManager);

                MultiColumnSnapper snapper = new MultiColumnSnapper();
                snapper.attachToRecyclerView(rvMultiColumn);
                // The same snapper serves as the snap helper and is also set explicitly as the
                // fling listener.
                rvMultiColumn.setOnFlingListener(snapper);
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    private static void finishActivity(Context context, View view) {
        Activity activity = (Activity) context;
        activity.finish();
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    protected void assignViews(View rootView) {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        rvMultiColumn = (RecyclerView) findViewById(R.id.rv_multicolumn);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshing_container);
        emptyView = (TextView) findViewById(R.id.tv_no_selfstock);
    }

    /**
     * true shows the empty view. false uses GONE, so the view also gives up its space in the
     * layout.
     */
    public void hasSelfStock(boolean hasSelfStock) {
        emptyView.setVisibility(hasSelfStock ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFinishInstantiate() {
        super.onFinishInstantiate();
        backButton.setVisibility(View.VISIBLE);

        titleView.setText("多股同列");
        titleView.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.pb_color1));
    }
}
