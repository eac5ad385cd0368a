/*
 * Shows one of two notice texts, chosen by a "yes"/"no" extra, and returns RESULT_OK when the next
 * button is pressed. startActivityForResult stores the string under "yesorno". It picks request
 * 888 for "yes" in any case and 109 otherwise, so the caller can tell which notice was shown.
 * onCreate reads the same extra to choose the text. The bottom layout is collapsed and hidden
 * unless MyApplication.getIsLiberty() returns "3". In that case it is sized to the screen width
 * and a bottom height from MyApplication.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

public class SuperCodeNoticeActivity extends AppCompatActivity {

  private Unbinder mUnbinder;

  @BindView(R.id.next)
  AppCompatButton next;
  @BindView(R.id.text)
  TextView text;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.bottomLayout)
  RelativeLayout bottomLayout;

  public static int REQUEST_CODE_SUPERCODENOTIC_222 = 888;
  public static int REQUEST_CODE_SUPERCODENOTIC_222NO = 109;
  /**
   * isyes must not be null, since equalsIgnoreCase is called on it, and context must be an
   * Activity for the cast below.
   */
  public static void startActivityForResult(Context context, String  isyes) {
    Intent intent = new Intent();
    intent.setClass(context, SuperCodeNoticeActivity.class);
    intent.putExtra("yesorno", isyes);
    if(isyes.equalsIgnoreCase("yes")) {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SUPERCODENOTIC_222);
    } else {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SUPERCODENOTIC_222NO);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_b22_notice);
    mUnbinder = ButterKnife.bind(this);
    // Back navigation finishes without a result, giving the caller RESULT_CANCELED.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // The extra is required: if the activity is started without it, yesorno is null and the next
    // line throws NullPointerException.
    String yesorno = getIntent().getStringExtra("yesorno");
    if(yesorno.equalsIgnoreCase("yes")) {
      text.setText(getString(R.string.super_notic_1));
    } else {
      text.setText(getString(R.string.super_notic_2));
    }

    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The result carries no data; the caller tells the two notices apart only by request code.
        setResult(RESULT_OK);
        finish();
      }
    });

    //底部适配
    if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
      // Replacing the params with 1×1 pixels while INVISIBLE leaves the view in the hierarchy but
      // takes almost no space.
      if(bottomLayout!=null) {
        bottomLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(1, 1);
        // New LayoutParams drop the rules set in XML, so bottom alignment has to be added again.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(relativeParams);
      }
    }else {
      if(bottomLayout!=null) {
        int screenWidth = MyApplication.getScreenWidth();
        bottomLayout.setVisibility(View.VISIBLE);
        // LayoutParams take pixel sizes, so both MyApplication values are used as pixels.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(relativeParams);
      }
    }
  }

}
