// Stand-in for Google Maps' CameraPosition, handed to camera change listeners; the stand-in map
// has no camera, so it carries nothing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
}
