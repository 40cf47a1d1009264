/*
 * The loading dialog shown while a file uploads and its job runs, with a hint line.
 */
package com.prilania.ai.widget.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilania.ai.R;

public class MyLoadingDialog extends DialogFragment {
    private String hintMsg;

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.hint)).setText(hintMsg);
        return view;
    }

    /** Callable from any thread, whether the dialog shows or not. */
    public void hideDialog() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        });
    }
}
