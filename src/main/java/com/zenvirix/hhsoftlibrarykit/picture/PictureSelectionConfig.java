/*
 * Holds the picker's settings as package fields that PictureSelectionModel writes and
 * PictureSelectorActivity reads after the object travels as a Serializable Intent extra. The
 * defaults are images, up to 9 items, several at once, with the camera offered and no compression.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;

import java.io.Serializable;

/**
 * The picker's settings, carried to PictureSelectorActivity in its Intent.
 */
class PictureSelectionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    int chooseMode = PictureMimeType.ofImage();
    int maxSelectNum = 9;
    /**
     * 1 picks one item, 2 several.
     */
    int selectionMode = 2;
    boolean isCamera = true;
    String outputCameraPath;
    boolean compress;
    String compressSavePath;
    int minimumCompressSize = 100;
    /**
     * Seconds; 0 or less puts no limit on the camera.
     */
    int videoMaxSecond;

    boolean isMultiple() {
        // Several items need both mode 2 and a limit above 1: maxSelectNum 1 with mode 2 still
        // picks one.
        return selectionMode == 2 && maxSelectNum > 1;
    }
}
