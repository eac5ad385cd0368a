/*
 * Shows the alert message list, with paging on scroll and pull-to-refresh, and remembers the
 * newest message shown. onCreate creates AlertsPresenter, which registers itself through
 * setPresenter, and then asks for the first page. The presenter answers on the main thread through
 * updateListView, which either replaces the list (refresh) or appends a page and marks each row
 * new or seen. pageID, isLoadMore and MessageID carry the paging cursor, the stop flag and the
 * newest ID between calls, and MessageID is saved when leaving by the toolbar arrow or the back
 * key.
 */
package com.rentetor.dongwu.alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.alerts.adapter.AlertsAdapter;
import com.rentetor.dongwu.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AlertsActivity extends AppCompatActivity implements AlertsContract.View {

    private Unbinder mUnbinder;
    /**
     * Backs the adapter: each page is appended to it, but a refreshed list replaces it outright.
     */
    List<Alerts> datas = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    AppCompatDialog progressDialog;
    AlertsAdapter mAdapter;
    public AlertsContract.Presenter mPresenter;
    /**
     * Cleared when a reply is empty, so later scroll-to-end events send no request until a
     * nonempty reply sets it again.
     */
    private boolean isLoadMore = true;
    /**
     * ID of the first item in datas after each update, or -1 when empty; this is the value saved
     * on exit.
     */
    private long MessageID;
    /**
     * Loaded once in onCreate and never changed while the screen is open, so the new/seen marks
     * stay stable across pages.
     */
    private long seenMessageID;
    private long firstMsgID;
    /**
     * Cursor sent as startID by onLoadMore.
     */
    private long pageID;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertsActivity.this.saveNewMessageId();
                finish();
            }
        });
        // The constructor calls setPresenter, so mPresenter is set before the calls below.
        new AlertsPresenter(this);

        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Both reads default to -1 when no value is stored; with both at -1, any message ID above
        // -1 is marked new.
        firstMsgID = sp.getLong("name", -1);
        MessageID = sp.getLong("MessageID", -1);
        seenMessageID = MessageID;

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlertsAdapter(AlertsActivity.this, datas);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new AlertsAdapter.EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    mPresenter.getNewMessageList("A", pageID, 20, false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for the first page again (-1) with pull true, so no waiting dialog
                // is shown and updateListView replaces the list instead of appending.
                mPresenter.getNewMessageList("A", -1, 20, true);
            }
        });
        mPresenter.getNewMessageList("A", -1, 20, false);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(final CharSequence message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AlertsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        // Handler messages can arrive after the activity starts finishing, so dialog work is
        // skipped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        if (show) {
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
    public void updateListView(List<Alerts> list) {
        // An empty or null reply ends paging and stops the refresh spinner, but keeps the rows
        // already shown.
        if (list == null || list.size() == 0) {
            isLoadMore = false;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

        } else {
            isLoadMore = true;
            // The presenter stamps every item of one reply with the same pull flag, so the first
            // item decides for the whole list.
            if (list.get(0).isPull()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setNewAlerts("2");
                }
                datas = list;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Alerts mAlerts = new Alerts();
                    mAlerts.setContent(list.get(i).getContent());
                    mAlerts.setSendTime(list.get(i).getSendTime());
                    mAlerts.setMessageID(list.get(i).getMessageID());
                    mAlerts.setDevAddr(list.get(i).getDevAddr());
                    // "1" marks a message newer than the last one seen, "2" an already seen one
                    if (firstMsgID >= seenMessageID) {
                        if (firstMsgID < list.get(i).getMessageID()) {
                            mAlerts.setNewAlerts("1");
                        } else {
                            mAlerts.setNewAlerts("2");
                        }
                    } else {
                        if (seenMessageID < list.get(i).getMessageID()) {
                            mAlerts.setNewAlerts("1");
                        } else {
                            mAlerts.setNewAlerts("2");
                        }
                    }

                    datas.add(mAlerts);
                }
            }

            // The last item's ID becomes the cursor for the next page; an empty reply leaves it
            // unchanged.
            pageID = list.get(list.size() - 1).getMessageID();
        }

        mAdapter.changeDates(AlertsActivity.this, datas, isLoadMore);
        if (datas != null && datas.size() != 0) {
            MessageID = datas.get(0).getMessageID();
        } else {
            MessageID = -1;
        }

    }

    @Override
    public void setPresenter(AlertsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Stores MessageID under "MessageID", which onCreate reads back as seenMessageID the next
     * time.
     */
    private void saveNewMessageId() {
        SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putLong("MessageID", MessageID);
        editor.apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the newest ID and finishes; the event still goes to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveNewMessageId();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
