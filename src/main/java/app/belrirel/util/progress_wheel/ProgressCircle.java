/*
 * A progress dialog shown with a transparent style and a custom circular spinner layout in place
 * of the stock ProgressDialog content.
 */
package app.belrirel.util.progress_wheel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import app.belrirel.R;

import com.material.widget.CircularProgress;

public class ProgressCircle extends ProgressDialog {
    public ProgressCircle(Context context){
        super(context, R.style.TransparentProgressDialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_circle);
        CircularProgress circularProgress =  findViewById(R.id.progressBarCircularIndetermininate);
        setProgressStyle(3);
        // Back presses and outside touches won't close it, so the caller must call dismiss.
        setCancelable(false);
    }
}
