package com.selnelin.shimizuyudai_orbit.Function;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shows the dialog that the given builder makes. setBuilder must be called before show.
 */
public class AlertDialogFragment extends DialogFragment
{
    private AlertDialog.Builder Builder;

    public void setBuilder(AlertDialog.Builder builder)
    {
        // ＜Process＞
        Builder = builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // ＜Process＞
        return Builder.create();
    }
}
