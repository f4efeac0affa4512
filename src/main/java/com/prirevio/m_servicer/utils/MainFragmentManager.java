/*
 * Switches the single container R.id.fl_container between tab fragments. Within one transaction it
 * hides every fragment created so far, then adds or shows the one for the requested index.
 * Fragments are created lazily on first selection and kept in fields for later shows and for the
 * getters, and none is ever removed. FRAGMENT_INDEX_ORDER and FRAGMENT_INDEX_WASH_ORDER share the
 * orderFragment field.
 */
package com.prirevio.m_servicer.utils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirevio.m_servicer.R;
import com.prirevio.m_servicer.fragment.BaseOrderFragement;
import com.prirevio.m_servicer.fragment.IMFragment;
import com.prirevio.m_servicer.fragment.MineFragment;
import com.prirevio.m_servicer.fragment.OrderFragment;
import com.prirevio.m_servicer.fragment.QualityFragment;
import com.prirevio.m_servicer.fragment.WashOrderFragment;
import com.prirevio.m_servicer.fragment.ZuwuFragment;

public class MainFragmentManager {

    protected FragmentManager mFragmentManager;

    /**
     * Typed as the base class because it holds either an OrderFragment or a WashOrderFragment,
     * depending on which of the two indices was selected first.
     */
    protected BaseOrderFragement orderFragment;
    protected IMFragment imFragment;
    protected MineFragment mineFragment;
    protected QualityFragment qualityFragment;
    protected ZuwuFragment zuwuFragment;
    /**
     * Stays -1 until the first setFragment call; after that it is the last index passed, even one
     * that no case matches.
     */
    private int currentFragmentIndex = -1;

    public static final int FRAGMENT_INDEX_ORDER = 0;
    public static final int FRAGMENT_INDEX_IM = 1;
    public static final int FRAGMENT_INDEX_MINE = 2;
    public static final int FRAGMENT_INDEX_QUALITY = 3;
    public static final int FRAGMENT_INDEX_WASH_ORDER = 4;
    public static final int FRAGMENT_INDEX_ZUWU = 5;

    public MainFragmentManager(FragmentManager manager) {
        this.mFragmentManager = manager;
    }

    /**
     * Records index first, then builds and commits one transaction. Example: setFragment(1) then
     * setFragment(0) hides the IMFragment and adds a new OrderFragment, and a later setFragment(1)
     * hides the OrderFragment and shows the existing IMFragment without recreating it.
     */
    public void setFragment(int index) {
        currentFragmentIndex = index;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Hiding first means only the target is visible when the transaction ends; on the very
        // first call nothing exists yet, so this adds no operations.
        hideFragments(ft);
        switch (index) {
            case FRAGMENT_INDEX_ORDER:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    ft.add(R.id.fl_container, orderFragment, "OrderFragment");
                } else {
                    ft.show(orderFragment);
                }
                break;
            case FRAGMENT_INDEX_IM:
                if (imFragment == null) {
                    imFragment = new IMFragment();
                    ft.add(R.id.fl_container, imFragment, "IMFragment");
                } else {
                    ft.show(imFragment);
                }
                break;
            case FRAGMENT_INDEX_MINE:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.fl_container, mineFragment, "MineFragment");
                } else {
                    ft.show(mineFragment);
                }
                break;
            case FRAGMENT_INDEX_QUALITY:
                if (qualityFragment == null) {
                    qualityFragment = new QualityFragment();
                    ft.add(R.id.fl_container, qualityFragment, "QualityFragment");
                } else {
                    ft.show(qualityFragment);
                }
                break;
            case FRAGMENT_INDEX_ZUWU:
                if (zuwuFragment == null) {
                    zuwuFragment = new ZuwuFragment();
                    ft.add(R.id.fl_container, zuwuFragment, "RepairFragment");
                } else {
                    ft.show(zuwuFragment);
                }
                break;
            case FRAGMENT_INDEX_WASH_ORDER:
                // Reuses the orderFragment slot: if FRAGMENT_INDEX_ORDER was selected first, this
                // shows that OrderFragment rather than creating a WashOrderFragment, and the
                // reverse also holds.
                if (orderFragment == null) {
                    orderFragment = new WashOrderFragment();
                    ft.add(R.id.fl_container, orderFragment, "WashOrderFragment");
                } else {
                    ft.show(orderFragment);
                }
                break;
            // An unknown index still commits the hides, which leaves the container with nothing
            // visible.
            default:
                break;
        }
        // commit schedules the transaction asynchronously, and it throws IllegalStateException if
        // the host has already saved its state.
        ft.commit();

    }

    /**
     * Only fragments that already exist are hidden; the one being added in the same transaction is
     * created after this runs.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (orderFragment != null) {
            ft.hide(orderFragment);
        }
        if (imFragment != null) {
            ft.hide(imFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
        if (qualityFragment != null) {
            ft.hide(qualityFragment);
        }
        if (zuwuFragment != null) {
            ft.hide(zuwuFragment);
        }

    }

    /**
     * Each getter returns null until its fragment's index has been selected once.
     */
    public BaseOrderFragement getOrderFragment() {
        return orderFragment;
    }

    public IMFragment getImFragment() {
        return imFragment;
    }

    public QualityFragment getQualityFragment() {
        return qualityFragment;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    public ZuwuFragment getZuwuFragment() {
        return zuwuFragment;
    }

    public int getCurrentFragmentIndex() {
        return currentFragmentIndex;
    }
}
