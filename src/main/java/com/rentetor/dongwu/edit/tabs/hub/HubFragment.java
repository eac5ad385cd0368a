/*
 * Tab listing the hubs known for one device, with bound hubs first and an entry for adding a hub
 * last. The device arrives in the fragment arguments, and initView builds the adapter and a
 * HubPresenter. Loading goes through mPresenter whenever the tab resumes while visible or becomes
 * visible. showHub renders the list and then asks for each hub's status; getHubStatusSuccess and
 * getHubStatusFailed redraw the list with the answers. Unbind confirmations from HubViewBinder are
 * forwarded to the presenter.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.device.manage.itemtype.Decoration;
import com.rentetor.dongwu.device.manage.itemtype.DecorationViewBinder;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.AddHub;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.AddHubViewBinder;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.HubViewBinder;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Title;
import com.rentetor.dongwu.edit.tabs.user.itemtype.TitleViewBinder;
import com.rentetor.dongwu.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HubFragment extends BaseFragment implements HubContract.View, HubViewBinder.OnUnbindConfirm {

    public static final String EXTRA_DEVICE = "extra_device";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private MultiTypeAdapter mAdapter;

    private BleBaseVo mBleBaseVo;
    private HubContract.Presenter mPresenter;
    /**
     * mPresenter is whatever setPresenter received, and it serves every call in this class. This
     * field only keeps the instance initView built, for getmHubPresenter.
     */
    private HubPresenter mHubPresenter;

    @BindString(R.string.choose_hub_to_bind1)
    String mStringChooseHub2Bind;
    @BindString(R.string.had_binded_hub)
    String mStringHadBinded2Hub;
    @BindString(R.string.bind_to_other_hub)
    String mStringBind2OtherHub;
    AppCompatDialog progressDialog;
    /**
     * Set to true by onStop and onDestroy and to false by onResume; isFinish() reports it through
     * the contract.
     */
    private boolean isFinish = false;

    /**
     * Last list given to showHub. getHubStatusFailed edits this list and redraws from it, while
     * getHubStatusSuccess draws from its own argument and leaves this list unchanged.
     */
    List<Hub> Hubs = new ArrayList<Hub>();

    /**
     * The device is stored in the arguments bundle, which is kept when the fragment is re-created,
     * and initView reads it back.
     */
    public static HubFragment newInstance(BleBaseVo bleBaseVo){
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DEVICE, bleBaseVo);
        HubFragment hubFragment = new HubFragment();
        hubFragment.setArguments(bundle);

        return hubFragment;
    }


    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_hub;
    }

    @Override
    protected void initView() {
        mBleBaseVo = getArguments().getParcelable(EXTRA_DEVICE);

        mAdapter = new MultiTypeAdapter();
        mAdapter.register(Title.class, new TitleViewBinder());
        // HubViewBinder receives this fragment as its OnUnbindConfirm, so a confirmed unbind
        // arrives in unbindHub below.
        mAdapter.register(Hub.class, new HubViewBinder(getActivity(), this, mBleBaseVo));
        mAdapter.register(AddHub.class, new AddHubViewBinder(getActivity(), false));
        mAdapter.register(Decoration.class, new DecorationViewBinder());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.setAdapter(mAdapter);

        mHubPresenter = new HubPresenter(this, mBleBaseVo);
    }

    @Override
    public void showToast(int messageId) {
        if(null == getContext())return;
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHub(List<Hub> hubs) {
        Hubs = hubs;
        Items items = new Items();

        boolean hasBinded = false;
        // Bound hubs go before unbound ones. The title goes to index 0, and when any hub is bound a
        // Decoration goes to index 2. Example: [C unbound, A bound] gives [Title, A, Decoration,
        // C, AddHub].
        for(Hub h : hubs){
            if(h.isBind()){
                hasBinded = true;
                // Prepending reverses the order of bound hubs. Input [A bound, B bound] gives [B,
                // A], and after the title and the Decoration at index 2 the list reads [Title, B,
                // Decoration, A, AddHub].
                items.add(0, h);
            }else{
                items.add(items.size(), h);
            }
        }

        if(hasBinded){
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        }else{
            items.add(0, new Title(mStringChooseHub2Bind));
        }

        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
        // Status is queried once per hub only after the list is drawn, so rows first show the
        // loaded data until the status callbacks redraw them.
        for (int i=0;i<Hubs.size();i++){
            mPresenter.getHubStatus(Hubs.get(i).getHubId());
        }
    }


    @Override
    public void getHubStatusSuccess(List<Hub> hubs){
        // Builds the same ordering as showHub, from the list passed in.
        Items items = new Items();

        boolean hasBinded = false;
        for(Hub h : hubs){
            if(h.isBind()){
                hasBinded = true;
                items.add(0, h);
            }else{
                items.add(items.size(), h);
            }
        }

        if(hasBinded){
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        }else{
            items.add(0, new Title(mStringChooseHub2Bind));
        }

        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getHubStatusFailed(String hubId){
        // Hub IDs match case-insensitively, and every matching entry gets an empty RSSI before the
        // whole list is redrawn.
        for (int i=0;i<Hubs.size();i++){
            if(hubId.equalsIgnoreCase(Hubs.get(i).getHubId())){
                Hubs.get(i).setRSSI("");
            }
        }
        Items items = new Items();

        boolean hasBinded = false;
        for(Hub h : Hubs){
            if (h.isBind()) {
                hasBinded = true;
                items.add(0, h);
            }else{
                items.add(items.size(), h);
            }
        }
        if(hasBinded){
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        }else{
            items.add(0, new Title(mStringChooseHub2Bind));
        }

        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void setPresenter(HubContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public HubPresenter getmHubPresenter(){
        return mHubPresenter;

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Test", "onActivityResult: "+requestCode);
        if(resultCode == Activity.RESULT_OK){
            if(BindHubActivity.REQUEST_CODE_BIND_HUB == requestCode){
                data.getStringExtra("bind_success_hubid");
            }
        }
    }

    @Override
    public void unbindHub(String hubId) {
        mPresenter.unbindHub(hubId);
    }

    @Override
    public void showProgress(boolean show) {
        // The dialog is created once, on first use, and the user cannot cancel it. show and
        // dismiss run only when the state changes, so repeated calls with the same flag do
        // nothing.
        if (null == progressDialog) {
            progressDialog = DialogUtil.makeWaitingDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        if (show){
            if (! progressDialog.isShowing()) {
                progressDialog.show();
            }
        }else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isFinish = false;
        super.onResume();
        // Loads only while the tab is visible; a hidden tab loads later, when setUserVisibleHint
        // reports it visible.
        if (getUserVisibleHint()) {
            mPresenter.loadHub();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before any presenter has been set, hence this check.
            if (null == mPresenter) {
                return;
            }
            mPresenter.loadHub();

        }
    }

    @Override
    public void onStop() {
        // Marks the fragment finished on stop, so isFinish() stays true until the next onResume.
        isFinish = true;
        super.onStop();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }
}
