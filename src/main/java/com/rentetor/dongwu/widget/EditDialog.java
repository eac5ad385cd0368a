/*
 * Shows a dialog with a title and one text field and passes the field's text to a listener when
 * the confirm button is pressed; cancel just closes it. The AlertDialog is created once in the
 * constructor, so each show call reopens that same dialog instance.
 */
package com.rentetor.dongwu.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rentetor.dongwu.R;

public class EditDialog {
    private final Context mContext;

    private AlertDialog mAlertDialog;
    private EditText mEditText;
    private EditDialogListener mListener;

    public EditDialog(Context context, String title) {
        this(context, title, null);
    }

    public EditDialog(Context context, String title, String content) {
        mContext = context;

        View viewObj = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);

        TextView tv = viewObj.findViewById(R.id.tv_title);
        tv.setText(title);

        mEditText = viewObj.findViewById(R.id.edit_text);
        if (content != null) {
            mEditText.setText(content);
            // Puts the cursor after the prefilled text. With null content the field starts empty.
            mEditText.setSelection(content.length());
        }

        mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(viewObj)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The text is read at the moment of the press, so it holds whatever
                            // the user typed, possibly nothing.
                            mListener.onPositive(mEditText.getText().toString());
                        }
                    }
                })
                .create();
        // Requests the soft keyboard along with the dialog, so typing can start without tapping
        // the field.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void show() {
        if (mAlertDialog != null) {
            mAlertDialog.show();

        }
    }

    public EditDialog setListener(EditDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface EditDialogListener {
        public void onPositive(String s);
    }
}
