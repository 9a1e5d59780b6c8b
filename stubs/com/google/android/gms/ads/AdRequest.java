// Stand-in for Google Mobile Ads, which no registry here serves in a version that fits: no ad
// network is reached, and each load is answered on the main thread with a plain ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    private AdRequest() {
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        public Builder addKeyword(String keyword) {
            // Dropped in this stub, unlike Google Mobile Ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
