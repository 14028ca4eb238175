/*
 * Stand-in for the Android-AdvancedWebView library (im.delight.android.webview), which no
 * registry here serves, with only the members the app calls.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A plain WebView: everything the app calls on it is WebView's own. The constructor is the one
 * layout inflation uses.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
