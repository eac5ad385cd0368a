/*
 * Builds the region picker list. It reads the Region list extra, or uses an empty list if there is
 * none, sorts it, and puts a String letter header before each run of regions that starts with a
 * new letter. A MultiTypeAdapter shows String items as letter rows and Region items as region
 * rows, and RegionViewBinder calls onRegionClick when a row is tapped. A tap returns RESULT_OK and
 * finishes; the toolbar's back arrow finishes with no result.
 */
package com.rentetor.dongwu.login.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.country.item.LetterViewBinder;
import com.rentetor.dongwu.login.country.item.Region;
import com.rentetor.dongwu.login.country.item.RegionViewBinder;
import com.rentetor.dongwu.utils.PinyinUtils;
import com.rentetor.dongwu.utils.log.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Region picker: lists the regions the login screen hands over (extra "regions") under letter
 * headers, and returns the tapped one as extras "region" and "code".
 */
public class CountryCodeActivity extends AppCompatActivity implements RegionViewBinder.OnRegionClickListener {

    private static final String TAG = "CountryCodeActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.region_list)
    RecyclerView mRegionList;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        mUnbinder = ButterKnife.bind(this);
        mToolbar.setTitle(R.string.select_region);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<Region> regions = getIntent().getParcelableArrayListExtra("regions");
        if (regions == null) {
            regions = new ArrayList<>();
        }
        LogEx.d(TAG, "regions: " + regions.size());
        // Sorted by the pinyin of the name, so Chinese names fall under their Latin letters.
        Collections.sort(regions, new Comparator<Region>() {
            @Override
            public int compare(Region a, Region b) {
                return PinyinUtils.getPingYin(a.name).compareToIgnoreCase(PinyinUtils.getPingYin(b.name));
            }
        });

        Items items = new Items();
        // letter holds the header added last, so each new first letter adds a header only once.
        String letter = "";
        for (Region region : regions) {
            // For sorted names Albania, Angola, Brazil this gives "A", Albania, Angola, "B",
            // Brazil; getAlpha must return a non-empty string, or substring throws.
            String first = PinyinUtils.getAlpha(region.name).substring(0, 1).toUpperCase();
            if (!first.equals(letter)) {
                letter = first;
                items.add(letter);
            }
            items.add(region);
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(String.class, new LetterViewBinder());
        adapter.register(Region.class, new RegionViewBinder(this));
        adapter.setItems(items);
        mRegionList.setLayoutManager(new LinearLayoutManager(this));
        mRegionList.setAdapter(adapter);
    }

    @Override
    public void onRegionClick(String name, String code) {
        Intent intent = new Intent();
        intent.putExtra("region", name);
        intent.putExtra("code", code);
        // The caller reads the chosen region from the "region" and "code" extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
