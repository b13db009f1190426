/* Plain stand-in for the ad service's start-up callback, which no registry here serves. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
