/*
 * Stand-in for the esafirm image picker's screen (not served by any registry here): shows
 * nothing; it lists the files of the folder named by the system property "imagepicker.dir"
 * (default: <files dir>/picker) in name order, skips the excluded paths, keeps up to the limit and
 * finishes with RESULT_OK and their paths, or with RESULT_CANCELED when there are none.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int limit = getIntent().getIntExtra(ImagePicker.EXTRA_LIMIT, 1);
        ArrayList<String> excluded = getIntent().getStringArrayListExtra(ImagePicker.EXTRA_EXCLUDED);
        File dir = new File(System.getProperty("imagepicker.dir", new File(getFilesDir(), "picker").getPath()));
        File[] files = dir.listFiles();
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (paths.size() >= limit) break;
                if (!file.isFile()) continue;
                if (excluded != null && excluded.contains(file.getPath())) continue;
                paths.add(file.getPath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra(ImagePicker.EXTRA_PATHS, paths);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
