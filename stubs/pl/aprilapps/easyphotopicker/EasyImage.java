// Stand-in for the image picker: copies each camera or gallery image into the app's files.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private boolean allowMultiple;

    public void openCameraForImage(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 7501);
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple), 7502);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != 7501 && requestCode != 7502) {
            return;
        }
        MediaSource source = requestCode == 7501 ? MediaSource.CAMERA : MediaSource.GALLERY;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCanceled(source);
            return;
        }
        ClipData clipData = data.getClipData();
        MediaFile[] files = new MediaFile[clipData == null ? 1 : clipData.getItemCount()];
        try {
            for (int i = 0; i < files.length; i++) {
                files[i] = new MediaFile(File.createTempFile("image", ".jpg", activity.getFilesDir()));
                try (OutputStream out = new FileOutputStream(files[i].getFile())) {
                    // A camera image is saved from the small thumbnail the camera returns in the
                    // intent's extras, since this stub gives the camera no output file, unlike the
                    // library, which asks the camera to write a full-size image file.
                    if (source == MediaSource.CAMERA) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } else {
                        try (InputStream in = activity.getContentResolver().openInputStream(clipData == null ? data.getData() : clipData.getItemAt(i).getUri())) {
                            in.transferTo(out);
                        }
                    }
                }
            }
            callback.onMediaFilesPicked(files, source);
        } catch (Exception e) {
            callback.onImagePickerError(e, source);
        }
    }

    public static class Builder {
        private EasyImage easyImage = new EasyImage();

        public Builder(Context context) {
        }

        public Builder allowMultiple(boolean allowMultiple) {
            easyImage.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return easyImage;
        }
    }
}
