/*
 * Stand-in for the zxing scanner library's CaptureActivity (com.yzq.zxinglibrary), which no registry
 * here serves. A camera is a device, so this screen does not scan: the code that a scan would read is
 * typed into a field. "Scan" returns it as the library's result ("codedOperate" 1, "codedContent");
 * "Help" asks the app for the pairing-code help instead ("codedOperate" 2).
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setHint("Code");
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(v -> finishWith("1", code.getText().toString()));
        Button help = new Button(this);
        help.setText("Help");
        help.setOnClickListener(v -> finishWith("2", ""));
        root.addView(code);
        root.addView(scan);
        root.addView(help);
        setContentView(root);
    }

    private void finishWith(String operate, String content) {
        Intent data = new Intent();
        data.putExtra("codedOperate", operate);
        data.putExtra("codedContent", content);
        setResult(RESULT_OK, data);
        finish();
    }
}
