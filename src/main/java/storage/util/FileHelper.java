/*
 * Offers one static helper that copies a stream to external storage; the folder is created when
 * absent, and an existing file of the same name is overwritten.
 */
package storage.util;

import android.content.Context;
import android.os.Environment;

import com.elvoria.chinesenewyear.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    /**
     * Copies the stream into NAME.gif in the app's folder under the public Pictures directory,
     * and returns that file.
     */
    public static File saveStream(Context context, InputStream inputStream, String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, name + ".gif");
        // Try-with-resources closes both streams, including the caller's; an IOException is
        // printed and the file is still returned.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096
            // bytes is written as read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
