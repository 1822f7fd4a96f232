/*
 * A Serializable value returned in the result Intent. path and type are fixed at construction,
 * while PictureSelectorActivity sets the compress fields afterwards.
 */
package com.zenvirix.hhsoftlibrarykit.picture.entity;

import java.io.Serializable;

/**
 * One picked image or video: a local file path, its MIME type and, when the picker compressed it,
 * the path of the compressed copy.
 */
public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    /**
     * Null unless compressIfAsked ran; after that it is either a new JPEG or the same string as
     * path.
     */
    private String compressPath;
    /**
     * True after compressIfAsked ran, even when no smaller copy was written; comparing
     * compressPath with path tells the two cases apart.
     */
    private boolean compressed;
    private String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * The MIME type, such as "image/jpeg" or "video/mp4".
     */
    public String getPictureType() {
        return pictureType;
    }
}
