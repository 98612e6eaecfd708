// Stand-in for Google Maps' GoogleMapOptions. The stand-in map draws nothing, so the options
// change nothing.
package com.google.android.gms.maps;

public class GoogleMapOptions {

    public GoogleMapOptions mapType(int type) {
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
