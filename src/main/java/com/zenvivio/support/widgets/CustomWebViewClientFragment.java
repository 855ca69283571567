package com.zenvivio.support.widgets;

import android.content.Context;

/**
 * The web view client of pages that keep their links inside the same WebView (tel: and mailto:
 * as in CustomWebViewClient).
 */
public class CustomWebViewClientFragment extends CustomWebViewClient {

    public CustomWebViewClientFragment(Context context) {
        super(context, false, null);
    }
}
