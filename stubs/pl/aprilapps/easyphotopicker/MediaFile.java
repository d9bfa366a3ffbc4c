// Stand-in for the image picker library: a picked image, copied into the app's storage.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
