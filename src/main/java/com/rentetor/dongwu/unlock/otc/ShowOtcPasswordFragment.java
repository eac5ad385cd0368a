/*
 * Shows a one-time password handed in through fragment arguments, with an optional validity date
 * whose date part is coloured, and lets the user pass the password on through an SMS app.
 * newInstance puts both strings in a Bundle, and initView reads them back under the same keys. For
 * that reason the fragment has to be built through newInstance, or initView throws. The button's
 * listener reads the password, the date and the date view's text when it is clicked, so these must
 * be set by then.
 */
package com.rentetor.dongwu.unlock.otc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;

import java.util.Locale;

public class ShowOtcPasswordFragment extends BaseFragment {
    @BindColor(R.color.color_ff770d)
    int mDoorNameColor;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_otc_password)
    TextView mTvOtcPassword;
    @BindView(R.id.tv_valid_date)
    TextView mTvValidDate;

    String password;
    String validDate;
    @BindString(R.string.otc_valid_date)
    String otcValidDateStr;
 @BindView(R.id.input_code)
    AppCompatButton input_code;

 /**
  * The keys "password" and "validdate" must match the ones initView reads. A null validDate is
  * stored as null, and initView then hides the date row.
  */
 public static ShowOtcPasswordFragment newInstance(String password,String validDate) {
        Bundle bundle = new Bundle();
        bundle.putString("password",password);
        bundle.putString("validdate",validDate);
        ShowOtcPasswordFragment fragment = new ShowOtcPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_show_otc_password;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Only a missing Bundle fails here. If the "password" key is absent, password is null and
        // the password view just shows empty text.
        if (bundle == null) {
            throw new RuntimeException("password is null");
        }
        password = bundle.getString("password");
        validDate = bundle.getString("validdate");
        if (validDate != null){
            String otcDate = String.format(otcValidDateStr, validDate);
            SpannableString spannableString = new SpannableString(otcDate);
            // The coloured range uses fixed offsets, not a search in the formatted text, so it
            // depends on where the otc_valid_date format puts the date. For a 10-character date in
            // English the span covers indexes 11 to 22 (exclusive). In other languages it covers 2
            // to 13.
            if (Locale.getDefault().getLanguage().equals("en")) {
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor),
                        11, 12 + validDate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor),
                        2, 3 + validDate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mTvValidDate.setText(spannableString);
            mTvValidDate.setVisibility(View.VISIBLE);
        }else{
            mTvValidDate.setVisibility(View.GONE);
        }
        input_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO,uri);

                // Without a date the body is otc_msg1 + password + otc_msg2. With a date, otc_msg3
                // and the whole formatted date line go before otc_msg2.
                if (validDate == null)
                intent.putExtra("sms_body",getResources().getString(R.string.otc_msg1)+password+getResources().getString(R.string.otc_msg2));
                else
                    intent.putExtra("sms_body",getResources().getString(R.string.otc_msg1)+password+getResources().getString(R.string.otc_msg3)
                            +mTvValidDate.getText().toString()+getResources().getString(R.string.otc_msg2));
                // ACTION_SENDTO with a bare "smsto:" URI leaves the recipient empty. Only the body
                // is filled in.
                startActivity(intent);
            }
        });
        mTvOtcPassword.setText(password);
    }
}
