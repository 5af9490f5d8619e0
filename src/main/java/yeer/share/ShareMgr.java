package yeer.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Shares text and pictures through the system's ACTION_SEND and saves pictures to files and to
 * the gallery; used through the single shared instance ins. Files are shared through the support
 * library's FileProvider under the authority given to init.
 */
public class ShareMgr {
    public static ShareMgr ins = new ShareMgr();
    Activity activity;
    String authority;

    /**
     * Must run before any share or save. The authority must be one a FileProvider serves the share
     * folders under.
     */
    public void init(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    /**
     * Through a chooser titled dialogTitle, or straight to the package (and class) when one is
     * named; the image, when given, goes as the stream.
     */
    public void showSystemShare(File image, String content, String title, String dialogTitle, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // getUriForFile throws for a file outside the provider's configured paths.
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, image));
            // The receiving app can read the content URI only through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // A chooser is used only when no package is named; className is ignored without
        // packageName.
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, dialogTitle));
            return;
        }
        if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        activity.startActivity(intent);
    }

    /**
     * data is an image file's bytes in Base64, in the format that imgEncode names.
     */
    public void showSystemShareImageBase64(String data, String content, String title, String dialogTitle, String imgEncode, String packageName, String className) {
        // The file is overwritten on every share; malformed Base64 makes decode throw.
        File file = writeFile(new File(activity.getExternalFilesDir("share"), "share." + imgEncode), Base64.decode(data, Base64.DEFAULT));
        if (file != null) {
            showSystemShare(file, content, title, dialogTitle, packageName, className);
        }
    }

    /**
     * data is the picture's pixels, width times height RGBA bytes in Base64.
     */
    public void showSystemShareImageBitmap(String data, int width, int height, String imgEncode, String content, String title, String dialogTitle, String packageName, String className) {
        File file = saveBitmapStringToFile(data, width, height, "share", "share." + imgEncode, imgEncode);
        if (file != null) {
            showSystemShare(file, content, title, dialogTitle, packageName, className);
        }
    }

    /**
     * Saves the pixels, encoded as picEncode, as fileName in dirName under the app's external
     * files folder; null when they can't be saved.
     */
    public File saveBitmapStringToFile(String data, int width, int height, String dirName, String fileName, String picEncode) {
        byte[] rgba = Base64.decode(data, Base64.DEFAULT);
        // Bytes beyond width times height times 4 are ignored; too few return null.
        if (width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            Log.e("ShareMgr", "pixels do not make a " + width + "x" + height + " picture");
            return null;
        }
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // RGBA bytes become an ARGB int: (255, 0, 0, 255) becomes 0xFFFF0000.
            colors[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16
                    | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any other name, or null, gives PNG, which ignores the quality of 100.
        boolean jpeg = "jpg".equalsIgnoreCase(picEncode) || "jpeg".equalsIgnoreCase(picEncode);
        bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        // The compressed bytes are already in out, so the bitmap is freed before writing.
        bitmap.recycle();
        return writeFile(new File(activity.getExternalFilesDir(dirName), fileName), out.toByteArray());
    }

    /**
     * Puts the image into the device's gallery; whether the gallery took it.
     */
    public boolean saveImageFileToGallery(File file, String fileName, String desc) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        // Taken from the file name, for example "a.png" gives "image/png".
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The gallery refused the row, so there is nothing to clean up.
        if (uri == null) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = resolver.openOutputStream(uri);
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            Log.e("ShareMgr", "can't save " + file + " to the gallery: " + e.getMessage());
            // Drops the row so the gallery keeps no empty entry.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    private static File writeFile(File file, byte[] bytes) {
        try {
            // Creates missing folders; an existing file is replaced.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            return file;
        } catch (IOException e) {
            Log.e("ShareMgr", "can't write " + file + ": " + e.getMessage());
            return null;
        }
    }
}
