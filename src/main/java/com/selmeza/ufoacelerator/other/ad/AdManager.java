package com.selmeza.ufoacelerator.other.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.selmeza.ufoacelerator.model.NativeAdWrapper;
import com.selmeza.ufoacelerator.repository.KeyStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide cache of native ads, shared by the main screen, its server list, the reward dialog and
 * the settings. Each ad sits in a NativeAdWrapper whose countView the screens bump when they show
 * it, so getAd hands out the least-viewed one. Premium users and nativeType 0 get no ads.
 * Written in Java as a bean, so Kotlin callers use both adManager.ad and adManager.getAd().
 */
public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    private static final int CACHE_SIZE = 3;

    private final Context context;

    private final KeyStorage keyStorage;

    private final List<NativeAdWrapper> cache = new ArrayList<>();

    /** Loads asked for and not answered yet, so a refill does not ask twice for one slot. */
    private int loadingCount = 0;

    private int nextIndex = 0;

    public AdManager(Context context, KeyStorage keyStorage) {
        this.context = context;
        this.keyStorage = keyStorage;
    }

    /**
     * Tops the cache up to CACHE_SIZE ads, or empties it when no ads may be shown.
     */
    public void reInit() {
        if (keyStorage.isPremium() || keyStorage.getNativeType() == 0) {
            destroyAllAds();
            return;
        }
        while (cache.size() + loadingCount < CACHE_SIZE) {
            loadAd();
        }
    }

    public int getCacheSize() {
        return cache.size();
    }

    /**
     * The cached wrapper shown the fewest times, or null when the cache is empty. It stays in the
     * cache until destroyWrapper.
     */
    public NativeAdWrapper getAd() {
        NativeAdWrapper leastViewed = null;
        for (NativeAdWrapper wrapper : cache) {
            if (leastViewed == null || wrapper.getCountView() < leastViewed.getCountView()) {
                leastViewed = wrapper;
            }
        }
        return leastViewed;
    }

    /**
     * Drops the wrapper from the cache, destroys its ad and loads a replacement. Null is allowed:
     * screens call this on destroy whether or not they got an ad.
     */
    public void destroyWrapper(NativeAdWrapper wrapper) {
        if (wrapper == null) return;
        cache.remove(wrapper);
        wrapper.getNativeAd().destroy();
        reInit();
    }

    public void destroyAllAds() {
        for (NativeAdWrapper wrapper : cache) {
            wrapper.getNativeAd().destroy();
        }
        cache.clear();
    }

    private void loadAd() {
        loadingCount++;
        new AdLoader.Builder(context)
                .forNativeAd(nativeAd -> {
                    loadingCount--;
                    cache.add(new NativeAdWrapper(0, nativeAd, nextIndex++));
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadingCount--;
                        Log.d(TAG, "native failed: " + error);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
