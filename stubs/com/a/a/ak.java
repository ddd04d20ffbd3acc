// Stand-in for the image loader (obfuscated name ak): shows an image file in an ImageView.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class ak {

    public static ak a(Context context) {
        return new ak();
    }

    public Request a(File file) {
        return new Request(file);
    }

    // A request for one image file.
    public static class Request {
        private final File file;

        Request(File file) {
            this.file = file;
        }

        // Shows the decoded file; a file that can't be decoded leaves the view as it is.
        public void a(ImageView view) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
