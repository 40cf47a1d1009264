/*
 * The binding that the data-binding compiler makes for activity_video_show: the player, and the
 * layout's click listener set on the save control.
 */
package com.prilania.ai.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dueeeke.videoplayer.player.VideoView;
import com.prilania.ai.R;

public class ActivityVideoShowBinding extends ViewDataBinding {
    public final VideoView player;
    private final View save;

    private ActivityVideoShowBinding(View root) {
        super(root);
        player = root.findViewById(R.id.player);
        save = root.findViewById(R.id.save);
    }

    public static ActivityVideoShowBinding bind(View root) {
        return new ActivityVideoShowBinding(root);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        save.setOnClickListener(listener);
    }
}
