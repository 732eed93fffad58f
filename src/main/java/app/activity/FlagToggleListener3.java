/*
 * Click handler that flips the export options' preserveDensity flag and updates two buttons to
 * match it.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

final class FlagToggleListener3 implements View.OnClickListener {
    final OptionViews.ExportOptions owner;
    final Button firstButton;
    final Button secondButton;

    FlagToggleListener3(OptionViews.ExportOptions owner, Button firstButton, Button secondButton) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public void onClick(View view) {
        OptionViews.ExportOptions exportOptions = this.owner;
        // XOR with true inverts the flag. For example, false becomes true, which disables the
        // first button; the second button and the new value then go to OptionViews.access$3100.
        exportOptions.preserveDensity ^= true;
        this.firstButton.setEnabled(!exportOptions.preserveDensity);
        OptionViews.access$3100(this.secondButton, this.owner.preserveDensity);
    }
}
