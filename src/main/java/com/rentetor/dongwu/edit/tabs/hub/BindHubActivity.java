/*
 * Screen where the user types a hub ID and asks for it to be bound to the device passed in the
 * launch intent. onCreate binds the views, reads the device and builds a BindHubPresenter, which
 * hands itself back through setPresenter. The Next button or the keyboard's next action checks the
 * field, and the button then passes the text to the presenter's bindHub. The presenter answers on
 * the main thread through showToast or bindSuccess. bindSuccess returns the hub ID to the caller
 * as the activity result and closes the screen.
 */
package com.rentetor.dongwu.edit.tabs.hub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.google.android.material.textfield.TextInputLayout;

public class BindHubActivity extends AppCompatActivity implements BindHubContract.View {
    /**
     * Request code that start passes to startActivityForResult; HubFragment.onActivityResult
     * compares incoming results against it.
     */
    public static final int REQUEST_CODE_BIND_HUB = 180;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;
    @BindView(R.id.edit_view)
    EditText mEditView;
    @BindView(R.id.next)
    AppCompatButton mNextView;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    private Unbinder mUnbinder;

    private BindHubContract.Presenter mPresenter;

    private BleBaseVo mBleBaseVo;

    /**
     * The context must be an Activity, because the cast below throws ClassCastException otherwise.
     * The device travels under HubFragment.EXTRA_DEVICE and is read back in onCreate.
     */
    public static void start(Context context, BleBaseVo bleBaseVo){
        Intent intent = new Intent();
        intent.setClass(context, BindHubActivity.class);
        intent.putExtra(HubFragment.EXTRA_DEVICE, bleBaseVo);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_BIND_HUB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_hub);

        // Fills the @BindView fields, which are null before this call, so it must come before
        // every use of mToolbar, mEditView and bottomLayout below. The returned Unbinder is
        // released in onDestroy.
        mUnbinder = ButterKnife.bind(this);

        mBleBaseVo = getIntent().getParcelableExtra(HubFragment.EXTRA_DEVICE);

        setSupportActionBar(mToolbar);
        // Back navigation hides the keyboard and then closes without calling setResult, so the
        // caller receives RESULT_CANCELED.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                finish();
            }
        });

        mEditView.setOnEditorActionListener(mOnEditorActionListener);
        // The keyboard follows focus: it is shown when the field gains focus and hidden when the
        // field loses it.
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });

        // The presenter registers itself with this view
        new BindHubPresenter(this, mBleBaseVo);

        // Unless the application flag equals "3" (case ignored), the bottom layout is hidden and
        // shrunk to a 1×1 pixel box at the parent's bottom. When the flag is "3", the layout is
        // shown across the full screen width at the application's bottom height.
        if (! MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null){
                bottomLayout.setVisibility( View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }else {
            if (bottomLayout != null){
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility( View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the bound views; calling unbind a second time throws IllegalStateException.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns RESULT_OK makes this screen pass RESULT_OK
        // on, without data, and close.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Only IME_ACTION_NEXT is consumed, and it validates the field without submitting. Other
     * actions return false, so the editor's default handling runs.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkField();
                return true;
            }

            return false;
        }
    };

    @Override
    public void setPresenter(BindHubContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showKeyboard(boolean show) {
        if(show){
            KeyBoardUtil.showKeyboard(mEditView, this);
        }else{
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The result intent carries the bound hub ID under "bind_success_hubid". The keyboard is
     * hidden first because the activity finishes right after.
     */
    @Override
    public void bindSuccess(String hubId) {
        showKeyboard(false);
        Intent intent = new Intent("bind_success");
        intent.putExtra("bind_success_hubid", hubId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Marks an empty field on the input layout and clears the mark otherwise. It returns nothing and does not stop the
     * caller.
     */
    private void checkField(){
        String hubId = mEditView.getText().toString();
        if(TextUtils.isEmpty(hubId)){
            mInputLayout.setError(getString(R.string.error_field_required));
        }else{
            mInputLayout.setError(null);
        }
    }

    @OnClick(R.id.next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next:
                checkField();

                // The presenter works on its own thread and answers later through showToast or
                // bindSuccess.
                mPresenter.bindHub(mEditView.getText().toString());

                break;
        }
    }
}
