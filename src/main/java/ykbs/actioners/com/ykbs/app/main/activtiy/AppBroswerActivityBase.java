/*
 * Holds pending WebView file-upload callbacks in two public fields. onActivityResult delivers the
 * picked file to whichever callback matches the Android version and request code, then clears that
 * field so each callback receives one value.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.ImageUtilBase;

public class AppBroswerActivityBase extends BaseFragmentActivity {

    /**
     * Request codes that onActivityResult matches: 1 for the single-Uri path before Lollipop, and
     * 100 for the Uri-array path on Lollipop and later.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;


	/*
     * Android 5.0- 	onShowFileChooser
	 */
    public ValueCallback<Uri> mUploadMessageNew;

    /**
     * Android 5.0+  onShowFileChooser
     */
    public ValueCallback<Uri[]> mUploadMessageArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE && mUploadMessageArray != null) {
                // parseResult turns the result into a Uri array, or null when the picker was
                // cancelled, and the callback is cleared after this one delivery.
                mUploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mUploadMessageArray = null;
            }
        } else {

            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessageNew) {
                    return;
                }

                Uri result = null ;
                // A cancel or a missing intent still delivers null below, so the page's pending
                // picker gets an answer.
                if(intent != null && resultCode == RESULT_OK) {
                    result = intent.getData() ;
                }


                // When the Uri resolves to an absolute file path, it is replaced by a file URL for
                // that path. Otherwise the original Uri, possibly null, is sent.
                String tempUriString = ImageUtilBase.getImageAbsolutePath(this, result);
                if(!TextUtils.isEmpty(tempUriString)) {
                    result = Uri.parse(ImageUtilBase.getFileImageUrl(tempUriString)) ;
                }

                mUploadMessageNew.onReceiveValue(result);
                mUploadMessageNew = null;

            } else {
                // Before Lollipop, any request code other than 1 shows this toast instead of
                // delivering a value.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

}
