// Stand-in for Google Play services maps (not served here): the map's controls.
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
