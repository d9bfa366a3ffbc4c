// Stand-in for the image picker.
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
