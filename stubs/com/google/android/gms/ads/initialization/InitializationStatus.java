// Stand-in for the ad library's initialization status: it reports nothing.
package com.google.android.gms.ads.initialization;

/**
 * Has no members; the library's version declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
