/*
 * A DialogFragment whose whole content is a ProgressBar built in code, holding no state of its
 * own.
 */
package taldator.student.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class ProgressNewDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A default ProgressBar is an indeterminate spinner, so no progress value has to be set.
        return new ProgressBar(getActivity());
    }
}
