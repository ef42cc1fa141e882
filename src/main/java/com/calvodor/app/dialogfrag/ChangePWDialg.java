/*
 * Shows the change-password layout as a DialogFragment with no title bar; its confirm button only
 * dismisses the dialog and passes nothing back.
 */
package com.calvodor.app.dialogfrag;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calvodor.R;

public class ChangePWDialg extends DialogFragment {

    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            layout = inflater.inflate(R.layout.dialogfrag_changepassword, container, false);
            initViews();
            return layout;
    }

    private void initViews(){
        // Runs inside onCreateView, before the dialog receives its content, which is when hiding
        // the title bar still takes effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout.findViewById(R.id.pw_dialog_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
