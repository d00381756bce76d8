/*
 * Hosts three tab fragments in one container and switches between them as the radio group changes,
 * starting on the first. Each tab's fragment is made at most once: it is reused from its field,
 * found in the fragment manager by its class-name tag, or created. Switching hides the current
 * fragment and adds or shows the target, so tab fragments keep their state, and the inherited
 * mCurrentFragment tracks which one is visible.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;

    /*
     * 新股申购包含：新股申购，可转债申购，配售申购
     *   */

public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    protected RadioButton mXgsgSg;
    protected RadioButton mXgsgZq;
    protected RadioButton mXgsgPh;

    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager;
    private View backView;
    private View titleView;
    private RadioGroup tabGroup;
    private PbXgsgFragment sgFragment;
    private PbXgsgZqFragment zqFragment;
    private PbXgsgPhFragment phFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_jy_other_activity);
        PbSystemBarEngine engine = new PbSystemBarEngine(this);
        engine.setBlueStatusBarTint();
        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.img_public_head_left_back);
        titleView = findViewById(R.id.tv_public_head_middle);
        backView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.rg_gg_news);
        mXgsgSg = (RadioButton) findViewById(R.id.rb_sg);
        mXgsgZq = (RadioButton) findViewById(R.id.rb_zq);
        mXgsgPh = (RadioButton) findViewById(R.id.rb_ph);
        tabGroup.setOnCheckedChangeListener(this);
        showTab(1);
    }

    /**
     * Flags 1, 2 and 3 map to the sg, zq and ph fragments; any other value does nothing. The tag
     * lookup finds a fragment the manager already holds, such as one restored after the activity
     * was recreated, so no second copy is added. The first call has no current fragment and adds
     * directly; later calls switch.
     */
    private void showTab(int flag) {
        switch (flag) {
            case 1:
                if (sgFragment == null) {
                    sgFragment = (PbXgsgFragment) getSupportFragmentManager().findFragmentByTag(PbXgsgFragment.class.getName());
                }
                if (sgFragment == null) {
                    sgFragment = new PbXgsgFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, sgFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, sgFragment);
                }
                break;
            case 2:
                if (zqFragment == null) {
                    zqFragment = (PbXgsgZqFragment) getSupportFragmentManager().findFragmentByTag(PbXgsgZqFragment.class.getName());
                }
                if (zqFragment == null) {
                    zqFragment = new PbXgsgZqFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, zqFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, zqFragment);
                }
                break;
            case 3:
                if (phFragment == null) {
                    phFragment = (PbXgsgPhFragment) getSupportFragmentManager().findFragmentByTag(PbXgsgPhFragment.class.getName());
                }
                if (phFragment == null) {
                    phFragment = new PbXgsgPhFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, phFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, phFragment);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.img_public_head_left_back) {
           finish();
       }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
       // Only the three tab ids lead to showTab; any other id returns without changing the visible
       // fragment.
       int tabIndex = 1;
        if (checkedId == R.id.rb_sg) {
            tabIndex = 1;
        } else if (checkedId == R.id.rb_zq) {
            tabIndex = 2;
        } else if (checkedId == R.id.rb_ph) {
            tabIndex = 3;
        }
         else {
            return;
        }
        showTab(tabIndex);
    }

    /**
     * 添加Fragment
     *
     * @param layoutId 要添加的父容器的ViewID
     * @param fragment  fragment对象
     */
    private void showFragment(int layoutId, Fragment fragment) {

        // Adds the fragment with its class name as tag, the same tag showTab searches for, or just
        // shows it if it is already added. Pending transactions run first so isAdded reflects
        // earlier commits. commitAllowingStateLoss lets the commit go through even after state is
        // saved, though the change may then be lost on restore.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.executePendingTransactions();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(layoutId, fragment,
                    tag);
        }
        mCurrentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * @param from    原有的fragment
     * @param to      切换到的目标fragment
     * @param toBundle 需要向目标fragment中添加的参数
     */
    private void switchFragment(Fragment from, Fragment to, Bundle toBundle) {

        // A target of the same class as the current fragment counts as the same tab and is
        // ignored. The target's arguments receive toBundle only when it is non-empty; every call
        // here passes null.
        if (from == null) {
            showFragment(R.id.pb_framelayout_trade_other_activity, to);
            mCurrentFragment = to;
            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        //如果要切换到了Fragment即为原有Fragment则不进行切换
        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }
        if (toBundle != null && !toBundle.isEmpty()) {
            to.getArguments().putAll(toBundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four fade animations apply to enter, exit, pop enter and pop exit, in that order.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentManager.executePendingTransactions();

        //add() 添加一个Fragment 第一次引用之前Fragment时使用
        if (!to.isAdded()) {
            //隐藏当前的Fragment
            transaction.hide(from).
                    add(R.id.pb_framelayout_trade_other_activity, to, toTag);
        } else {
            // Hiding instead of removing keeps the previous fragment's views and state for when
            // its tab is chosen again.
            transaction.hide(from).show(to);
        }
        mCurrentFragment = to;
        transaction.commitAllowingStateLoss();
    }
}
