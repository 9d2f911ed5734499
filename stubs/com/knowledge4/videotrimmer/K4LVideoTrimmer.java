// Replacement for the video trimmer library's view (no registry serves that library). SKELETON.
package com.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {
    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri videoURI) {
    }

    public void setDestinationPath(String finalPath) {
    }

    public void setMaxDuration(int maxDuration) {
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
    }
}
