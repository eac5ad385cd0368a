/*
 * Owns one NumberInputDialog and relays its key presses to a listener set on this object. The
 * relay goes through the inner inputerListener, so the caller's listener can be set or replaced at
 * any time, even after the dialog has been created.
 */
package com.rentetor.numberinputer;

import androidx.fragment.app.FragmentManager;

public class NumberInputer {

    private NumberInputDialog mNumberInputDialog;

    private NumberInputerListener mListener;

    public NumberInputer() {
        if (mNumberInputDialog == null){
            mNumberInputDialog = new NumberInputDialog();
            // inputerListener is set by a field initializer, and all field initializers run before
            // the constructor body, so it is non-null here.
            mNumberInputDialog.setListener(inputerListener);
        }
    }

    public void show(FragmentManager manager){
        if (mNumberInputDialog == null){
            mNumberInputDialog = new NumberInputDialog();
            mNumberInputDialog.setListener(inputerListener);
        }

        // NumberInputDialog.show checks this fixed tag, so calling show again while the dialog is
        // added adds nothing.
        mNumberInputDialog.show(manager,NumberInputDialog.class.getSimpleName());

    }

    public void hidden(){
        // getFragmentManager is non-null only while the dialog is attached, so hiding a dialog
        // that was never shown does nothing.
        if (mNumberInputDialog != null && mNumberInputDialog.getFragmentManager() != null){
            mNumberInputDialog.dismiss();
        }
    }

    public void setListener(NumberInputerListener mListener) {
        this.mListener = mListener;
    }

    private NumberInputerListener inputerListener = new NumberInputerListener() {
        @Override
        public void onNumberClick(int number) {
            if (mListener != null){
                mListener.onNumberClick(number);
            }
        }

        @Override
        public void onDelete() {
            if (mListener != null){
                mListener.onDelete();
            }
        }
    };

    public boolean isShowing()
    {
        return  mNumberInputDialog.isVisible();
    }

    public interface NumberInputerListener{
        void onNumberClick(int number);

        void onDelete();
    }
}
