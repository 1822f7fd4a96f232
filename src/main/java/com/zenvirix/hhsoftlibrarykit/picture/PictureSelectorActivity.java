/*
 * Runs one pick round trip for images or videos and shares a single piece of state, cameraUri.
 * onCreate starts the system's get-content chooser once; when the activity is recreated it only
 * restores the pending camera Uri. When camera use is on, cameraIntent is put first in the chooser
 * and may create a MediaStore entry for the photo before the chooser starts. onActivityResult
 * moves the returned data to a worker thread, which collects Uris with pickedUris, turns each one
 * into a LocalMedia with toLocalMedia (copying into outputDir and compressing images through
 * compressIfAsked), and then finishes on the UI thread with the list or a cancel. The result
 * handling keeps the camera entry when it holds the returned shot and otherwise removes it through
 * deleteCameraUri.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.aldalix.yayixuetang.R;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen without a view: it opens the system's picker (and, when asked, the camera) for images or
 * videos, copies what comes back into local files, compresses images when asked, and returns them as
 * LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION.
 */
public class PictureSelectorActivity extends Activity {
    private static final String TAG = "PictureSelectorActivity";
    /**
     * Package-private key under which a caller puts a serializable PictureSelectionConfig; when it
     * is missing, onCreate uses the defaults.
     */
    static final String EXTRA_CONFIG = "extra_picture_selection_config";
    /**
     * Saves cameraUri across recreation, since this activity may be destroyed and restored while
     * the camera or picker is in front, before the result comes back.
     */
    private static final String STATE_CAMERA_URI = "state_camera_uri";
    /**
     * Results that come back with any other request code are ignored by onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Longest side, in px, of a compressed image.
     */
    private static final int COMPRESS_MAX_SIDE = 1600;
    /**
     * JPEG quality (0–100) for compressed images; the small camera bitmap is saved at 100 before
     * it is compressed.
     */
    private static final int COMPRESS_QUALITY = 80;

