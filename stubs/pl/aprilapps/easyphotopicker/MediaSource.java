// Stand-in for the image picker.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    CAMERA, GALLERY
}
