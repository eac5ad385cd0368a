/*
 * Shows a fingerprint list screen: a vertical RecyclerView fed by a MultiTypeAdapter that maps
 * each item class to its own view binder. In onCreate the list is filled once, with a title row,
 * three fixed fingerprint rows and an add row. The activity is handed to the fingerprint binder as
 * its OnItemClickListener, so delete clicks from those rows come back to onDeletClick. A bottom
 * layout is sized from application-wide screen values when getIsLiberty returns "3". For any other
 * value it is hidden and shrunk to one pixel.
 */
package com.rentetor.dongwu.edit.tabs.user.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.itemtype.AddFingerprint;
import com.rentetor.dongwu.edit.tabs.user.itemtype.AddFingerprintViewBinder;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Fingerprint;
import com.rentetor.dongwu.edit.tabs.user.itemtype.MyFingerprintViewBinder;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Title;
import com.rentetor.dongwu.edit.tabs.user.itemtype.TitleViewBinder;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 描述：我的指纹
 */
public class MyFingerprintActivity extends AppCompatActivity implements MyFingerprintViewBinder.OnItemClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and null before it, like the two fields below.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fingerprint);
        // Must run after setContentView, because the ids are looked up in the inflated layout and
        // the bound fields are used right after.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // The toolbar's navigation button closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each item class in the list below is registered first, so the adapter can find a binder
        // for it.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Title.class, new TitleViewBinder());
        adapter.register(Fingerprint.class, new MyFingerprintViewBinder(this));
        adapter.register(AddFingerprint.class, new AddFingerprintViewBinder());

        // List order is display order: the title first and the add row last.
        Items items = new Items();
        items.add(new Title());
        items.add(new Fingerprint("指纹1"));
        items.add(new Fingerprint("指纹2"));
        items.add(new Fingerprint("指纹3"));
        items.add(new AddFingerprint());
        adapter.setItems(items);
        mRecyclerView.setAdapter(adapter);
        // Compared ignoring case, so "3" is the only value that shows the bottom bar.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout!=null){
                int width=MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                // Full screen width and the application's bottom height, pinned to the parent's
                // bottom edge.
                RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(width, MyApplication.getBottomHeight());
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp1);
            }
        }else {
            if(bottomLayout!=null){
                bottomLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE still takes layout space, so a 1x1 size keeps that space to a single
                // pixel.
                RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(1,1);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp1);
            }
        }
    }

    /**
     * Called by MyFingerprintViewBinder with the row's name; the activity takes no action on it.
     */
    @Override
    public void onDeletClick(String name) {

    }
}
