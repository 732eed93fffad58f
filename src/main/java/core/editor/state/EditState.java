package core.editor.state;

/**
 * The data of the photo view's event 7 (a filter run finished): empty when the preview leaves
 * the photo as it was.
 */
public class EditState {
    private final boolean empty;

    public EditState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
