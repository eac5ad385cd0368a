package com.rentetor.dongwu.utils.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.numberinputer.NumberInputer;
import com.rentetor.passwordshower.PasswordShower;

/**
 * Admin-code prompt used before privileged device operations: a dialog with a PasswordShower and
 * an error line, fed by the NumberInputer keypad. The full code goes to the listener given to
 * show(); a wrong code comes back through clearWords, setErrMsg and showVisibility.
 */
public class NumberPasswordInputer {

    private static final String TAG = "NumberPasswordInputer";

    private PasswordDialog mDialog;
    private NumberInputer mNumberInputer;
    private PasswordShower.OnPasswordShowerListener mListener;

    /**
     * Kept here as well as on the views, because callers may set the error before the dialog's
     * view exists or after it is gone.
     */
    private int mErrMsgId;
    private int mErrVisibility = View.GONE;
    private boolean mShown;
    private FragmentManager mManager;

    public NumberPasswordInputer() {
        mDialog = new PasswordDialog();
        mDialog.mInputer = this;
        mNumberInputer = new NumberInputer();
        mNumberInputer.setListener(new NumberInputer.NumberInputerListener() {
            @Override
            public void onNumberClick(int number) {
                // A key press after an error hides the error, as on the unlock screen.
                showVisibility(View.GONE);
                if (mDialog.mShower != null) {
                    mDialog.mShower.addWord(number);
                }
            }

            @Override
            public void onDelete() {
                if (mDialog.mShower != null) {
                    mDialog.mShower.deleteWord();
                }
            }
        });
    }

    public void show(FragmentManager manager, PasswordShower.OnPasswordShowerListener listener) {
        mListener = listener;
        if (mShown) {
            // Already added (its transaction may still be pending): adding again would throw.
            return;
        }
        mShown = true;
        mManager = manager;
        mErrVisibility = View.GONE;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(mDialog, PasswordDialog.class.getSimpleName());
        transaction.commitAllowingStateLoss();
        mNumberInputer.show(manager);
    }

    /**
     * Closes the dialog and the keypad. Does nothing when show() was not called since the last
     * hidden(), so callers may call it on any path.
     */
    public void hidden() {
        if (!mShown) {
            return;
        }
        mShown = false;
        mNumberInputer.hidden();
        mDialog.dismissAllowingStateLoss();
        // Run the removals now, so that a show() right after this adds the keypad again instead of
        // finding the old one by its tag.
        try {
            mManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            LogEx.d(TAG, "removal left pending: " + e.getMessage());
        }
    }

    public boolean isShowing() {
        return mDialog.isVisible();
    }

    public void clearWords() {
        if (mDialog.mShower != null) {
            mDialog.mShower.clearWord();
        }
    }

    public void setErrMsg(@StringRes int resId) {
        mErrMsgId = resId;
        if (mDialog.mErrView != null) {
            mDialog.mErrView.setText(resId);
        }
    }

    /**
     * Visibility (View.VISIBLE, GONE, INVISIBLE) of the error line.
     */
    public void showVisibility(int visibility) {
        mErrVisibility = visibility;
        if (mDialog.mErrView != null) {
            mDialog.mErrView.setVisibility(visibility);
        }
    }

    private void onCodeComplete(char[] password) {
        LogEx.d(TAG, "code complete");
        if (mListener != null) {
            // A copy, because clearWords zeroes the shower's own array.
            mListener.onComplete(password.clone());
        }
    }

    /**
     * The dialog part: title, the digits and the error line. The keypad is the NumberInputer's own
     * dialog at the bottom of the screen.
     */
    public static class PasswordDialog extends DialogFragment {

        NumberPasswordInputer mInputer;
        PasswordShower mShower;
        TextView mErrView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // Restored without its inputer after a process restart: nothing to report to.
            if (mInputer == null) {
                dismissAllowingStateLoss();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dialog_number_password, container, false);
            mShower = rootView.findViewById(R.id.password_shower_dialog);
            mErrView = rootView.findViewById(R.id.tv_password_error_dialog);
            ImageView closeView = rootView.findViewById(R.id.iv_close_dialog);
            if (mInputer != null) {
                mShower.setListener(new PasswordShower.OnPasswordShowerListener() {
                    @Override
                    public void onComplete(char[] password) {
                        mInputer.onCodeComplete(password);
                    }
                });
                if (mInputer.mErrMsgId != 0) {
                    mErrView.setText(mInputer.mErrMsgId);
                }
                mErrView.setVisibility(mInputer.mErrVisibility);
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInputer != null) {
                        mInputer.hidden();
                    }
                }
            });
            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The keypad takes the lower part of the screen, so the dialog sits at the top, above it.
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP);
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // Back key or outside touch: close the keypad too and allow show() again.
            if (mInputer != null) {
                mInputer.hidden();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mShower = null;
            mErrView = null;
        }
    }
}
