/*
 * A non-cancelable two-button dialog. show stores the title and message as arguments and the
 * listeners in fields, then hands the fragment to the fragment manager. onCreateDialog then builds
 * an AlertDialog from them.
 */
package com.taldenix.qiming.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.taldenix.qiming.R;

public class AppDialogFragment extends DialogFragment {

    /**
     * -1 means no button text was chosen, so onCreateDialog uses the default commit and cancel
     * strings.
     */
    private int positiveButtonRes = -1;
    private int negativeButtonRes = -1;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // The texts are read back from the arguments, which outlive a rebuild of the fragment.
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // Back presses and taps outside the dialog do not close it, so the user must choose a
        // button.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonRes == -1 ? R.string.commit : positiveButtonRes, positiveListener);
        builder.setNegativeButton(negativeButtonRes == -1 ? R.string.cancel : negativeButtonRes, negativeListener);
        return builder.create();
    }

    /**
     * The texts and listeners must be set before show, because onCreateDialog reads them when the
     * dialog is built.
     */
    public void show(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, FragmentManager fm) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        setArguments(arguments);
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        show(fm, "appDialogFragment");
    }
}
