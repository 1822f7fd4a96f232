/*
 * Entry point of the picker. create binds it to an activity, or to a fragment and that fragment's
 * activity. openGallery returns a PictureSelectionModel to configure, and forResult on that model
 * starts the picker from whichever was bound. Afterwards obtainMultipleResult turns the returned
 * Intent into the list of LocalMedia.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureConfig;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the picture picker from an activity or a fragment; the picked items come back to its
 * onActivityResult, and obtainMultipleResult reads them.
 */
public final class PictureSelector {
    private final Activity activity;
    /**
     * Null when the selector was created from an activity; PictureSelectionModel.forResult checks
     * it to decide which one starts the picker.
     */
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public static PictureSelector create(Fragment fragment) {
        // Reads the activity at this moment, so the fragment must already be attached; otherwise
        // getActivity returns null.
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /**
     * Picks from the gallery (or, with isCamera, a new shot) of PictureMimeType.ofImage() or ofVideo().
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /**
     * The items picked, from the result Intent; an empty list when there are none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object list = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            // Anything that is not a List, including a missing extra, gives an empty list. The
            // cast is unchecked, so the elements are not verified to be LocalMedia.
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    Activity getActivity() {
        return activity;
    }

    Fragment getFragment() {
        return fragment;
    }
}
