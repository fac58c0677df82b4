/*
 * Shows a non-cancelable, full-screen progress dialog whose layout holds a circular indeterminate
 * spinner, and hides it on request. ShowDialog builds the dialog and shows it. During show, the
 * dialog's onCreate inflates the layout and styles the spinner through updateValues. After that,
 * dismiss and isShowing act on the most recently built dialog.
 */
package com.solvatia.driver24.factory.networking;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import com.solvatia.driver24.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class GoogleProgressDialog {
    private ProgressDialog dialog;
    private CircularProgressBar mCircularProgressBar;
    private Interpolator mCurrentInterpolator;

    private Context context;

    public GoogleProgressDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new dialog and overwrites the field, so pair every ShowDialog with one
     * dismiss; an earlier dialog left open can no longer be reached.
     */
    public void ShowDialog(){
        dialog = new ProgressDialog(context,
                R.style.full_screen_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.dialoge_progress);


                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mCircularProgressBar = findViewById(R.id.progressbar_circular);
                updateValues();
            }

        };

        // Back presses and outside taps cannot close the dialog, so its owner must call dismiss.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Indicates if the progress dialog is currently visible or invisible
     * to the user.
     *
     * @return True if the progress dialog is visible to the user and false
     * otherwise.
     */
    public boolean isShowing() {
        // Requires ShowDialog to have run first, since dialog stays null until then.
        return dialog.isShowing();
    }

    private void updateValues() {

        CircularProgressDrawable.Builder builder = new CircularProgressDrawable.Builder(context)
                .colors(context.getResources().getIntArray(R.array.gplus_colors))
                .sweepSpeed(1f).rotationSpeed(1f)
                .strokeWidth(dpToPx(4));


        if(mCurrentInterpolator != null) {
            builder.sweepInterpolator(mCurrentInterpolator);
        }

        CircularProgressDrawable drawable = builder.build();
        mCircularProgressBar.setIndeterminateDrawable(drawable);

        drawable.setBounds(0, 0, mCircularProgressBar.getWidth(), mCircularProgressBar.getHeight());
        // Toggling visibility restarts the indeterminate animation
        mCircularProgressBar.setVisibility(View.INVISIBLE);
        mCircularProgressBar.setVisibility(View.VISIBLE);


    }

    /**
     * Converts dp to pixels for this display. applyDimension returns a float that the cast
     * truncates, so 4 dp at density 2.625 gives 10.5 and then 10.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, context.getResources().getDisplayMetrics());
    }

}
