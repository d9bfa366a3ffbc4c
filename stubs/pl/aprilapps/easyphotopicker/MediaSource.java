// Stand-in for the image picker library: where a picked image came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    CAMERA, GALLERY
}
