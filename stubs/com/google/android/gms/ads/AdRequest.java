/*
 * Stand-in for the mobile ads service's ad request: the ad service is not rebuilt here. The
 * builder takes the calls the project makes and the request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
