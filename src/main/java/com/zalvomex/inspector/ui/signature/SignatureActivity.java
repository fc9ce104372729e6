package com.zalvomex.inspector.ui.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen to draw a signature. Save writes it as a PNG in the app's files ("signature_pad"
 * folder) and returns RESULT_OK with the file's Uri as data, echoing the boolean "AddSignature"
 * extra it was started with (callers save at once when it is true).
 */
public class SignatureActivity extends BaseActivity implements View.OnClickListener {

    private static final String SIGNATURE_DIR = "signature_pad";
    private static final String SIGNATURE_PREFIX = "Signature";

    private SignatureView svPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        setTitle(R.string.docs_signature_title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        svPad = findViewById(R.id.Signature_svPad);
        findViewById(R.id.Signature_btnClear).setOnClickListener(this);
        findViewById(R.id.Signature_btnSave).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Signature_btnClear) {
            svPad.clear();
        } else if (v.getId() == R.id.Signature_btnSave) {
            saveSignature();
        }
    }

    private void saveSignature() {
        if (svPad.isEmpty()) {
            showMessage(R.string.docs_signature_empty);
            return;
        }
        File dir = new File(getFilesDir(), SIGNATURE_DIR);
        // Only the latest drawn signature is kept.
        if (dir.exists()) CommonUtils.clearDirectory(dir, SIGNATURE_PREFIX);
        else dir.mkdirs();
        File file = CommonUtils.createPrivateFile(SIGNATURE_PREFIX, ".png", dir);
        if (file == null || !writePng(svPad.getBitmap(), file)) {
            onError(R.string.some_error);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(file));
        result.putExtra("AddSignature", getIntent().getBooleanExtra("AddSignature", false));
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean writePng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
