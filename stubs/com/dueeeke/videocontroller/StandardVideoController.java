/*
 * Stand-in for the video player library's controller, which no registry serves: Android's own
 * media controls.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.widget.MediaController;

public class StandardVideoController extends MediaController {
    public StandardVideoController(Context context) {
        super(context);
    }
}
