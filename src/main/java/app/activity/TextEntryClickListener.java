/*
 * Builds a preview TextElement from the panel's current style and passes it, together with the
 * host bitmap and a LabelUpdater holding this listener and the element, to PerspectiveQuad.apply.
 */
package app.activity;

import android.view.View;

import app.shape.PerspectiveQuad;
import app.shape.TextElement;
import app.language.LocaleManager;

class TextEntryClickListener
implements View.OnClickListener {
    final TextOptionsPanel panel;

    TextEntryClickListener(TextOptionsPanel textOptionsPanel) {
        this.panel = textOptionsPanel;
    }

    public void onClick(View view) {
        // Runs before copyFrom, so the copy holds whatever applyToStyle writes into style.
        this.panel.applyToStyle();
        TextElement textElement = new TextElement(this.panel.context);
        textElement.copyFrom(this.panel.style);
        if (textElement.getText().trim().isEmpty()) {
            // Blank or whitespace-only text is replaced with LocaleManager string 174.
            textElement.setText(LocaleManager.getString(this.panel.context, 174), null, -1, false);
        }
        // A fixed layout box from 0,0 to 200,200 is applied before the element is handed on.
        textElement.onLayout(0, 0, 200, 200);
        PerspectiveQuad.apply(this.panel.context, textElement, this.panel.style, this.panel.host.getBitmap(), new LabelUpdater(this, textElement));
    }
}
