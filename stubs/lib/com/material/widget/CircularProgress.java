/*
 * Stand-in for MaterialWidget's CircularProgress (com.material.widget, not served by any registry
 * here): the framework's indeterminate ProgressBar spinner.
 */
package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
