/*
 * Builds a PictureSelectionConfig through chained setters that each return this, and forResult
 * sends it to PictureSelectorActivity. Setters with a matching field write it. The others only
 * return this, so a chain that calls them still works. The model keeps one config for its whole
 * life, so setters called between two forResult calls change what the second one sends.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.content.Intent;

/**
 * The picker's settings, set in a chain that ends with forResult. The choice is made in the
 * system's own picker or camera, so the settings of the picker's screen (theme, grid, preview,
 * crop, sounds, minimum video length) are accepted and have no effect.
 */
public class PictureSelectionModel {
    private final PictureSelector selector;
    /**
     * Starts with the defaults of PictureSelectionConfig; only chooseMode is set by the
     * constructor.
     */
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    /**
     * Package-private: models come from PictureSelector.openGallery, which passes itself so that
     * forResult knows what to start the picker from.
     */
    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config.chooseMode = chooseMode;
    }

    /**
     * Stored as given. The activity later applies Math.max(1, ...), so 0 or a negative value still
     * allows one item, and isMultiple needs a value above 1.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The system picker returns at least one item or none, so this has no effect.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /**
     * 1 for a single item, 2 for several (up to maxSelectNum).
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    /**
     * Offers the camera next to the gallery.
     */
    public PictureSelectionModel isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    /**
     * The directory of new shots and of the copies of picked items; a path not under external
     * storage is taken as relative to it.
     */
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        config.outputCameraPath = outputCameraPath;
        return this;
    }

    /**
     * Makes a smaller JPEG copy of each picked image (getCompressPath).
     */
    public PictureSelectionModel compress(boolean compress) {
        config.compress = compress;
        return this;
    }

    /**
     * Directory of the compressed copies; when it is empty, the activity uses the directory that
     * outputDir returns.
     */
    public PictureSelectionModel compressSavePath(String compressSavePath) {
        config.compressSavePath = compressSavePath;
        return this;
    }

    /**
     * Images up to this size, in KB, are not recompressed: their compress path is the original.
     */
    public PictureSelectionModel minimumCompressSize(int kb) {
        config.minimumCompressSize = kb;
        return this;
    }

    /**
     * The longest video the camera records, in seconds.
     */
    public PictureSelectionModel videoMaxSecond(int second) {
        config.videoMaxSecond = second;
        return this;
    }

    /**
     * Stores nothing, and neither do the setters after it up to videoMinSecond; each call only
     * returns this so the chain can go on.
     */
    public PictureSelectionModel theme(int styleId) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enable) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel original(boolean original) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public PictureSelectionModel videoMinSecond(int second) {
        return this;
    }

    /**
     * Opens the picker; the result comes to onActivityResult with this request code.
     */
    public void forResult(int requestCode) {
        // The Intent is always built against the selector's activity. A selector made from a
        // fragment holds that fragment's host activity.
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_CONFIG, config);
        // Starting from the fragment routes the result, with this request code, to the fragment's
        // onActivityResult instead of the activity's.
        if (selector.getFragment() != null) {
            selector.getFragment().startActivityForResult(intent, requestCode);
        } else {
            selector.getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
