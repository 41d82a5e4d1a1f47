package com.ad.hardpromo;

import android.content.Intent;
import android.os.Bundle;

import com.ad.wrapper.HardPromoInterface;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Hard promo module: reads the bundled promo list, keeps the promos whose video is bundled and,
 * when at least one is left, registers itself so AdManager can show PlayerActivity.
 */
public class HardPromo extends Wrapper implements HardPromoInterface {
    private static final String TAG = "SSDLOG-HardPromo";
    private static final String PROMO_FILE = "hardpromo.json";

    /**
     * Random picks among the promos with a bundled video; set before this module registers, so
     * PlayerActivity, which only starts through show, always finds it.
     */
    public static Observable<Promo> randomPromoObservable;

    public static class Promo {
        public String video;
        public String interstitial;
        public String market_url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the file is missing or its JSON is bad, the chain ends in the error logger and the
        // module never registers.
        Rx.Assets.getFileContent(activity, PROMO_FILE)
                .concatMap(s -> Observable.fromCallable(() -> new JSONArray(s)))
                .concatMap(a -> Observable.range(0, a.length()).map(a::optJSONObject))
                .map(HardPromo::toPromo)
                .concatMap(p -> Rx.MediaPlayer.videoExist(activity, p.video)
                        .doOnNext(b -> Logger.d(TAG, p.video + " exists: " + b))
                        .filter(b -> b)
                        .map(b -> p))
                .toList()
                .filter(l -> !l.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promos -> {
                            randomPromoObservable = Rx.randomIntObservable(promos.size()).map(promos::get);
                            Wrapper.setHardPromoInterface(this);
                            Logger.i(TAG, "Promos: " + promos.size());
                        },
                        e -> Logger.e(TAG, e));
    }

    private static Promo toPromo(JSONObject o) {
        Promo promo = new Promo();
        // A missing key gives an empty string rather than null.
        promo.video = o.optString("video");
        promo.interstitial = o.optString("interstitial");
        promo.market_url = o.optString("market_url");
        return promo;
    }

    @Override
    public void show() {
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }
}
