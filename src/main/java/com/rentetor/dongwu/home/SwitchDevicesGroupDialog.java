/*
 * Shows a pick-one list of device group names in a dialog fragment and reports the tapped name to
 * a listener. newInstance stores the DeviceGroup in the arguments, onCreate reads it back, and
 * onCreateView binds the views and attaches an adapter whose rows come straight from that group
 * list. Each row highlights the name equal to the title given through setSelectedItemTitle. A row
 * tap passes the row's displayed text to the listener, if one is set, and then dismisses the
 * dialog. show adds the fragment only when it is not already added and its tag is free.
 */
package com.rentetor.dongwu.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.data.entity.DeviceGroup;

public class SwitchDevicesGroupDialog extends DialogFragment {

    @BindView(R.id.recyclerView_group)
    RecyclerView mRecyclerView;
    private DeviceGroup mData;
    private String mSelectedItemTitle;
    private OnItemSelectedListener mListener;
    boolean mDismissed;
    boolean mShownByMe;
    @BindString(R.string.group_manager_with_ellipsize)
    String mStringGroupManger;

    Unbinder unbinder;

    public static SwitchDevicesGroupDialog newInstance(DeviceGroup data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        // The group-manager text is appended to the given object's own group list, so it becomes
        // the last row of the dialog.
        data.getGroups().add(MyApplication.getContext().getResources().getString(R.string.group_manager_with_ellipsize));
        SwitchDevicesGroupDialog fragment = new SwitchDevicesGroupDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must be built through newInstance, because an instance without arguments gets
        // null here and fails.
        mData = getArguments().getParcelable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_switch_group, container, false);
        // The unbinder kept here is released in onDestroyView, which clears mRecyclerView again.
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        GroupAdapter groupAdapter = new GroupAdapter();
        mRecyclerView.setAdapter(groupAdapter);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Both flags are set before the guard below, so they change even when the call adds
        // nothing.
        mDismissed = false;
        mShownByMe = true;
        // Returning early keeps a second call, or another fragment already holding this tag, from
        // stacking a duplicate dialog.
        if (isAdded() || manager.findFragmentByTag(tag) != null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, commitAllowingStateLoss does not throw when the manager's state is
        // already saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the layout_ attributes on the row's root view.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_group, null);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder groupViewHolder, int i) {
            String str = mData.getGroups().get(i);
            groupViewHolder.mTvGroupName.setText(str);
            // A null selected title leaves every row unselected. With selected "Home" and rows
            // "Home", "Office", only the first row is selected.
            groupViewHolder.mTvGroupName.setSelected(mSelectedItemTitle != null && str.equals(mSelectedItemTitle));
        }

        @Override
        public int getItemCount() {
            return mData.getGroups().size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_group_name)
            TextView mTvGroupName;

            GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title is the row's displayed text, so tapping the appended
                        // group-manager row delivers that string too.
                        String title = mTvGroupName.getText().toString();
                        if (mListener != null) {
                            mListener.onItemSelected(title);
                        }
                        // The dialog is dismissed even when no listener is set.
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * This value is read only when rows bind, and nothing here asks the adapter to rebind, so rows
     * already bound keep their old highlight.
     */
    public void setSelectedItemTitle(String title){
        mSelectedItemTitle = title;
    }

    interface OnItemSelectedListener {
        void onItemSelected(String title);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }
}
