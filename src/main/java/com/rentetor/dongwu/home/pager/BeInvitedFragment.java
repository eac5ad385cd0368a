/*
 * Shows a pending device invitation in a pager page and lets the user start activating that
 * device. newInstance puts the device object into the arguments, and initView reads it back to
 * fill the device name and an inviter line built from a format string. The activate button records
 * the device address as selected and opens the activation screen. notifyData copies fresh scan
 * values into the held device when the addresses match, and may enable the button.
 */
package com.rentetor.dongwu.home.pager;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.tabs.user.invite.ActivateActivity;

public class BeInvitedFragment extends BaseFragment {

    @BindView(R.id.btn_active)
    Button mActiveBtn;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.tv_from)
    TextView mTvFrom;
    private BleBaseVo mBleBaseVo;
    @BindString(R.string.you_get_a_invitation_from)
    String mStringGetInvitationFrom;
    @BindView(R.id.ic_invitation)
    ImageView ic_invitation;
    public static BeInvitedFragment newInstance(BleBaseVo bleBaseVo) {
        Bundle args = new Bundle();
        args.putParcelable("extra_device",bleBaseVo);
        BeInvitedFragment fragment = new BeInvitedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_be_invited;
    }

    @Override
    protected void initView() {
        mBleBaseVo = getArguments().getParcelable("extra_device");
        if (mBleBaseVo != null) {
            mTvDeviceName.setText(mBleBaseVo.getDevName());
        }
        // The button is enabled on every view setup, whatever the device state.
        mActiveBtn.setEnabled(true);

        String text = String.format(mStringGetInvitationFrom, mBleBaseVo.getInviter());
        mTvFrom.setText(text);
        // Only a getIsLiberty value equal to "3", ignoring case, switches to the alternate
        // invitation image.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3"))
            ic_invitation.setImageResource(R.drawable.ic_invitationb);
    }

    @OnClick(R.id.btn_active)
    public void onClick() {
        // The address is recorded as the selected device before the activation screen starts.
        MyApplication.setDeviceSelect(mBleBaseVo.getDevAddr());
        ActivateActivity.start(getContext(), mBleBaseVo);
    }

    public void notifyData(BleBaseVo bleBaseVo) {
        // Updates for any other device address are ignored.
        if (bleBaseVo.getDevAddr().equals(mBleBaseVo.getDevAddr())) {
            mBleBaseVo.setRssi(bleBaseVo.getRssi());
            mBleBaseVo.setVoltage(bleBaseVo.getVoltage());
            mBleBaseVo.setMacAddr(bleBaseVo.getMacAddr());
            // A Garage-type device enables the button at once, while other types need their
            // session to report being in range. Neither branch ever disables the button.
            if (bleBaseVo.getDevTypeNo() != Constant.Garage) {
                if (DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr())).isInRangeWithPhone()) {
                    mActiveBtn.setEnabled(true);
                }
            } else {
                mActiveBtn.setEnabled(true);
            }
        }
    }
}
