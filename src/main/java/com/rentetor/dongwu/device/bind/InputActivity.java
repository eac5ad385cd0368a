/*
 * Lets the user type a device id and hands it back to the activity that launched this one. start
 * opens it for a result. onCreate reuses the device-binding layout, retitles it, hides the time
 * zone and skip views, and sizes the bottom area by MyApplication.getIsLiberty. The IME next
 * action and the next button both run checkField, which either sets an error on the input layout
 * or returns the id with RESULT_OK and finishes. Leaving through the toolbar finishes with no
 * result set, so the caller gets RESULT_CANCELED.
 */
package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class InputActivity extends AppCompatActivity {
      /**
       * Request code passed to startActivityForResult; the caller matches it in onActivityResult
       * to pick up the returned id.
       */
      public static int REQUEST_CODE_INPUT = 0x95;
      @BindView(R.id.root_layout)
      LinearLayout mRootLayout;
      @BindView(R.id.steps_layout)
      LinearLayout mStepsLayout;
      @BindView(R.id.toolbar)
      Toolbar mToolbar;
      @BindView(R.id.skip)
      TextView mSkipView;
      @BindView(R.id.prompt_first)
      TextView mPromptFirstView;
      @BindView(R.id.prompt_second)
      TextView mPromptSecondView;
      @BindView(R.id.input_layout)
      TextInputLayout mInputLayout;
      @BindView(R.id.edit_view)
      EditText mEditView;
      AppCompatButton mStartButton;
      LinearLayout mBindedLayout;
      @BindView(R.id.next)
      AppCompatButton mNextView;
      @BindView(R.id.select_timezone_layout)
      TextInputLayout mTimezonLayout;
      @BindView(R.id.imageview_no)
      ImageView imageview_no;
      @BindView(R.id.bottomLayout)
      RelativeLayout bottomLayout;
      private Unbinder mUnbinder;
      private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                  // Consumes only the next action, so other editor actions keep their default
                  // handling.
                  if (id == EditorInfo.IME_ACTION_NEXT) {
                        checkField();
                        return true;
                  }

                  return false;
            }
      };

      /**
       * The context is cast to Activity, so any other kind of Context throws ClassCastException
       * here.
       */
      public static void start(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, InputActivity.class);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_INPUT);
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bind_device);

            // Binding must follow setContentView, because every bound view is looked up in the
            // inflated layout.
            mUnbinder = ButterKnife.bind(this);
            //设置toolbar
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        finish();
                  }
            });

            mToolbar.setTitle(R.string.input_device_id_f8s);

            //设置提示信息
            mPromptFirstView.setText(R.string.input_device_id_f8s);
            mPromptSecondView.setText(R.string.prompt_device_id_format_long);
            mEditView.setHint(R.string.prompt_device_id_format);
            mNextView.setText(R.string.confirm);
            mTimezonLayout.setVisibility(View.GONE);//不显示时区
            mSkipView.setVisibility(View.GONE);

            mEditView.setOnEditorActionListener(mOnEditorActionListener);

            // The soft keyboard follows focus: it is shown when the field gains focus and hidden
            // when it loses it.
            mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                  @Override
                  public void onFocusChange(View view, boolean hasFocus) {
                        showKeyboard(hasFocus);
                  }
            });

            // getIsLiberty must not return null here, since equalsIgnoreCase is called on its
            // result; only the value "3" switches the image.
            if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                  imageview_no.setImageResource(R.drawable.ic_no_user_selectorb);
            }


            //增加底部图形
            if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                  // An invisible view still takes space, so it is also shrunk to 1 by 1 pixel at
                  // the bottom, leaving almost no footprint.
                  if (bottomLayout != null) {
                        bottomLayout.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bottomLayout.setLayoutParams(layoutParams);
                  }
            } else {
                  if (bottomLayout != null) {
                        // For "3" the bottom area spans the full screen width at the application's
                        // bottom height, anchored to the parent's bottom.
                        int screenWidth = MyApplication.getScreenWidth();
                        bottomLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bottomLayout.setLayoutParams(layoutParams);
                  }
            }

      }

      /**
       * Skip clicks also arrive here but match no case, and the skip view is hidden in onCreate
       * anyway.
       */
      @OnClick({R.id.next, R.id.skip})
      public void onViewClicked(View view) {
            switch (view.getId()) {

                  case R.id.next:

                        checkField();
                        break;
            }
      }

      public void showKeyboard(boolean showKeyboard) {
            if (showKeyboard) {
                  KeyBoardUtil.showKeyboard(mEditView, this);
            } else {
                  KeyBoardUtil.hideKeyboard(mEditView, this);
            }
      }

      /**
       * Check content and retrieve data.
       */
      private void checkField() {
            // Read fresh on each call, whether it is triggered from the keyboard or from the
            // button.
            String deviceId = mEditView.getText().toString();

            // Empty text gets the required-field error; non-empty text goes to ValidationUtil, and
            // a rejected id gets the invalid-id error instead.
            if (TextUtils.isEmpty(deviceId)) {
                  mInputLayout.setError(getString(R.string.error_field_required));
            } else if (ValidationUtil.isDeviceIDValid(deviceId)) {
                  // Accepted id: the keyboard is closed, then the id is returned under
                  // "extra_device_id" with RESULT_OK and the activity finishes.
                  showKeyboard(false);

                  Intent intent = new Intent();
                  intent.putExtra("extra_device_id", deviceId);

                  setResult(RESULT_OK, intent);
                  finish();
            } else {
                  mInputLayout.setError(getString(R.string.error_invalid_device_id));
            }
      }
}
