// Replacement for the video trimmer library's listener (no registry serves that library):
// the trimmer calls getResult with the new file once a cut is saved, or cancelAction.
package com.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void getResult(Uri uri);

    void cancelAction();
}
