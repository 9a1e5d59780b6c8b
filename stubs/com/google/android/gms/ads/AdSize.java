// Stand-in for Google Mobile Ads, which no registry here serves in a version that fits: no ad
// network is reached, and each load is answered on the main thread with a plain ad.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Has no dimensions here; Google Mobile Ads' BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
