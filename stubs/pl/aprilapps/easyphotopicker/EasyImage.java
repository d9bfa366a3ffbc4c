// Stand-in for the image picker library: asks the camera or the gallery for images
// and copies each one it gets into a file of the app's own storage.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {
    private static final int CAMERA_REQUEST = 34961;
    private static final int GALLERY_REQUEST = 34962;
    private boolean allowMultiple;

    private EasyImage(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void openCameraForImage(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple), GALLERY_REQUEST);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST) {
            return;
        }
        MediaSource source = requestCode == CAMERA_REQUEST ? MediaSource.CAMERA : MediaSource.GALLERY;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCanceled(source);
            return;
        }
        try {
            List<MediaFile> files = new ArrayList<>();
            if (source == MediaSource.CAMERA) {
                File file = File.createTempFile("image", ".jpg", activity.getFilesDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                files.add(new MediaFile(file));
            } else {
                ClipData clipData = data.getClipData();
                int count = clipData == null ? 1 : clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData == null ? data.getData() : clipData.getItemAt(i).getUri();
                    File file = File.createTempFile("image", ".jpg", activity.getFilesDir());
                    try (InputStream in = activity.getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                    files.add(new MediaFile(file));
                }
            }
            callback.onMediaFilesPicked(files.toArray(new MediaFile[0]), source);
        } catch (Exception e) {
            callback.onImagePickerError(e, source);
        }
    }

    public static class Builder {
        private boolean allowMultiple;

        public Builder(Context context) {
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(allowMultiple);
        }
    }
}
