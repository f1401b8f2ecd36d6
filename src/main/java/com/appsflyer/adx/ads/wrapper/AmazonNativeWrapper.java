/*
 * Loads one native ad for a unit id and shows it in a supplied BaseAdView, reporting progress to
 * the optional AdListener. loadAd stores the target view, then builds an AmazonAdLoader that uses
 * the unit id both as placement id and as the load argument. On success the ad is kept in a field,
 * onAdLoaded fires and showAd runs at once; a failure only fires onAdError. showAd reads both
 * adView and amazonAd, so it relies on the success path of loadAd having set them first.
 */
package com.appsflyer.adx.ads.wrapper;

import android.content.Context;
import android.view.View;

import com.appsflyer.adx.ads.AdListener;
import com.appsflyer.adx.ads.LogAdsEvent;
import com.appsflyer.adx.ads.monster.BaseAdView;
import com.appsflyer.adx.commons.ad.AmazonAd;
import com.appsflyer.adx.commons.ad.AmazonAdLoader;

public class AmazonNativeWrapper extends NativeWrapper {
    private BaseAdView adView;
    private String unitId;
    private AmazonAd amazonAd;
    private LogAdsEvent logAdsEvent;

    public AmazonNativeWrapper(Context context, String unitId, AdListener adListener){
        super(context, unitId, adListener);
        this.unitId = unitId;

    }

    @Override
    public void init() {

    }

    @Override
    public void loadAd(BaseAdView adView) {
        this.adView = adView;
        new AmazonAdLoader.Builder(getContext())
                .setOnLoadAmazonAdListener(new AmazonAdLoader.OnLoadAmazonAdListener() {
                    @Override
                    public void onLoadMonsterAdSuccess(AmazonAd amazonAd) {
                        AmazonNativeWrapper.this.amazonAd = amazonAd;
                        if(getAdListener() != null) {
                            getAdListener().onAdLoaded();
                        }

                        showAd();
                    }

                    @Override
                    public void onLoadMonsterAdFail() {
                        if(getAdListener() != null) {
                            getAdListener().onAdError();
                        }
                    }
                })
                .setPlacementId(getUnitId())
                .build()
                .loadAd(getUnitId());
    }

    @Override
    public void showAd() {
        // Stops the loading shimmer before the view becomes visible; a view without a placeholder
        // skips this step.
        if(adView.placehoder != null)
            adView.placehoder.stopShimmerAnimation();
        adView.setVisibility(View.VISIBLE);
        adView.showAd(amazonAd);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amazonAd.goShop(getContext());
            }
        });
        if(getAdListener() != null) {
            getAdListener().onAdOpened();
        }
    }
}
