/*
 * Confirms that an invitation was sent, naming the phone number or email passed in EXTRA_NEWEMAIL.
 * The confirm button closes the screen. The bottom bar uses the same getIsLiberty() rule as the
 * detail screen.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.ValidationUtil;

public class InviteResultActivity extends AppCompatActivity {

    @BindView(R.id.had_send_invited_to)
    TextView newEmail;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Intent key for the invited contact string.
     */
    public static String EXTRA_NEWEMAIL = "extra_newemail";

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_result);
        ButterKnife.bind(this);

        String newEmailString = getIntent().getStringExtra(EXTRA_NEWEMAIL);
        // A string that passes ValidationUtil.isPhoneValid gets the _msg prefix; anything else, an
        // email for example, gets the plain prefix.
        if (ValidationUtil.isPhoneValid(newEmailString)) {
            newEmail.setText(getString(R.string.tem_had_send_invited_to_msg) + newEmailString);
        } else {
            newEmail.setText(getString(R.string.tem_had_send_invited_to) + newEmailString);
        }

        // The bottom bar shows at screen width and getBottomHeight() only when getIsLiberty()
        // equals "3", ignoring case; otherwise it is shrunk to an invisible 1x1 view.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        } else {
            if (bottomLayout != null) {
                int bottomWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bottomWidth, MyApplication.getBottomHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }
}
