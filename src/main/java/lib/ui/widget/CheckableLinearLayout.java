package lib.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row that can be checked. The checked state is part of its drawable state, so a background
 * with a checked item shows it, and it is handed to the child whose id setCheckableId gives.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked;
    private int checkableId = View.NO_ID;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public void setCheckableId(int id) {
        checkableId = id;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        View child = checkableId != View.NO_ID ? findViewById(checkableId) : null;
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
