/*
 * Contract for a media control widget: attach a player, show or hide it, and set its position and
 * enabled state.
 */
package lib.ui.widget;

import android.widget.MediaController;

public interface MediaControl {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void hide();

    void setPosition(int pos);

    void setEnabled(boolean enabled);
}
