/*
 * Shows a searchable list of time zones and hands the one tapped back to the launching activity.
 * onCreate binds the views, builds a MultiTypeAdapter over TimeZone rows and starts a
 * TimeZonePresenter, which loads the list in the background and returns it through showTimeZones.
 * Search text narrows the adapter to a filtered copy while mItems keeps every entry. A row tap
 * reaches onTimeZoneClick, which sets the result and finishes.
 */
package com.rentetor.dongwu.device.timezone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class TimeZoneActivity extends AppCompatActivity implements TimeZoneContract.View, TimeZoneViewBinder.OnTimeZoneClickListener {
    private static final String TAG = "TimeZoneActivity";

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.searchView)
    SearchView mSearchView;

    MultiTypeAdapter mAdapter;
    LinearLayoutManager mLayoutManager;

    private Unbinder mUnbinder;
    private boolean mMove;
    private int mIndex;
    private TimeZoneContract.Presenter mPresenter;
    /**
     * Full unfiltered list; the adapter only ever gets copies or subsets of it, so clearing the
     * search can restore every entry.
     */
    ArrayList<TimeZone> mItems = new ArrayList<>();

    public static final int REQUEST_CODE_SELECT_TIMEZONE = 180;

    /**
     * context must be an Activity, because it is cast to one and a ClassCastException is thrown
     * otherwise.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TimeZoneActivity.class);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_SELECT_TIMEZONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timezone);

        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(TimeZone.class, new TimeZoneViewBinder(this));

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The presenter's constructor registers itself via setPresenter; loadTimeZones works in
        // the background and calls showTimeZones on the main thread when done.
        TimeZonePresenter presenter = new TimeZonePresenter(this);
        presenter.loadTimeZones(this);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-insensitive substring test on the display name, so "ber"
                // keeps any name containing "Ber" or "BER"; an empty query restores a fresh copy
                // of the full list.
                if (!TextUtils.isEmpty(newText)) {
                    List<TimeZone> list = new ArrayList<>();
                    for (int i = 0; i < mItems.size(); ++i) {
                        TimeZone timeZone = mItems.get(i);
                        if (timeZone.getDisplayName().toLowerCase().contains(newText.toLowerCase())) {
                            list.add(timeZone);
                        }
                    }
                    mAdapter.setItems(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setItems(new ArrayList<>(mItems));
                    mAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // Unless MyApplication.getIsLiberty() equals "3" ignoring case, the bottom bar is hidden
        // and shrunk to 1x1 pixels at the bottom so it takes no visible room; otherwise it is
        // shown at screen width with the height getBottomHeight() gives.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
        else {
            if (bottomLayout != null) {
                int w = MyApplication.getScreenWidth();
                int h = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields; this must run only once, as a second unbind throws
        // IllegalStateException.
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onTimeZoneClick(TimeZone timeZone) {
        Intent intent = new Intent();
        // The launcher reads the choice from the "timezone" extra when RESULT_OK arrives for
        // REQUEST_CODE_SELECT_TIMEZONE.
        intent.putExtra("timezone", timeZone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProgress(boolean pullToRefresh) {

    }

    @Override
    public void showTimeZones(ArrayList<TimeZone> timezones) {
        // Keeps the loaded list as the search source and gives the adapter a separate copy, so
        // later filtering swaps the adapter's items without touching the full list.
        mItems = timezones;
        String currentTimeZone = java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT).replace("GMT", "");
        List<TimeZone> list = new ArrayList<>();
        for (int i = 0; i < mItems.size(); ++i) {
            list.add(mItems.get(i));
        }
        mAdapter.setItems(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(TimeZoneContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
