/*
 * Shows a yes/no guide step and passes the outcome back to the screen that opened it. A caller
 * starts it through startActivityForResult. The yes button opens a device-type picker and the no
 * button opens the device selection screen. onActivityResult handles two successful returns.
 * Request 151 becomes Status "1". The picker's request becomes Status "0" plus any Device_Type.
 * Both then finish with RESULT_OK. The ButterKnife binding made in onCreate is released in
 * onDestroy.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;

public class SuperCodeGuide1Activity extends AppCompatActivity {

  private Unbinder mUnbinder;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  /**
   * Request code callers match in their own onActivityResult; it is public and not final, so any
   * code can reassign it.
   */
  public static int REQUEST_CODE_SUPERCODE_1 = 937;
  /**
   * The Context is cast to Activity, so any other Context, such as an application context, throws
   * ClassCastException.
   */
  public static void startActivityForResult(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, SuperCodeGuide1Activity.class);
    ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SUPERCODE_1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_supercode_guide_1);
    // Binding must follow setContentView so the views exist; until then mToolbar is null and the
    // next lines would fail.
    mUnbinder = ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    // Leaving by the back arrow sets no result, so the caller receives RESULT_CANCELED.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Non-OK results, and OK results under any other request code, are ignored and this screen
    // stays open.
    if (resultCode == RESULT_OK) {
      Intent intent = new Intent();
      if(requestCode == 151){
        intent.putExtra("Status", "1");
        setResult(RESULT_OK, intent);
        finish();
      } else if(requestCode == SelectDeviceTypeForB22Activity.REQUEST_CODE_SELECT_DEVICE_TYPE) {
        intent.putExtra("Status", "0");
        // Device_Type is copied only when present and not -1, because -1 is the default that marks
        // it as absent.
        if(data!=null) {
          int deviceTpye =  data.getIntExtra("Device_Type", -1);
          if(deviceTpye!= -1) {
            intent.putExtra("Device_Type", deviceTpye);
          }
        }

        setResult(RESULT_OK, intent);
        finish();
      }

    }
  }

  @OnClick({R.id.yes_btn, R.id.no_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.yes_btn:
        // The picker's result returns to onActivityResult above.
        com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity.startActivityForResult(SuperCodeGuide1Activity.this, -1, 0, 1);
        break;
      case R.id.no_btn:
        SelectDeviceActivity.start(SuperCodeGuide1Activity.this, 1);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Must run once only; the binding throws IllegalStateException on a second unbind.
    mUnbinder.unbind();
  }

}
