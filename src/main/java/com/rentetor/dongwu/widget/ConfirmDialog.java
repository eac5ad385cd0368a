/*
 * Builds a message dialog with a title, a body and one or two buttons, and forwards button presses
 * to listeners that the caller sets later. Each constructor inflates dialog_confirm, fills the
 * title and body views and prepares an AlertDialog.Builder; show then creates and displays the
 * dialog. The click handlers read mListener and mCancelListener only when a button is pressed, so
 * setListener and setCancelListener can be chained after construction. Every variant except the
 * Spanned one turns off cancelling, so Back and outside taps do nothing and only a button closes
 * the dialog.
 */
package com.rentetor.dongwu.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.ScreenHelper;

public class ConfirmDialog {

    private final Context mContext;
    /**
     * Kept after show, so showing again builds another dialog from the same settings.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Both listeners may stay null; a press then just closes the dialog without a callback.
     */
    private ConfirmDialogListener mListener;
    private CancelDialogListener mCancelListener;
    private TextView mContentView;

    /**
     * Title, body and one button labelled with R.string.action_confirm that calls onPositive when
     * a listener is set.
     */
    public ConfirmDialog(Context context, String title, String content) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ScreenHelper.resetDensity(mContext, 750);
        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);

        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(title);

        // The builder uses the AppTheme_Dialog_Alert style, and the inflated view is its whole
        // content above the buttons.
        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(view)
                .setPositiveButton(mContext.getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositive();
                        }
                    }
                })
                .setCancelable(false);

    }


    /**
     * Adds a cancel button wired to mCancelListener. A null positive falls back to the
     * R.string.action_confirm text.
     */
    public ConfirmDialog(Context context, String title, String content, String positive) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ScreenHelper.resetDensity(mContext, 750);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(title);

        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);

        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCancelListener != null) {
                            mCancelListener.onNegative();
                        }
                    }
                })
                .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositive();
                        }
                    }
                })
                .setCancelable(false);
    }

    /**
     * Body only: the title view is hidden, and the single confirm button behaves as in the first
     * constructor.
     */
    public ConfirmDialog(Context context, String content) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ScreenHelper.resetDensity(mContext, 750);
        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setVisibility(View.GONE);

        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(view)
                .setPositiveButton(mContext.getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositive();
                        }
                    }
                })
                .setCancelable(false);
    }

    /**
     * title must not be null, since its length is read; an empty title hides the title view.
     * hasCancel chooses between the two-button layout of the four-argument constructor and a
     * single positive button with the given or default label.
     */
    public ConfirmDialog(Context context, String title, String content, String positive, boolean hasCancel) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ScreenHelper.resetDensity(mContext, 750);
        TextView tv = view.findViewById(R.id.tv_title);
        if (title.length() > 0) {
            tv.setText(title);
        } else {
            tv.setVisibility(View.GONE);
        }
        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);

        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert);
        if (hasCancel) {
            mBuilder.setView(view)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCancelListener != null) {
                                mCancelListener.onNegative();
                            }
                        }
                    })
                    .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onPositive();
                            }
                        }
                    })
                    .setCancelable(false);
        } else {
            mBuilder.setView(view)
                    .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onPositive();
                            }
                        }
                    })
                    .setCancelable(false);
        }
    }

    /**
     * Like the previous constructor, but the cancel label can also be chosen, and a null cancel
     * uses R.string.cancel. Inflating with a null root and attachToRoot false has the same effect
     * as the two-argument inflate used elsewhere.
     */
    public ConfirmDialog(Context context, String title, String content, String positive, String cancel, boolean hasCancel) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false);
        ScreenHelper.resetDensity(mContext, 750);
        TextView tv = view.findViewById(R.id.tv_title);
        if (title.length() > 0) {
            tv.setText(title);
        } else {
            tv.setVisibility(View.GONE);
        }
        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);

        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert);
        if (hasCancel) {
            mBuilder.setView(view)
                    .setNegativeButton(cancel == null ? mContext.getString(R.string.cancel) : cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCancelListener != null) {
                                mCancelListener.onNegative();
                            }
                        }
                    })
                    .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onPositive();
                            }
                        }
                    })
                    .setCancelable(false);
        } else {
            mBuilder.setView(view)
                    .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onPositive();
                            }
                        }
                    })
                    .setCancelable(false);
        }
    }

    /**
     * Takes the body as Spanned and sets LinkMovementMethod so links in it respond to taps. Its
     * cancel button has no handler, so mCancelListener is never called here. It also leaves the
     * dialog cancelable, so Back or an outside tap can close it too.
     */
    public ConfirmDialog(Context context, String title, Spanned content, String positive) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ScreenHelper.resetDensity(mContext, 750);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(title);
        mContentView = view.findViewById(R.id.tv_content);
        mContentView.setText(content);
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());

        mBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(positive == null ? mContext.getString(R.string.action_confirm) : positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositive();
                        }
                    }
                });
    }

    /**
     * Builder.show creates a new AlertDialog on each call, so calling this twice opens two
     * dialogs.
     */
    public void show() {
        if (mBuilder != null) {
            mBuilder.show();
        }
    }

    /**
     * Returns this for chaining, e.g. new ConfirmDialog(ctx, msg).setListener(l).show(). It
     * replaces any earlier listener.
     */
    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Only constructors that give the cancel button a handler ever call this listener.
     */
    public ConfirmDialog setCancelListener(CancelDialogListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    /**
     * Called when the positive button is pressed; the dialog closes on its own afterwards.
     */
    public interface ConfirmDialogListener {
        void onPositive();
    }

    public interface CancelDialogListener {
        void onNegative();
    }
}
