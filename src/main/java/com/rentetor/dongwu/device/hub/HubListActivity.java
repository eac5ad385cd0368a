/*
 * Lists the account's hubs in a RecyclerView and lets the user unbind them or go on to add one.
 * onCreate registers one view binder per row type and creates a HubListPresenter, which hands
 * itself back through setPresenter and starts loading at once. The presenter answers on the main
 * thread. showHub keeps the list and asks for each hub's status, and each status reply rebuilds
 * the rows from that same list object, which the presenter also holds. Unbind confirmations from
 * hub rows come back through unbindHub and go on to the presenter.
 */
package com.rentetor.dongwu.device.hub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.manage.itemtype.Decoration;
import com.rentetor.dongwu.device.manage.itemtype.DecorationViewBinder;
import com.rentetor.dongwu.device.select.SelectHubActivity;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.AddHub;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.AddHubViewBinder;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.Hub;
import com.rentetor.dongwu.edit.tabs.hub.itemtype.HubViewBinder;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Title;
import com.rentetor.dongwu.edit.tabs.user.itemtype.TitleViewBinder;
import com.rentetor.dongwu.help.SelectHubHelpActivity;
import com.rentetor.dongwu.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HubListActivity extends AppCompatActivity
        implements HubListContract.View, HubViewBinder.OnUnbindConfirm {

    /**
     * Request code the launching activity receives in onActivityResult when this screen finishes
     * with RESULT_OK.
     */
    public static int REQUEST_CODE_GET_HUBLIST = 800;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindString(R.string.choose_hub_to_bind)
    String mStringChooseHub2Bind;
    @BindString(R.string.had_binded_hubs)
    String mStringHadBinded2Hub;
    @BindString(R.string.bind_to_other_hub)
    String mStringBind2OtherHub;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    AppCompatDialog progressDialog;
    private Unbinder mUnbinder;
    private MultiTypeAdapter mAdapter;
    private HubListContract.Presenter mPresenter;
    /**
     * The hub list last given to showHub; it is the same list object the presenter keeps, so RSSI
     * changes made by either side show up in both.
     */
    List<Hub> Hubs = new ArrayList<>();


    /**
     * The context must be an Activity; anything else fails the cast with a ClassCastException.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HubListActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_GET_HUBLIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub);
        // Fills the annotated view and string fields; mUnbinder is kept so onDestroy can clear the
        // view references.
        mUnbinder = ButterKnife.bind(this);

        // Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // RecyclerView
        mAdapter = new MultiTypeAdapter();
        mAdapter.register(Title.class, new TitleViewBinder());
        // The activity is passed twice; it implements HubViewBinder.OnUnbindConfirm, and its
        // unbindHub forwards the hub id to the presenter.
        mAdapter.register(Hub.class, new HubViewBinder(this, this, null));
        mAdapter.register(AddHub.class, new AddHubViewBinder(this, true));
        mAdapter.register(Decoration.class, new DecorationViewBinder());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        // Presenter
        new HubListPresenter(this);

        // The bottom layout is only shown when the app variant is "3"
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            // Outside variant "3" the bar is not removed but hidden and shrunk to a one-pixel
            // square, still pinned to the parent's bottom.
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        } else {
            if (bottomLayout != null) {
                // Width and height come from values MyApplication holds, so the bar spans the
                // screen width at the app's chosen bottom height.
                int width = MyApplication.getScreenWidth();
                int height = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The waiting dialog is dismissed before the activity goes away so it does not outlive the
        // window it was shown in.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // The view fields are cleared only after destruction; a second unbind would throw, so this
        // runs once per activity.
        mUnbinder.unbind();
    }

    @Override
    public void showProgress(boolean isShow) {
        // Presenter replies can arrive after the screen has closed; such calls are ignored instead
        // of touching a dialog on a dead window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog is built once on first use and then reused; it cannot be cancelled with the
        // back key, so only showProgress(false) hides it.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
        if (isShow) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void setPresenter(HubListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void unbindHub(String hubId) {
        mPresenter.unbindHub(hubId);
    }

    @Override
    public void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showHub(List<Hub> hubs) {
        // Stored so getHubStatusFailed can later find hubs by id.
        Hubs = hubs;
        Items items = new Items();
        boolean isHadHub = false;
        // Both branches append at the end (adding at items.size() is the same as add), so hubs
        // keep their incoming order.
        for (Hub hub : hubs) {
            if (hub.isBind()) {
                items.add(hub);
                isHadHub = true;
            } else {
                items.add(items.size(), hub);
            }
        }
        // Inserting the title at 0 shifts the hubs down, so the Decoration at index 2 lands after
        // the first hub. With hubs A and B the rows become Title, A, Decoration, B, AddHub. With
        // no bound hub there is no Decoration and the other title is used.
        if (isHadHub) {
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        } else {
            items.add(0, new Title(mStringChooseHub2Bind));
        }
        // The add-hub row is always last, even for an empty list, which gives Title then AddHub.
        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();

        // One status request per hub, each on its own thread; every reply rebuilds and redraws the
        // whole list, so n hubs cause n further redraws.
        for (int i = 0; i < Hubs.size(); i++) {
            mPresenter.getHubStatus(Hubs.get(i).getHubId());
        }
    }

    @Override
    public void getHubStatusSuccess(List<Hub> Hubs) {
        Items items = new Items();
        boolean isHadHub = false;
        for (Hub hub : Hubs) {
            if (hub.isBind()) {
                isHadHub = true;
                items.add(hub);
            } else {
                items.add(items.size(), hub);
            }
        }
        if (isHadHub) {
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        } else {
            items.add(0, new Title(mStringChooseHub2Bind));
        }
        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getHubStatusFailed(String hubId) {
        // The id match ignores case; every matching entry gets an empty RSSI before the rows are
        // rebuilt.
        for (int i = 0; i < Hubs.size(); i++) {
            if (hubId.equalsIgnoreCase(Hubs.get(i).getHubId())) {
                Hubs.get(i).setRSSI("");
            }
        }

        Items items = new Items();
        boolean isHadHub = false;
        for (Hub hub : Hubs) {
            if (hub.isBind()) {
                items.add(hub);
                isHadHub = true;
            } else {
                items.add(items.size(), hub);
            }
        }
        if (isHadHub) {
            items.add(0, new Title(mStringHadBinded2Hub));
            items.add(2, new Decoration());
        } else {
            items.add(0, new Title(mStringChooseHub2Bind));
        }
        items.add(new AddHub());

        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the first hub help screen opens SelectHubActivity with 2. Any
        // other successful result closes this screen with RESULT_OK for its caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectHubHelpActivity.REQUEST_CODE_HUB_HELP_1) {
                SelectHubActivity.start(this, 2);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }else {
            // A non-OK return from HubFuncActivity reloads the list with the progress dialog, so
            // changes made there show up.
            if (requestCode == HubFuncActivity.REQUEST_CODE_HUB_FUNC){
                mPresenter.loadHub(true);
            }
        }
    }
}
