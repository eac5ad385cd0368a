/*
 * Shows the user's devices as swipeable pages, choosing each page's kind from the entry's status
 * and device type, and swaps in an add-device panel when the list is null or empty. initView must
 * run before the other public methods, since it creates mAdapter and sets up the bound views they
 * use. setLockInfos replaces the list, rebuilds the pages and may jump to the device address
 * stored in MyApplication, firing a one-time guide event. The notify, hub and smartBolt methods
 * pass a device update to each page fragment the child manager holds, and smartBolt also stores a
 * door state in SharedPreferences.
 */
package com.rentetor.dongwu.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.home.pager.BeInvitedFragment;
import com.rentetor.dongwu.home.pager.CirclePageIndicator;
import com.rentetor.dongwu.home.pager.DoorSensorViewPagerFragment;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;
import com.rentetor.dongwu.utils.eventbus.Guide1Event;
import com.rentetor.dongwu.utils.log.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen. Holds a ViewPager with one page per device and shows an add-device panel instead
 * when the list is empty. Page fragments go into getChildFragmentManager(), so the notify methods below
 * reach them by scanning that manager.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.viewPager_indicator)
    CirclePageIndicator mPageIndicator;
    private LocksPagerAdapter mAdapter;
    /**
     * Backs the adapter; handlerNoItem and getCount treat null as an empty list. setLockInfos
     * stores the caller's list itself, so later changes to that list show up on the next adapter
     * refresh.
     */
    private ArrayList<BleBaseVo> mBleBaseVos;
    @BindView(R.id.tv_all_devices_status)
    TextView mTvAllDevicesStatus;
    @BindView(R.id.rl_add_device)
    RelativeLayout mRlAddDevice;
    @BindView(R.id.not_any_device_tv)
    TextView mNotAnyDeviceTv;
    /**
     * Format pattern; updateAllDeviceStatus fills it with the offline count as its one argument.
     */
    @BindString(R.string.some_devices_status_abnormal)
    String mStringOffline;
    /**
     * The list travels in the arguments under the key "data", which onCreate and initView both
     * read back.
     */
    public static HomeFragment newInstance(ArrayList<BleBaseVo> mBleBaseVos) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", mBleBaseVos);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBleBaseVos = getArguments().getParcelableArrayList("data");
        }
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Reading the arguments again here resets mBleBaseVos whenever the view is rebuilt, so a
        // list passed earlier to setLockInfos gives way to the argument list until setLockInfos is
        // called again.
        if (getArguments() != null) {
            mBleBaseVos = getArguments().getParcelableArrayList("data");
        }
        mAdapter = new LocksPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mPageIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                System.out.print("");
            }

            @Override
            public void onPageSelected(int i) {
                // getItem builds a fresh fragment for position i instead of returning the page on
                // screen; only its type is checked, and a null result fails the instanceof test.
                // The cast requires the host activity to be MainActivity.
                Fragment fragment = mAdapter.getItem(i);
                if (fragment instanceof LockViewPagerFragment) {
                    ((MainActivity)getActivity()).mPresenter.disconnectAll();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                System.out.print("");
            }
        });
        handlerNoItem();
    }

    public void setAllDevicesStatus(String status) {
        mTvAllDevicesStatus.setText(status);
    }

    /**
     * Returns true when there is nothing to show. Example: a null list hides the pager, indicator
     * and status line, shows the add-device panel and returns true; a one-device list does the
     * reverse and returns false.
     */
    private boolean handlerNoItem() {
        if (mBleBaseVos == null || mBleBaseVos.size() == 0) {
            mViewPager.setVisibility(View.GONE);
            mPageIndicator.setVisibility(View.GONE);
            mTvAllDevicesStatus.setVisibility(View.GONE);
            mRlAddDevice.setVisibility(View.VISIBLE);
            return true;
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mPageIndicator.setVisibility(View.VISIBLE);
            mTvAllDevicesStatus.setVisibility(View.VISIBLE);
            mRlAddDevice.setVisibility(View.GONE);
            return false;
        }
    }

    public void setLockInfos(ArrayList<BleBaseVo> lockInfos) {
        mBleBaseVos = lockInfos;
        // With an empty list the method stops right after switching to the add-device panel,
        // without refreshing the adapter.
        if (handlerNoItem()) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // An empty stored selection means no page jump is wanted.
        if(MyApplication.getDeviceSelect().length()==0){
            return;
        }
        int pos = -1;
        // The scan stops at the first entry with status 1, so a selected device listed after such
        // an entry is not found. Example: entries [A status 2, B status 1, C status 2 and
        // matching] stop at B with pos -1, and the selection stays stored for a later call.
        for (int i=0;i<lockInfos.size();i++) {
            BleBaseVo vo = lockInfos.get(i);
            if (vo.getStatus() == 1) {
                break;
            }
            if (vo.getDevAddr().equalsIgnoreCase(MyApplication.getDeviceSelect())) {
                // The selection is cleared only on a match, so each stored address causes at most
                // one jump.
                MyApplication.setDeviceSelect("");
                pos = i;
                break;
            }
        }
        LogEx.d("HomeFragment","pos = "+pos);
        if(pos >= 0){
            LogEx.d("HomeFragment","pos = "+pos);
            // Passing false switches pages without the scroll animation.
            mViewPager.setCurrentItem(pos, false);
            // The guide flag is saved as true at once, before the delayed post runs, so a repeat
            // call within the second does not queue a second guide event.
            if(!MyApplication.getDeviceGuide("1111")) {
                Guide1Event guide1Event = new Guide1Event();
                Handler handler = new Handler();
                // The event is posted 1000 ms later through a Handler bound to the calling
                // thread's looper.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogEx.d("HomeFragment","pos = ");
                        EventBus.getDefault().post(guide1Event);
                        LogEx.d("HomeFragment","pos = ");
                    }
                }, 1000);
                MyApplication.setDeviceGuide("1111", true);
            }
        }
    }

    /**
     * The first character of state is the door state, and the rest names the preferences file.
     * Example: "1ABC" stores "1" under "doorstate" in the file "ABC". An empty state makes
     * substring throw, and getActivity() must not be null. The full string is then passed on to
     * each lock page.
     */
    public void smartBolt(String state){
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences(state.substring(1), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("doorstate", state.substring(0,1));
        editor.apply();
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i=0;i<list.size();i++) {
            if (list.get(i) instanceof LockViewPagerFragment) {
                ((LockViewPagerFragment) list.get(i)).smartBolt(state);
            }
        }
    }

    /**
     * Each page the child manager holds gets the same vo, whichever device it shows; only lock
     * pages also get the flag. Pages the pager has already released are not reached.
     */
    public void notifyData(BleBaseVo currUnlockBleBaseVo, boolean flag) {
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i=0;i<list.size();i++) {

            if (list.get(i) instanceof LockViewPagerFragment) {
                ((LockViewPagerFragment) list.get(i)).notifyData(currUnlockBleBaseVo, flag);
            } else if (list.get(i) instanceof DoorSensorViewPagerFragment) {
                ((DoorSensorViewPagerFragment) list.get(i)).notifyData(currUnlockBleBaseVo);
            } else if (list.get(i) instanceof BeInvitedFragment) {
                ((BeInvitedFragment) list.get(i)).notifyData(currUnlockBleBaseVo);
            }
        }
    }

    /**
     * Unlike notifyData, only lock pages are told.
     */
    public void notifyActionButton(BleBaseVo currUnlockBleBaseVo, int status, boolean canOperator) {
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i=0;i<list.size();i++) {

            if (list.get(i) instanceof LockViewPagerFragment) {
                ((LockViewPagerFragment) list.get(i)).notifyActionButton(currUnlockBleBaseVo, status, canOperator);
            }
        }
    }

    public void notifyIsOffline(BleBaseVo currUnlockBleBaseVo, boolean canOperator, boolean flag) {
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i=0;i<list.size();i++) {

            if (list.get(i) instanceof LockViewPagerFragment) {
                ((LockViewPagerFragment) list.get(i)).notifyIsOffline(currUnlockBleBaseVo, canOperator, flag);
            }
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged drops and rebuilds
     * every page, so pages are rebuilt from the current mBleBaseVos entries.
     */
    private class LocksPagerAdapter extends FragmentStatePagerAdapter {
        LocksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int listPosition) {
            if(listPosition == mBleBaseVos.size() ){
                return BeInvitedFragment.newInstance(null);
            }
            // Status 1 with any of the listed types yields an invitation page for that device.
            if ((mBleBaseVos.get(listPosition).getStatus() == 1)
                    && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.ScanLogic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.ProLogic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock1_Nordic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock_Z8
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock2
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock3
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock_D8
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock2_NBIOT
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Smart_Bolt
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Garage
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Nine_G
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.DoorSensor
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Safelert)) {

                return BeInvitedFragment.newInstance(mBleBaseVos.get(listPosition));
            }
            // Status 2 yields a lock page. Together with the four branches below, this covers the
            // same types as the status 1 list. Example: status 2 with Garage reaches the last
            // branch and returns a LockViewPagerFragment, while status 3, or a type in neither
            // list, falls through to null.
            if ((mBleBaseVos.get(listPosition).getStatus() == 2)
                    && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.ScanLogic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.ProLogic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock1_Nordic
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock_Z8
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock2
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock3
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock_D8
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Door_Lock2_NBIOT
                    ||mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Nine_G)) {

                return LockViewPagerFragment.newInstance(mBleBaseVos.get(listPosition));

            } else if ((mBleBaseVos.get(listPosition).getStatus() == 2) && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Smart_Bolt)) {

                return LockViewPagerFragment.newInstance(mBleBaseVos.get(listPosition));

            }else if((mBleBaseVos.get(listPosition).getStatus() == 2)
                    && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.DoorSensor)){
                return LockViewPagerFragment.newInstance(mBleBaseVos.get(listPosition));

            }else if((mBleBaseVos.get(listPosition).getStatus() == 2)
                    && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Safelert)){
                return LockViewPagerFragment.newInstance(mBleBaseVos.get(listPosition));

            }else if((mBleBaseVos.get(listPosition).getStatus() == 2)
                    && (mBleBaseVos.get(listPosition).getDevTypeNo() == Constant.Garage)){
                return LockViewPagerFragment.newInstance(mBleBaseVos.get(listPosition));

            }
            return null;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return mBleBaseVos == null ? 0 : mBleBaseVos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @OnClick(R.id.btn_add_device)
    public void onClick() {
        ChooseTypeActivity.start(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Example: 0 shows the all-normal text, and 3 fills the abnormal-status pattern with 3.
     */
    public void updateAllDeviceStatus(int offlineNum) {
        if (offlineNum == 0) {
            mTvAllDevicesStatus.setText(R.string.all_devices_status_normal);
        } else {
            mTvAllDevicesStatus.setText(String.format(mStringOffline, offlineNum));
        }
    }

    /**
     * Sets only the empty-state text; handlerNoItem still decides whether the panel is visible.
     */
    public void onOnlyHaveHub(int resId) {
        mNotAnyDeviceTv.setText(resId);
    }

    /**
     * The arguments go on to each lock page in this order: device, people count, the int
     * canOperator, then flag.
     */
    public void notifyHub(BleBaseVo currUnlockBleBaseVo, int mCurPeopleNum, int canOperator, boolean flag) {
        List<Fragment> list = getChildFragmentManager().getFragments();
        for (int i=0;i<list.size();i++) {
            if(list.get(i) instanceof LockViewPagerFragment){
                ((LockViewPagerFragment)list.get(i)).notifyHub(currUnlockBleBaseVo, mCurPeopleNum, canOperator, flag);
                LogEx.d("status:","----"+mCurPeopleNum);
            }
        }
    }
}
