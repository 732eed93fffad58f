package common.photo.control;

import app.photo.info.PhotoEvent;

/**
 * The hooks the editor calls on a tool: its name and id, whether it is at its home state, photo
 * events, layout changes and leaving the tool.
 */
public interface ControlListener {
    String getToolName();

    int getToolId();

    boolean isAtHome();

    void onEvent(PhotoEvent event);

    void onPanelChanged(boolean vertical);

    void onStop();
}
