/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only the
   members this app calls. No ad ever fills: every load reports a failure on the main thread. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
