/*
 * Asks the user for a short name in a text field and hands the entered text to a listener on
 * confirm. A TextWatcher caps the text at 9 bytes when encoded as GBK, trimming characters from
 * the end after each edit. CalculateStringLength supplies that byte count.
 */
package com.rentetor.dongwu.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rentetor.dongwu.R;

import java.io.UnsupportedEncodingException;

public class EditChangeNameDialog {

    private final Context mContext;

    private AlertDialog mAlertDialog;
    private EditText mEditText;
    private EditDialogListener mListener;

    public EditChangeNameDialog(Context context, String title) {
        this(context, title, null);
    }


    public EditChangeNameDialog(Context context, String title, String content) {
        mContext = context;
        View viewObj = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);

        TextView tv = viewObj.findViewById(R.id.tv_title);
        tv.setText(title);

        mEditText = viewObj.findViewById(R.id.edit_text);
        // The watcher is attached before the initial text is set, so prefilled content is trimmed
        // to the same limit. The field is already assigned here because field initializers run
        // before the constructor body.
        mEditText.addTextChangedListener(changeStudentNameWatcher);
        if (content != null) {
            mEditText.setText(content);
            mEditText.setSelection(mEditText.length());
        }
        mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(viewObj)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositive(mEditText.getText().toString());
                        }
                    }
                })
                .create();
        // Requests the soft keyboard along with the dialog, so the user can type at once.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private TextWatcher changeStudentNameWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        // The cursor is moved to the end first, so each deletion removes the last character. The
        // watcher detaches itself while it edits s, because every delete would otherwise call
        // afterTextChanged again. Example: five Chinese characters take 10 GBK bytes, more than 9,
        // so the last one goes and 8 bytes remain; ten ASCII letters lose one to reach 9.
        public void afterTextChanged(Editable s) {
            mEditText.setSelection(mEditText.length());
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            mEditText.removeTextChangedListener(changeStudentNameWatcher);
            long len = CalculateStringLength(s.toString());
            while (len > 9) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
                len = CalculateStringLength(s.toString());
            }
            mEditText.setSelection(editStart);
            mEditText.addTextChangedListener(changeStudentNameWatcher);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    public void show() {
        if (mAlertDialog != null) {
            mAlertDialog.show();

        }
    }

    public EditChangeNameDialog setListener(EditDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 按 GBK 编码的字节数计算字符串长度
     */
    public int CalculateStringLength(String c) {
        String cc = null;
        try {
            cc = new String(c.getBytes("GBK"), "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
        }
        return cc.length();
    }

    public interface EditDialogListener {
        public void onPositive(String s);
    }

}
