/*
 * Local stand-in for ScannerActivity of the pdf scanner module (vi.pdfscanner), which is not
 * served to this build. It does no edge detection or perspective correction: it returns the page
 * image it is given, as its caller expects.
 */
package vi.pdfscanner.activity.scanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Takes the page image at the String extra "path" and returns it with RESULT_OK as the Parcelable
 * file Uri extra "URI". Without a readable image it returns RESULT_CANCELED. The extras "name" and
 * "from_camera" are accepted and not needed here.
 */
public class ScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (path != null && new File(path).isFile()) {
            Intent result = new Intent();
            result.putExtra("URI", Uri.fromFile(new File(path)));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
