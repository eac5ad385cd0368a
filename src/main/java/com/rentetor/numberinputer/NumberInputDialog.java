/*
 * Shows a keypad of ten digit buttons and a delete button, pinned to the bottom of the screen at
 * full width, and reports each press to a NumberInputer.NumberInputerListener. initView wires
 * every button to this fragment's onClick, which maps the clicked view id to a digit or a delete
 * call. onStart restyles the dialog window, and show adds the fragment only when neither it nor
 * another fragment with the same tag is already in the manager. Until setListener is called,
 * presses do nothing.
 */
package com.rentetor.numberinputer;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NumberInputDialog extends DialogFragment implements View.OnClickListener{

    boolean mDismissed;
    boolean mShownByMe;

    private NumberInputer.NumberInputerListener mListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain every id that initView looks up; a missing one makes
        // findViewById return null, and the setOnClickListener call on it throws.
        View rootView=inflater.inflate(R.layout.dialog_nember_input,container);

        initView(rootView);
        return rootView;
    }

    private void initView(View view){
        Button btn_0 = (Button) view.findViewById(R.id.btn_0);
        Button btn_1 = (Button) view.findViewById(R.id.btn_1);
        Button btn_2 = (Button) view.findViewById(R.id.btn_2);
        Button btn_3 = (Button) view.findViewById(R.id.btn_3);
        Button btn_4 = (Button) view.findViewById(R.id.btn_4);
        Button btn_5 = (Button) view.findViewById(R.id.btn_5);
        Button btn_6 = (Button) view.findViewById(R.id.btn_6);
        Button btn_7 = (Button) view.findViewById(R.id.btn_7);
        Button btn_8 = (Button) view.findViewById(R.id.btn_8);
        Button btn_9 = (Button) view.findViewById(R.id.btn_9);
        ImageButton btn_delete = (ImageButton) view.findViewById(R.id.btn_delete);

        // All eleven buttons share this fragment as their listener, so onClick tells them apart
        // only by view id.
        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, and the window settings below are
        // applied after that.
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window == null){
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // A dim amount of 0 leaves the content behind the keypad undimmed, and the null background
        // removes the dialog's default frame.
        params.dimAmount = 0f;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the keypad window to the window behind it,
        // so the screen underneath stays usable. setCanceledOnTouchOutside(false) above keeps
        // those touches from closing the keypad.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        // Repeated calls add nothing while this instance is added or the tag is taken, so only one
        // keypad is stacked. commitAllowingStateLoss lets the call go through after the host has
        // saved its state, where commit would throw.
        if(!isAdded() && manager.findFragmentByTag(tag)==null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void setListener(NumberInputer.NumberInputerListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        // Presses are ignored while mListener is unset; ids not listed below are ignored.
        if (mListener == null) {
            return;
        }
        int id = view.getId();
        if (id==R.id.btn_0) {
            mListener.onNumberClick(0);
        } else if (id==R.id.btn_1) {
            mListener.onNumberClick(1);

        } else if (id==R.id.btn_2) {
            mListener.onNumberClick(2);

        } else if (id==R.id.btn_3) {
            mListener.onNumberClick(3);

        } else if (id==R.id.btn_4) {
            mListener.onNumberClick(4);

        } else if (id==R.id.btn_5) {
            mListener.onNumberClick(5);

        } else if (id==R.id.btn_6) {
            mListener.onNumberClick(6);

        } else if (id==R.id.btn_7) {
            mListener.onNumberClick(7);

        } else if (id==R.id.btn_8) {
            mListener.onNumberClick(8);

        } else if (id==R.id.btn_9) {
            mListener.onNumberClick(9);

        } else if (id==R.id.btn_delete) {
            mListener.onDelete();
        }

    }
}
