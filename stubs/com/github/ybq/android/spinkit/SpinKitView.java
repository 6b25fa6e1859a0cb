// Stand-in for Android-SpinKit's SpinKitView (not served on Maven Central): not the real library;
// a plain indeterminate ProgressBar that a layout can name. It reads no SpinKit_* attributes.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