    private PictureSelectionConfig config;
    /**
     * Where the camera writes a new shot; null when no shot is pending.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to a default config means later reads of config fields never see a null
        // config.
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new PictureSelectionConfig();
        }
        // On recreation the chooser was already started, so only the pending camera entry is
        // restored and no second chooser is opened.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        // Only the video mode switches to video; every other chooseMode is treated as images.
        boolean video = config.chooseMode == PictureMimeType.ofVideo();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType(video ? "video/*" : "image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // With this extra the picker may return several items in ClipData, which pickedUris reads
        // before falling back to getData.
        if (config.isMultiple()) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick,
                getString(video ? R.string.hhsoft_picture_choose_video : R.string.hhsoft_picture_choose_image));
        // cameraIntent runs before the chooser starts and may already insert a MediaStore entry,
        // which is why the failure path below deletes it.
        if (config.isCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(video)});
        }
        try {
            startActivityForResult(chooser, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the chooser, the screen ends at once as cancelled and
            // removes any camera entry made above.
            Toast.makeText(this, R.string.hhsoft_picture_no_picker, Toast.LENGTH_SHORT).show();
            deleteCameraUri();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null, so a restored activity never keeps a stale Uri.
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    /**
     * A video is recorded to the camera's own place and comes back as a Uri. A photo is written to a
     * new MediaStore entry when one can be made; otherwise the camera returns a small bitmap.
     */
    private Intent cameraIntent(boolean video) {
        if (video) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The limit is in seconds; zero or a negative value leaves the camera's own limit in
            // place.
            if (config.videoMaxSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.videoMaxSecond);
            }
            return intent;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues();
            // The display name is a millisecond timestamp plus .jpg; the entry exists from this
            // point on, empty until the camera writes to it.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // The insert can fail by throwing or by returning null. Either way cameraUri stays
            // null, so the intent gets no EXTRA_OUTPUT and the camera returns only a small bitmap
            // in the "data" extra.
            cameraUri = null;
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // The grants let the camera app write to this app's new entry.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's result is handled; this activity does not finish for other codes.
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // Copying, decoding and compressing run off the main thread; the result is handed back on it.
        new Thread(() -> {
            // Only the worker thread fills this list. It is read on the UI thread after the last
            // write, inside the posted runnable.
            ArrayList<LocalMedia> result = new ArrayList<>();
            if (resultCode == RESULT_OK) {
                boolean video = config.chooseMode == PictureMimeType.ofVideo();
                File dir = outputDir();
                List<Uri> uris = pickedUris(data);
                // An empty Uri list with a pending entry means the camera wrote into the entry it
                // was given; this branch keeps the entry and does not delete it.
                if (uris.isEmpty() && cameraUri != null) {
                    // The camera wrote the shot to the entry it was given and returned no Uri.
                    LocalMedia media = toLocalMedia(cameraUri, dir, video);
                    if (media != null) {
                        result.add(media);
                    }
                } else {
                    for (Uri uri : uris) {
                        // The cap counts items actually kept, and maxSelectNum of zero or below
                        // still allows one. Example: maxSelectNum 3 with five Uris where the
                        // second can't be read keeps the first, third and fourth.
                        if (result.size() >= Math.max(1, config.maxSelectNum)) {
                            break;
                        }
                        LocalMedia media = toLocalMedia(uri, dir, video);
                        if (media != null) {
                            result.add(media);
                        }
                    }
                    // This branch is reached with an empty list only when cameraUri is null, which
                    // is exactly the case where the camera got no output and returned a bitmap.
                    if (uris.isEmpty() && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                        // A camera that was given no output returns a small bitmap.
                        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        // The bitmap is saved at full quality and then passed through
                        // compressIfAsked like any picked image.
                        if (HHSoftFileUtils.saveBitmapToFile((Bitmap) data.getParcelableExtra("data"), path, 100)) {
                            result.add(compressIfAsked(new LocalMedia(path, "image/jpeg")));
                        }
                    }
                    // pickedUris never adds null, so a null cameraUri never matches here.
                    if (uris.contains(cameraUri)) {
                        // The shot was returned as the result: it stays in the gallery.
                        cameraUri = null;
                    }
                    // Any entry still held was not returned, for example when a gallery item was
                    // chosen after the chooser opened, so it is removed.
                    deleteCameraUri();
                }
            } else {
                // A cancelled or failed pick also removes the entry made for the camera.
                deleteCameraUri();
            }
            runOnUiThread(() -> {
                // A successful pick in which nothing could be read still ends as RESULT_CANCELED.
                if (result.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
                }
                finish();
            });
        }).start();
    }

    /**
     * Returns an empty list for null data. ClipData items come first, and getData is used only
     * when ClipData gave none, so a single item reported in both places is counted once.
     */
    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * A file Uri is used where it is; any other Uri is copied into dir. Null when it can't be read.
     */
    private LocalMedia toLocalMedia(Uri uri, File dir, boolean video) {
        // For a file Uri the resolver usually gives no type, so the branch below derives it from
        // the extension.
        String type = getContentResolver().getType(uri);
        String path;
        // A file Uri is used in place and never copied.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            if (type == null) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                type = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        } else {
            // The extension comes from the MIME type, for example "image/png" gives "png"; an
            // unknown type falls back to mp4 or jpg by mode.
            String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (TextUtils.isEmpty(extension)) {
                extension = video ? "mp4" : "jpg";
            }
            // The Uri's hash is added to the millisecond timestamp so that several Uris copied
            // within the same millisecond get different names.
            File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + "." + extension);
            // An unreadable Uri gives null, and the caller skips it.
            if (!copy(uri, file)) {
                return null;
            }
            path = file.getAbsolutePath();
        }
        // With no type found, the type is taken from the chosen mode.
        if (type == null) {
            type = video ? "video/mp4" : "image/jpeg";
        }
        LocalMedia media = new LocalMedia(path, type);
        // Video media is returned as it is; every other type goes through compressIfAsked.
        return PictureMimeType.isPictureType(type) == PictureMimeType.ofVideo() ? media : compressIfAsked(media);
    }

    /**
     * Returns true only after the whole stream has been written. Both streams are closed in
     * finally on every path, including the early false when the resolver gives no stream.
     */
    private boolean copy(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // The RuntimeException branch also catches failures such as a SecurityException from
            // openInputStream, so one bad Uri doesn't end the worker thread.
            Log.e(TAG, "copy " + uri, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * With compress on, an image over the minimum size is scaled down to COMPRESS_MAX_SIDE and
     * written as a JPEG in the compress directory; a smaller image, a GIF, or one that can't be
     * decoded keeps its own path as its compress path.
     */
    private LocalMedia compressIfAsked(LocalMedia media) {
        // With compress off, the media comes back unchanged: no compress path, and the compressed
        // flag is not set.
        if (!config.compress) {
            return media;
        }
        String path = media.getPath();
        String compressPath = path;
        File file = new File(path);
        // minimumCompressSize is in KB; for example 100 compresses only files over 102400 bytes.
        // GIF data is never re-encoded.
        if (file.length() > config.minimumCompressSize * 1024L
                && HHSoftFileUtils.fileTypeForImageData(path) != HHSoftFileUtils.FileType.IMAGE_GIF) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding bounds only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample until the longest side fits. Example: 4000×3000 gives 4000 >
            // 1600, then 2000 > 1600, then 1000, so sample 4 and about 1000×750. If the bounds
            // can't be read, the sizes are negative, the loop never runs, and the decode below
            // gives null.
            while (Math.max(options.outWidth, options.outHeight) / sample > COMPRESS_MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                // An empty compressSavePath sends compressed files to outputDir.
                File dir = TextUtils.isEmpty(config.compressSavePath) ? outputDir() : new File(config.compressSavePath);
                String target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + file.getName().hashCode() + ".jpg").getAbsolutePath();
                if (HHSoftFileUtils.saveBitmapToFile(bitmap, target, COMPRESS_QUALITY)) {
                    compressPath = target;
                }
                // Frees the pixel memory as soon as the file is written, since several images may
                // be handled one after another on this thread.
                bitmap.recycle();
            }
        }
        // The flag is set even when compressPath is still the original path (small file, GIF,
        // undecodable image or failed save).
        media.setCompressPath(compressPath);
        media.setCompressed(true);
        return media;
    }

    /**
     * The output camera path (under external storage when it isn't already there or an existing
     * directory's child), or the app's cache when it can't be made.
     */
    private File outputDir() {
        String path = config.outputCameraPath;
        if (!TextUtils.isEmpty(path)) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(path);
            // A path outside external storage that is neither a directory nor has an existing
            // parent is taken as relative to the storage root. Example: "DCIM/Shots" becomes
            // <root>/DCIM/Shots.
            if (!path.startsWith(root) && !dir.isDirectory()
                    && (dir.getParentFile() == null || !dir.getParentFile().isDirectory())) {
                dir = new File(root, path);
            }
            // If the directory can't be made, the method falls through to the cache.
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File cache = getExternalCacheDir();
        // The external cache dir can be null, for example when external storage is unavailable;
        // internal cache is then used.
        return cache != null ? cache : getCacheDir();
    }

    private void deleteCameraUri() {
        // Clearing the field afterwards makes a second call a no-op. A failed delete is ignored,
        // and the field is cleared anyway.
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException ignored) {
            }
            cameraUri = null;
        }
    }

    private static void close(java.io.Closeable closeable) {
        // A null stream, for example an output never opened, is skipped, and close errors are
        // swallowed so they can't hide the copy's result.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
