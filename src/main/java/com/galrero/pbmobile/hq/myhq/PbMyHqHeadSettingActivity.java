/*
 * Lets the user edit which quote markets appear in their own list: a draggable grid holds the
 * selected markets, and one grid per market category holds the unselected ones. Data is loaded
 * once from the PbMineHQDataManager singleton into lists owned by this activity, and each tap
 * moves a market between the user grid and its category grid. A move first appends the model to
 * the target adapter while that adapter is hidden. After a short delay it animates a bitmap
 * snapshot from the tapped cell to the target grid's last visible cell, and only when the
 * animation ends does it remove the source item and reveal the target. Only the Done button writes
 * the selected list back.
 */
package com.galrero.pbmobile.hq.myhq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * Listens to its own title buttons and to all eight grids; the id of the clicked view or of the
 * parent grid decides which branch handles an event.
 */
public class PbMyHqHeadSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Grid of the user's selected markets, backed by userSelectedList through userAdapter; tapping
     * a cell here sends that market back to its category grid.
     */
    private PbDragGridView userGridView;
    /**
     * Category grids, one per unselected market list; each is paired with the adapter and the list
     * of the same suffix below.
     */
    private PbMyGridView   qhGridView;
    private PbMyGridView   wpGridView;
    private PbMyGridView   xhGridView;
    private PbMyGridView   gjsGridView;
    private PbMyGridView   gpGridView;
    private PbMyGridView   gpqqGridView;
    private PbMyGridView   qhqqGridView;

    private TextView       leftButton, titleView,rightButton;

    private PbDragAdapter  userAdapter;
    private PbOtherAdapter qhAdapter;
    private PbOtherAdapter wpAdapter;
    private PbOtherAdapter xhAdapter;
    private PbOtherAdapter gjsAdapter;
    private PbOtherAdapter gpAdapter;
    private PbOtherAdapter gpqqAdapter;
    private PbOtherAdapter qhqqAdapter;

    /** 用户自选市场，可编辑 */
    private ArrayList<PbMineHQModel> userSelectedList      = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 期货*/
    private ArrayList<PbMineHQModel> unselectedQHList     = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 外盘*/
    private ArrayList<PbMineHQModel> unselectedWPList      = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 现货*/
    private ArrayList<PbMineHQModel> unselectedXHList      = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 国际市场*/
    private ArrayList<PbMineHQModel> unselectedGJSList = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 股票*/
    private ArrayList<PbMineHQModel> unselectedGPList      = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 股票期权 */
    private ArrayList<PbMineHQModel> unselectedGPQQList    = new ArrayList<PbMineHQModel>();
    /** 未选择的其他市场数据 期货期权 */
    private ArrayList<PbMineHQModel> unselectedQHQQList    = new ArrayList<PbMineHQModel>();


    /**
     * Set by locateMarketType and read by prepareTargetPosition and the user-grid click path, so
     * it must be refreshed before each move; at -1, prepareTargetPosition does nothing.
     */
    private int currentMarketType = -1; // -1表示未找到所属市场

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initGridViews and initTitleBar look up their views by id.
        setContentView(R.layout.pb_wdhq_setting);
        PbSystemBarEngine barEngine = new PbSystemBarEngine(this);
        barEngine.setBlueStatusBarTint();
        initGridViews();

        initTitleBar();
        // Runs after the grids are filled, so hidden sections still have their lists and adapters;
        // only their layouts are gone.
        hideUnsupportedMarkets();
    }

    /**
     * Finds the category of a model by scanning the manager's default market lists in the fixed
     * order QH, XH, WP, GJS, GP, GPQQ, QHQQ, and stops at the first list that holds the same id.
     * The field is reset first, so a model found in none of the lists leaves -1 rather than the
     * previous click's category. For example, a model whose id appears only in the WP defaults
     * passes the QH and XH loops and sets WP.
     */
    private void locateMarketType(PbMineHQModel model) {
        currentMarketType = -1;
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQH().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.QH;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketXH().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketXH().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.XH;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketWP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketWP().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.WP;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGJS().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGJS().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.GJS;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGP().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGP().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.GP;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.GPQQ;
                return;
            }
        }
        for (int i = 0; i < PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().size(); i++) {
            if (PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().get(i).id == model.id) {
                currentMarketType = PbMineHQDataManager.QHQQ;
                return;
            }
        }
    }


    /**
     * 初始化各市场列表及适配器
     */
    private void initGridViews() {
        userGridView = (PbDragGridView) findViewById(R.id.userGridView);
        qhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQH);
        wpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWP);
        xhGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewXH);
        gjsGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGJS);
        gpGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGP);
        gpqqGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGPQQ);
        qhqqGridView = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQHQQ);

        // Must run before the getters below so they return data for this screen. The results are
        // copied with addAll into this activity's own lists, which the adapters then wrap.
        PbMineHQDataManager.getInstance().initMyHqSettingData();
        userSelectedList.addAll(PbMineHQDataManager.getInstance().getUserSelectedMarket());
        unselectedQHList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQH());
        unselectedWPList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWP());
        unselectedXHList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketXH());
        unselectedGJSList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGJS());
        unselectedGPList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGP());
        unselectedGPQQList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ());
        unselectedQHQQList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ());

        userAdapter = new PbDragAdapter(this, userSelectedList, true);
        qhAdapter = new PbOtherAdapter(this, unselectedQHList, false);
        wpAdapter = new PbOtherAdapter(this, unselectedWPList, false);
        xhAdapter = new PbOtherAdapter(this, unselectedXHList, false);
        gjsAdapter = new PbOtherAdapter(this, unselectedGJSList, false);
        gpAdapter = new PbOtherAdapter(this, unselectedGPList, false);
        gpqqAdapter = new PbOtherAdapter(this, unselectedGPQQList, false);
        qhqqAdapter = new PbOtherAdapter(this, unselectedQHQQList, false);

        userGridView.setAdapter(userAdapter);
        qhGridView.setAdapter(qhAdapter);
        wpGridView.setAdapter(wpAdapter);
        xhGridView.setAdapter(xhAdapter);
        gjsGridView.setAdapter(gjsAdapter);
        gpGridView.setAdapter(gpAdapter);
        gpqqGridView. setAdapter(gpqqAdapter);
        qhqqGridView. setAdapter(qhqqAdapter);

        // One listener serves all eight grids; onItemClick tells them apart by the parent's id.
        userGridView.setOnItemClickListener(this);
        qhGridView.setOnItemClickListener(this);
        wpGridView.setOnItemClickListener(this);
        xhGridView.setOnItemClickListener(this);
        gjsGridView.setOnItemClickListener(this);
        gpGridView.setOnItemClickListener(this);
        gpqqGridView.setOnItemClickListener(this);
        qhqqGridView.setOnItemClickListener(this);
    }

    /**
     * Reuses the shared header views: the left one acts as Cancel and the right one as Done, and
     * both are routed to onClick.
     */
    private void initTitleBar() {
        leftButton = (TextView) findViewById(R.id.tv_public_head_left);
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        rightButton = (TextView) findViewById(R.id.tv_public_head_right_wdhq);

        titleView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        titleView.setText("我的行情设置");
        leftButton.setText("取消");
        rightButton.setText("完成");

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Hides a category section when global data reports its code as unsupported. One code controls
     * both the QH and the QHQQ sections, while the GP section stays shown if either of its two
     * codes is supported. The grids and adapters are still built for hidden sections.
     */
    private void hideUnsupportedMarkets() {
        View qhLayout = findViewById(R.id.ll_wdhq_set_qh);
        View wpLayout = findViewById(R.id.ll_wdhq_set_wp);
        View xhLayout = findViewById(R.id.ll_wdhq_set_xh);
        View gjsLayout = findViewById(R.id.ll_wdhq_set_gjs);
        View gpLayout = findViewById(R.id.ll_wdhq_set_gp);
        View gpqqLayout = findViewById(R.id.ll_wdhq_set_gpqq);
        View qhqqLayout = findViewById(R.id.ll_wdhq_set_qhqq);
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            qhLayout.setVisibility(View.GONE);
            qhqqLayout.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            wpLayout.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            xhLayout.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("7")) {
            gjsLayout.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("0") && !PbGlobalData.getInstance().isHQSupport("5")) {
            gpLayout.setVisibility(View.GONE);
        }
        if (!PbGlobalData.getInstance().isHQSupport("6")) {
            gpqqLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Done saves before finishing; Cancel finishes without calling saveMyHqSetting, so the
        // manager is not handed the edited list.
        if (resId == R.id.tv_public_head_right_wdhq) {
            saveMyHqSetting();
            finish();
        } else if (resId == R.id.tv_public_head_left) {
            finish();
        }
    }

    /**
     * Hands the current selected list to the manager. Example: a list holding one model with an
     * empty shortName is cleared and saved as empty, while a two-item list is saved as it is, even
     * if one item is empty.
     */
    private void saveMyHqSetting() {
        // 只剩一个空占位项时视为没有自选
        if (userSelectedList.size() == 1) {
            PbMineHQModel tempModel = userSelectedList.get(0);
            if (tempModel.shortName.isEmpty()) {
                userSelectedList.clear();
            }
        }
        PbMineHQDataManager.getInstance().saveMyHqSettingData(userSelectedList);
    }

    /**
     * Builds an ImageView that shows what the cell currently draws, used as the moving image while
     * the real cell stays in its grid. Any old cache is dropped first so the bitmap reflects the
     * current state, and the cache bitmap is copied before caching is disabled again.
     */
    private ImageView snapshotView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Adds the view to the layer and positions it with margins equal to location, measured from
     * the layer's top-left corner. The params must be LinearLayout ones because createAnimLayer
     * makes the layer a LinearLayout.
     */
    private View placeViewAt(ViewGroup parentLayout, View view, int[] location) {
        final int x = location[0];
        final int y = location[1];

        parentLayout.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Adds a new full-size LinearLayout to the window's decor view, so a moving snapshot is drawn
     * above the whole screen instead of being clipped inside one grid. Each call adds another
     * layer.
     */
    private ViewGroup createAnimLayer() {
        final ViewGroup root = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        root.addView(animLayout);
        return animLayout;
    }

    /**
     * Flies the snapshot from startLocation to endLocation over 300 ms and then commits the move.
     * isUserSelecteMarket tells which side the item left. True means it left the user grid: the
     * marked user item is removed, and the target category adapter, hidden before the item was
     * appended, is shown again. False means the marked item is removed from the itemType category
     * adapter, and the user adapter is shown again.
     */
    private void animateItemMove(View view, int[] startLocation, int[] endLocation, final PbMineHQModel model,
                                 GridView clickGridView, final boolean isUserSelecteMarket, final int itemType) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        final ViewGroup root = createAnimLayer();
        final View anim = placeViewAt(root, view, location);
        // The offsets are the absolute window coordinates read from the start and end cells,
        // applied relative to where placeViewAt put the snapshot.
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        // With fillAfter false, the snapshot does not stay at the end point; onAnimationEnd
        // removes it from the layer instead.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);

        anim.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The snapshot goes first, and the real change to the adapters happens only now,
                // so the grids do not shift while the image is in flight.
                root.removeView(anim);
                if (isUserSelecteMarket) {
                    // remove() acts on the position marked earlier with setRemove in onItemClick.
                    userAdapter.remove();
                    if (itemType == PbMineHQDataManager.QH) {
                        qhAdapter.setVisible(true);
                        qhAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.WP) {
                        wpAdapter.setVisible(true);
                        wpAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.XH) {
                            xhAdapter.setVisible(true);
                            xhAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.GJS) {
                        gjsAdapter.setVisible(true);
                        gjsAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.GP) {
                        gpAdapter.setVisible(true);
                        gpAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.GPQQ) {
                        gpqqAdapter.setVisible(true);
                        gpqqAdapter.notifyDataSetChanged();
                    } else if (itemType == PbMineHQDataManager.QHQQ) {
                        qhqqAdapter.setVisible(true);
                        qhqqAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (itemType == PbMineHQDataManager.QH) {
                        qhAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.WP) {
                        wpAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.XH) {
                            xhAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.GJS) {
                        gjsAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.GP) {
                        gpAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.GPQQ) {
                        gpqqAdapter.remove();
                    } else if (itemType == PbMineHQDataManager.QHQQ) {
                        qhqqAdapter.remove();
                    }
                    // Reveals the model that handleOtherItemClick appended while userAdapter was
                    // hidden.
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        int parentId = parent.getId();

        if (parentId == R.id.userGridView) {
            final ImageView moveImage = snapshotView(view);
            if (moveImage != null) {
                final TextView textView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLoc = new int[2];
                // The start point is the window position of the cell's text view, read now while
                // the cell is still in its place.
                textView.getLocationInWindow(startLoc);
                final PbMineHQModel model = ((PbDragAdapter) parent.getAdapter()).getItem(position);
                // The category must be known before prepareTargetPosition runs, because that
                // method picks the target adapter from currentMarketType and, in add mode, appends
                // the model to it while hidden.
                locateMarketType(model);
                prepareTargetPosition(model, true, null);
                // An empty shortName marks the placeholder cell, which is not animated.
                if (model != null && !model.shortName.isEmpty()) {
                    // The 50 ms delay gives the target grid a chance to lay out the appended item
                    // before its last visible child is measured as the end point.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // Measure mode: with addItem false, only endLocation is filled,
                                // taken from the last visible child of the category grid.
                                prepareTargetPosition(null, false, endLocation);

                                animateItemMove(moveImage, startLoc, endLocation, model, userGridView, true, currentMarketType);
                                // Marked after the animation starts; userAdapter.remove() in
                                // onAnimationEnd acts on this position.
                                userAdapter.setRemove(position);
                            } catch (Exception localException) {
                            }
                        }
                    }, 50L);
                }
            }
        } else if (parentId == R.id.myHqSettingGridViewQH) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.QH, qhGridView, qhAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewWP) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.WP, wpGridView, wpAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewXH) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.XH, xhGridView, xhAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewGJS) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.GJS, gjsGridView, gjsAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewGP) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.GP, gpGridView, gpAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewGPQQ) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.GPQQ, gpqqGridView, gpqqAdapter, false);
        } else if (parentId == R.id.myHqSettingGridViewQHQQ) {
            handleOtherItemClick(parent, view, position, PbMineHQDataManager.QHQQ, qhqqGridView, qhqqAdapter, false);
        }
    }

    /**
     * Works in two modes on the grid chosen by currentMarketType. With addItem true, it hides that
     * category's adapter and appends model to it. With addItem false, it writes into endLocation
     * the window position of that grid's last visible child. For example, with currentMarketType
     * equal to GP, an add call runs gpAdapter.setVisible(false) and then gpAdapter.addItem(model).
     * When the type is -1 or matches no category, it returns at once and touches nothing. The
     * return value is the type it used.
     */
    private int prepareTargetPosition(PbMineHQModel model, boolean addItem, int[] endLocation) {
        PbMyGridView gridView = null;
        PbMyGridView childView = null;
        PbOtherAdapter adapter = null;

        if (currentMarketType == PbMineHQDataManager.QH) {
            if (addItem) {
                qhAdapter.setVisible(false);
                adapter = qhAdapter;
            } else {
                gridView = qhGridView;
                childView = qhGridView;
            }
        } else if (currentMarketType == PbMineHQDataManager.WP) {
            if (addItem) {
                wpAdapter.setVisible(false);
                adapter = wpAdapter;
            } else {
                gridView = wpGridView;
                childView = wpGridView;
            }
        } else if (currentMarketType == PbMineHQDataManager.XH) {
            if (addItem) {
                xhAdapter.setVisible(false);
                adapter = xhAdapter;
            } else {
                gridView = xhGridView;
                childView = xhGridView;
            }
        } else if (currentMarketType == PbMineHQDataManager.GJS) {
            if (addItem) {
                gjsAdapter.setVisible(false);
                adapter = gjsAdapter;
            } else {
                gridView = gjsGridView;
                childView = gjsGridView;
            }
        } else if (currentMarketType == PbMineHQDataManager.GP) {
            if (addItem) {
                gpAdapter.setVisible(false);
                adapter = gpAdapter;
            } else {
                gridView = gpGridView;
                childView = gpGridView;
            }
        } else if (currentMarketType == PbMineHQDataManager.GPQQ) {
            if (addItem) {
                gpqqAdapter.setVisible(false);
                adapter = gpqqAdapter;
            } else {
                gridView = gpqqGridView;
                childView = gpqqGridView;
            }
        }else if (currentMarketType== PbMineHQDataManager.QHQQ) {
            if (addItem) {
                qhqqAdapter.setVisible(false);
                adapter = qhqqAdapter;
            } else {
                gridView = qhqqGridView;
                childView = qhqqGridView;
            }
        } else {
            return currentMarketType;
        }
        if (addItem) {
            adapter.addItem(model);
        } else {
            // The last visible child of the target grid is taken as the landing slot for the
            // moving snapshot.
            View childAtView = gridView.getChildAt(childView.getLastVisiblePosition());
            childAtView.getLocationInWindow(endLocation);
        }
        return currentMarketType;
    }

    /**
     * Moves a tapped market from a category grid into the user grid. The model is appended to the
     * hidden user adapter right away. After the 50 ms delay, the end point is measured from the
     * user grid's last visible child. The tapped position in clickAdapter is then marked, so
     * onAnimationEnd can remove it through the itemType branch.
     */
    private void handleOtherItemClick(AdapterView<?> parent, final View view, final int position, final int itemType,
                                      final GridView clickGridView, final PbOtherAdapter clickAdapter, boolean isUserSelecteMarket) {
        final ImageView moveImage = snapshotView(view);
        if (moveImage != null) {
            final TextView textView = (TextView) view.findViewById(R.id.text_item);
            TextView textView_null = (TextView) view.findViewById(R.id.text_item_null);
            final int[] startLoc = new int[2];
            textView.getLocationInWindow(startLoc);
            final PbMineHQModel model = ((PbOtherAdapter) parent.getAdapter()).getItem(position);
            if (isUserSelecteMarket) {
                locateMarketType(model);
                prepareTargetPosition(model, true, null);
            } else {
                // Placeholder cells with an empty shortName are ignored, so nothing is appended or
                // animated for them.
                if (model != null && !model.shortName.isEmpty()) {
                    // userAdapter stays hidden until onAnimationEnd sets it visible again, after
                    // the snapshot has landed.
                    userAdapter.setVisible(false);
                    userAdapter.addItem(model);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                View endView = userGridView.getChildAt(userGridView.getLastVisiblePosition());
                                endView.getLocationInWindow(endLocation);
                                animateItemMove(moveImage, startLoc, endLocation, model, clickGridView, false, itemType);
                                // Same order as the user-grid path: the position is marked for
                                // removal after the animation starts, and the category adapter's
                                // remove() runs when the animation ends.
                                clickAdapter.setRemove(position);
                            } catch (Exception localException) {
                            }
                        }
                    }, 50L);
                }
            }
        }
    }
}
