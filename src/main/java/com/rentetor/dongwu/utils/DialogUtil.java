/*
 * Builds and shows app dialogs in two shapes. One is an input dialog with cancel and confirm
 * callbacks. The other is a shared dialog_loading layout used for both waiting and message
 * dialogs. Every waiting and message overload ends in makeDialog. It hides each part of the layout
 * whose text is empty or whose image id is 0, and turns the spinner on only for waiting dialogs.
 * show, dismiss and display wrap Dialog calls so that a null dialog or a failing call does not
 * throw.
 */
package com.rentetor.dongwu.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.rentetor.dongwu.R;

public class DialogUtil {

    /**
     * title and exampletext are resource ids. setText(int) loads the string for exampletext as the
     * field's starting text. The listener may be null. The cancel button then just dismisses the
     * dialog, and the purchase button does nothing beyond the builder's own handling.
     */
    public static AppCompatDialog makeInputDialog(final Context context,
                                                  int title,
                                                  int exampletext,
                                                  TextInputListener textInputListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input, null);
        final TextView editText = view.findViewById(R.id.input);
        editText.setText(exampletext);


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert);
        builder.setTitle(title);
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both branches dismiss the dialog. The callback runs first only when a listener
                // exists.
                if (textInputListener!=null) {
                    textInputListener.onTextCancle();
                    dialog.dismiss();
                }
                else{
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(R.string.purchase_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (textInputListener!=null) {
                    // The callback gets the field's current text, so an untouched field returns
                    // the example text.
                    textInputListener.onTextConfirm(editText.getText().toString());
                }
            }
        });

        return builder.create();
    }

    public interface TextInputListener {
        void onTextConfirm(String text);
        void onTextCancle();
    }


    /**
     * With no text given, the message is the wait_a_minute string.
     */
    public static AppCompatDialog makeWaitingDialog(Context context) {
        return makeWaitingDialog(context, R.string.wait_a_minute);
    }

    public static AppCompatDialog makeWaitingDialog(Context context, @StringRes int text) {
        return makeWaitingDialog(context, context.getString(text), null);
    }

    public static AppCompatDialog makeWaitingDialog(Context context, String text) {
        return makeWaitingDialog(context, text, null);
    }

    /**
     * The text goes to the primary slot and the accent id's string to the secondary slot, leaving
     * the accent slot hidden. This differs from the String overload below.
     */
    public static AppCompatDialog makeWaitingDialog(Context context, @StringRes int text, @StringRes int accent) {
        return makeDialog(context, context.getString(text),
                context.getString(accent), "", 0, false, true);
    }

    /**
     * In this overload the accent string goes to the accent slot and the secondary slot stays
     * empty.
     */
    public static AppCompatDialog makeWaitingDialog(Context context, String text, String accent) {
        return makeDialog(context, text, "", accent, 0, false, true);
    }

    /**
     * 创建应用消息对话框
     */
    public static AppCompatDialog makeMessageDialog(Context context,
                                                    @StringRes int primaryTextRes,
                                                    @StringRes int secondaryTextRes,
                                                    @StringRes int accentTextRes,
                                                    @DrawableRes int imageRes,
                                                    boolean cancelable) {
        // A resource id of 0 becomes "", which makeDialog takes as a signal to hide that line. For
        // example, makeMessageDialog(ctx, R.string.x, 0, 0, 0, true) shows only the primary text.
        String primaryText = primaryTextRes != 0 ? context.getString(primaryTextRes) : "";
        String secondaryText = secondaryTextRes != 0 ? context.getString(secondaryTextRes) : "";
        String accentText = accentTextRes != 0 ? context.getString(accentTextRes) : "";
        return makeDialog(context, primaryText, secondaryText, accentText, imageRes, cancelable, false);
    }

    public static AppCompatDialog makeMessageDialog(Context context,
                                                    String primaryText,
                                                    String secondaryText,
                                                    String accentText,
                                                    @DrawableRes int imageRes,
                                                    boolean cancelable) {

        return makeDialog(context, primaryText, secondaryText, accentText, imageRes, cancelable, false);
    }

    /**
     * progress decides whether the spinner is shown. The waiting overloads pass true with
     * cancelable false, and the message overloads pass false.
     */
    private static AppCompatDialog makeDialog(Context context,
                                              String primaryText,
                                              String secondaryText,
                                              String accentText,
                                              @DrawableRes int imageRes,
                                              boolean cancelable, boolean progress) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.LoadingDialog_NoTitle);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ImageView image = view.findViewById(R.id.icon_img);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        TextView primary = view.findViewById(R.id.primary_text);
        TextView secondary = view.findViewById(R.id.secondary_text);
        TextView accent = view.findViewById(R.id.accent_text);
        if (!progress) {
            progressBar.setVisibility(View.GONE);
        }
        // An image id of 0 hides the icon instead of setting an empty drawable.
        if (imageRes == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(imageRes);
        }
        if (TextUtils.isEmpty(primaryText))
            primary.setVisibility(View.GONE);
        else
            primary.setText(primaryText);
        if (TextUtils.isEmpty(secondaryText))
            secondary.setVisibility(View.GONE);
        else
            secondary.setText(secondaryText);
        if (TextUtils.isEmpty(accentText))
            accent.setVisibility(View.GONE);
        else
            accent.setText(accentText);
        dialog.setContentView(view);
        // cancelable only controls closing on a touch outside the dialog. Back-key cancelling is
        // left at the dialog's default.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static void show(Dialog dialog) {
        display(dialog, true);
    }

    public static void dismiss(Dialog dialog) {
        display(dialog, false);
    }

    /**
     * b picks show (true) or dismiss (false). A null dialog is ignored, and any exception from the
     * call is printed instead of thrown.
     */
    public static void display(Dialog dialog, boolean b) {
        if (dialog == null) {
            return;
        }
        try {
            if (b)
                dialog.show();
            else
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
