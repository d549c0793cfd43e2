/*
 * Stand-in for the blikoon QR code scanner (com.blikoon:qrcodescanner, not served by any registry
 * here): no camera. The screen has a text field (id android.R.id.edit) for the code's text and a
 * button (id android.R.id.button1). The button returns RESULT_OK with the text as the scan result,
 * or, when the field is empty, RESULT_CANCELED with the decoding-error extra.
 */
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {

    private static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    private static final String ERROR_DECODING_IMAGE = "com.blikoon.qrcodescanner.error_decoding_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText editText = new EditText(this);
        editText.setId(android.R.id.edit);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                Intent data = new Intent();
                if (text.isEmpty()) {
                    data.putExtra(ERROR_DECODING_IMAGE, "No QR code found");
                    setResult(RESULT_CANCELED, data);
                } else {
                    data.putExtra(GOT_RESULT, text);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(button);
        setContentView(layout);
    }
}
