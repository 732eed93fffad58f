/*
 * Row of two equal buttons for a page size and a fit mode, read from SettingsStore under keyPrefix
 * at construction. The size button opens SizeDialogListener's dialog and the fit button
 * SizeListClickListener's list; a fit pick sets fitMode and calls refreshButtons. refreshButtons
 * relabels both buttons and copies size and fit into the shared settings map each time, while
 * saveSettings is the only method here that writes to SettingsStore.
 */
package app.activity.dialogs;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

import core.settings.SettingsStore;
import app.language.LocaleManager;

public class SizeSettingView extends LinearLayout {
    String sizeValue;
    int width;
    int height;
    /**
     * 0, 1 or 2 for Fit, Fill or Stretch; it indexes fitLabelIds, so any other value makes
     * refreshButtons throw.
     */
    int fitMode;
    boolean portrait;
    private Button sizeButton;
    private Button fitButton;
    /**
     * Label resource ids in fitMode order; SizeListClickListener builds its list from this array,
     * so list index and fitMode agree.
     */
    static final int[] fitLabelIds = new int[]{
            128, 129, 130
    };
    private HashMap<String, Object> settings;
    private String keyPrefix;

    public SizeSettingView(Context context, String str, HashMap<String, Object> hashMap) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        this.keyPrefix = str;
        this.settings = hashMap;

        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.sizeButton = new Button(context);
        this.sizeButton.setOnClickListener(new SizeDialogListener(this, context));
        addView(this.sizeButton, cellParams);

        this.fitButton = new Button(context);
        this.fitButton.setOnClickListener(new SizeListClickListener(this, context));
        addView(this.fitButton, cellParams);

        // Runs last, because refreshButtons inside it needs both buttons to exist.
        loadSettings();
    }

    final void refreshButtons() {
        this.sizeButton.setText(getSizeText());
        this.fitButton.setText(LocaleManager.getString(getContext(), fitLabelIds[this.fitMode]));
        putSettings();
    }

    final String getSizeText() {
        return PaperSizeView.getDisplayName(getContext(), this.sizeValue) + "  " + LocaleManager.getString(getContext(), this.portrait ? 126 : 125);
    }

    public void setSizeButtonEnabled(boolean z) {
        this.sizeButton.setEnabled(z);
    }

    /**
     * The map gets "Size" as {width, height} in portrait and {height, width} in landscape, and
     * "Fit" as the string for fitMode, with any unknown mode written as "Fit".
     */
    private void putSettings() {
        if (this.portrait) {
            this.settings.put("Size", new int[]{this.width, this.height});
        } else {
            this.settings.put("Size", new int[]{this.height, this.width});
        }

        if (this.fitMode == 1) {
            this.settings.put("Fit", "Fill");
        } else if (this.fitMode == 2) {
            this.settings.put("Fit", "Stretch");
        } else {
            this.settings.put("Fit", "Fit");
        }
    }

    public void loadSettings() {
        this.sizeValue = PaperSizeView.getSizeKey(SettingsStore.getInstance().getString(this.keyPrefix + "Size", ""));
        // Only the exact value "Landscape" gives landscape; a missing or any other value means
        // portrait.
        this.portrait = !SettingsStore.getInstance().getString(this.keyPrefix + "Orientation", "Portrait").equals("Landscape");
        String fit = SettingsStore.getInstance().getString(this.keyPrefix + "Fit", "Fit");
        if (fit.equals("Fill")) {
            this.fitMode = 1;
        } else if (fit.equals("Stretch")) {
            this.fitMode = 2;
        } else {
            this.fitMode = 0;
        }

        float[] dims = PaperSizeView.getDimensions(this.sizeValue);
        // Scales the looked-up dimensions by 72 and rounds half up: 8.27 gives 595.44 + 0.5 =
        // 595.94, stored as 595.
        this.width = (int) ((dims[0] * 72.0f) + 0.5f);
        this.height = (int) ((dims[1] * 72.0f) + 0.5f);
        refreshButtons();
    }

    public void saveSettings() {
        SettingsStore.getInstance().putString(this.keyPrefix + "Size", this.sizeValue);
        SettingsStore.getInstance().putString(this.keyPrefix + "Orientation", this.portrait ? "Portrait" : "Landscape");
        String fitStr = this.fitMode == 1 ? "Fill" : (this.fitMode == 2 ? "Stretch" : "Fit");
        SettingsStore.getInstance().putString(this.keyPrefix + "Fit", fitStr);
    }
}
