// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the AdMob adapter,
// named only as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
