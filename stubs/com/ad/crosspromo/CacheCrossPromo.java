// Stand-in for the cross-promotion network's client module: its server can't be reached, so no
// creative is ever cached. It registers itself with the wrapper on create; every query answers
// "nothing cached" and every show or change request does nothing.
package com.ad.crosspromo;

import android.os.Bundle;
import android.view.View;

import com.ad.wrapper.CacheCrossPromoInterface;
import com.ad.wrapper.Wrapper;

public class CacheCrossPromo extends Wrapper implements CacheCrossPromoInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Wrapper.setCacheCrossPromoInterface(this);
    }

    @Override
    public boolean hasCachedVideo() {
        return false;
    }

    @Override
    public void ShowVideoBanner() {
    }

    @Override
    public void changeVideo() {
    }

    @Override
    public Integer GetVideoWidth() {
        return null;
    }

    @Override
    public Integer GetVideoHeight() {
        return null;
    }

    @Override
    public boolean hasCachedInterstitial() {
        return false;
    }

    @Override
    public void ShowInterstitial() {
    }

    @Override
    public void changeInterstitial() {
    }

    @Override
    public boolean hasCachedBanner() {
        return false;
    }

    @Override
    public View GetBanner() {
        return null;
    }

    @Override
    public void changeBanner() {
    }

    @Override
    public Integer GetBannerWidth() {
        return null;
    }

    @Override
    public Integer GetBannerHeight() {
        return null;
    }
}
