/*
 * Loads time zone names from a bundled JSON asset off the main thread and delivers them to the
 * view on the main thread. loadTimeZones shows progress, parses the asset into an ordered
 * key-to-name map and turns each entry into a TimeZone appended to mTimezonesList. It then posts
 * message 1 with arg1 0 to mHandler, which hides progress and calls showTimeZones with that list.
 */
package com.rentetor.dongwu.device.timezone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.rentetor.dongwu.utils.AssetsUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TimeZonePresenter implements TimeZoneContract.Presenter {
    private TimeZoneContract.View mView;
    private ArrayList<TimeZone> mTimezonesList = new ArrayList();
    private Map<String, String> mNameMap;
    private Handler mHandler;

    TimeZonePresenter(TimeZoneContract.View view) {
        mView = view;
        mView.setPresenter(this);

        // A Handler built without a Looper argument runs on the thread that constructs the
        // presenter, the main thread when built in onCreate, so showTimeZones is called there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                switch (msg.what) {
                    case 1:
                        if (msg.arg1 == 0) {
                            mView.showTimeZones(mTimezonesList);
                        }
                        break;
                }
            }
        };

        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadTimeZones(final Context context) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;

                String country = Locale.getDefault().getCountry().toString();
                String countryCode = Locale.getDefault().getCountry();
                Observable.create(new ObservableOnSubscribe<Map.Entry<String, String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Map.Entry<String, String>> emitter) throws Exception {
                        // The Chinese-language file is read only when the default locale's country
                        // is exactly "CN"; any other country reads timezone.json.
                        String jsonText = AssetsUtils.readStringFromJson(context, country.equals("CN") ? "timezone_zh.json" : "timezone.json");
                        mNameMap = strJson2Map(jsonText);

                        for (Map.Entry<String, String> entry : mNameMap.entrySet()) {
                            // Entries whose key equals the device country code are emitted to the
                            // subscriber, but every entry, matching or not, is added to the list.
                            if (entry.getKey().equals(countryCode)) {
                                emitter.onNext(entry);
                            }
                            // Appends to the same field, so each further call adds to the entries
                            // that earlier calls loaded.
                            mTimezonesList.add(new TimeZone(entry.getKey(), entry.getValue()));
                        }

                        msg.arg1 = 0;
                        mHandler.sendMessage(msg);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map.Entry<String, String>>() {
                    @Override
                    public void accept(Map.Entry<String, String> stringStringEntry) throws Exception {

                    }
                });
            }
        }).start();
    }

    private static Map<String, String> strJson2Map (String json) {
        // OrderedField keeps the file's key order, and the LinkedHashMap preserves it, so rows
        // appear in the order written in the asset; each value is cast to String, and a non-string
        // value throws ClassCastException.
        JSONObject jsonObject = JSONObject.parseObject(json, Feature.OrderedField);
        Map<String, String> map = new LinkedHashMap<>();
        Iterator iterator = jsonObject.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            map.put(key, (String) jsonObject.get(key));
        }
        return map;
    }
}
