/*
 * Edit text with a trailing clear icon that appears only while there is text. A tap on the icon
 * empties the field. It hands the icon state to a text watcher and a touch listener that share its
 * package-level fields.
 */
package lib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.language.LocaleManager;

import cook.myphoto.editor.R;

public class ClearableEditText extends AppCompatEditText {

    /**
     * setOnTouchListener stores the caller's listener here rather than installing it, and
     * ClearTouchListener calls it for touches it does not consume.
     */
    View.OnTouchListener touchListener;
    Drawable clearIcon;
    /**
     * State arrays that ClearTouchListener swaps onto the icon: normal, then pressed while a
     * finger rests on it.
     */
    int[] enabledState = {android.R.attr.state_enabled};
    int[] pressedState = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    boolean pressed;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    final void setClearIconVisible(boolean visible) {
        // The compound drawables are replaced only when visibility actually changes, so repeated
        // calls during typing do no work.
        if (clearIcon.isVisible() != visible) {
            clearIcon.setVisible(visible, false);

            setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? clearIcon : null, null);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        Context context = getContext();

        clearIcon = LocaleManager.getIconTintedDrawable(context, R.drawable.ic_clear);
        int gap = LocaleManager.dpToPx(context, 8);
        setCompoundDrawablePadding(gap);

        setClearIconVisible(false);

        // Must go through super, because this class's override only records the listener and would
        // never install the clear handler.
        super.setOnTouchListener(new ClearTouchListener(this));

        addTextChangedListener(new ClearIconWatcher(this));
    }
}
