/*
 * Stand-in for the esafirm image picker (com.esafirm.android:image-picker, not served by any
 * registry here): no gallery or camera. start() opens ImagePickerActivity, which returns at once
 * the image files found in the folder named by the system property "imagepicker.dir" (default:
 * the app's files dir subfolder "picker"). The look-and-feel options are accepted and ignored.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    public static final int RC_IMAGE_PICKER = 4701;

    static final String EXTRA_LIMIT = "imagepicker.limit";
    static final String EXTRA_EXCLUDED = "imagepicker.excluded";
    static final String EXTRA_PATHS = "imagepicker.paths";

    private final Activity activity;
    private final ArrayList<String> excluded = new ArrayList<>();
    private boolean multi;
    private int limit = Integer.MAX_VALUE;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static CameraOnly cameraOnly() {
        return new CameraOnly();
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        if (data == null) return null;
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) return null;
        List<Image> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new Image(path));
        }
        return images;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public ImagePicker toolbarDoneButtonText(String text) {
        return this;
    }

    public ImagePicker exclude(List<Image> images) {
        for (Image image : images) {
            excluded.add(image.getPath());
        }
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker imageFullDirectory(String path) {
        return this;
    }

    public void start() {
        startPicker(activity, multi ? limit : 1, excluded);
    }

    static void startPicker(Activity activity, int limit, ArrayList<String> excluded) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        intent.putStringArrayListExtra(EXTRA_EXCLUDED, excluded);
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    /**
     * Stands in for the camera: the "photo taken" is the first file of the picker folder.
     */
    public static class CameraOnly {

        public void start(Activity activity) {
            startPicker(activity, 1, new ArrayList<String>());
        }
    }
}
