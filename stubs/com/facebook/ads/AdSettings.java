// Stand-in for Facebook Audience Network, whose served versions lack this API: nothing is sent.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
