// Stand-in for the image picker.
package pl.aprilapps.easyphotopicker;

public interface DefaultCallback {
    void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    void onImagePickerError(Throwable error, MediaSource source);

    void onCanceled(MediaSource source);
}
