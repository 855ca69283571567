/*
 * A URL span that is drawn without an underline and coloured green or gray, chosen by the
 * constructor flag.
 */
package com.zenvivio.support.utils;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.URLSpan;

import com.zenvivio.R;

@SuppressLint("ParcelCreator")
public class URLSpanNoUnderline extends URLSpan {

    private boolean isGreen = false;

    public URLSpanNoUnderline(String url, boolean isGreen) {
        super(url);
        this.isGreen = isGreen;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the default link colour and underline first. The next lines then
        // override both.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        if (isGreen) {
            ds.setColor(ResourceUtils.getColor(R.color.tech_data_green));
        } else {
            ds.setColor(ResourceUtils.getColor(R.color.text_gray));
        }
    }
}
