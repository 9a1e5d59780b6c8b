// Stand-in for Google Mobile Ads, which no registry here serves in a version that fits: no ad
// network is reached, and each load is answered on the main thread with a plain ad.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
