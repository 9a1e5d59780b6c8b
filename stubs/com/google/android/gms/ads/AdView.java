// Stand-in for Google Mobile Ads, which no registry here serves in a version that fits: no ad
// network is reached, and each load is answered on the main thread with a plain ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
