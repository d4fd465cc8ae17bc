// Stand-in for the ad service's MobileAds (play-services-ads is not served; ads are not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing; the library starts the ad SDK here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
