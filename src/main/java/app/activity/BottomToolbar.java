/*
 * Shows the parameters of one image filter as a bottom row. Eight editor views, one per parameter
 * kind, are stacked in a frame, and at most one of them is bound at a time. bind loads a filter's
 * parameter list and decides which buttons show, and updateCurrentTab binds the editor that
 * matches the parameter at index. The more button and its popup move between parameters. Mode
 * changes and activity results go out to all eight editors, and edits reach the owner through the
 * Callback.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cook.myphoto.editor.R;

import core.filter.param.ChoiceParameter;
import core.filter.param.ColorFilterParameter;
import core.filter.param.FontParameter;
import core.filter.param.FilterParameter;
import core.filter.param.HueParameter;
import core.filter.param.OptionParameter;
import core.filter.param.SliderFilterParameter;
import core.filter.param.TextParameter;
import core.filter.param.UriParameter;

import app.effect.filter.ImageFilter;

import java.util.List;

import app.language.LocaleManager;

import lib.ui.widget.PopupPanel;

class BottomToolbar extends LinearLayout {
    /**
     * Receives the change notifications sent by notifyChanged; any exception it throws is
     * discarded there.
     */
    public interface Callback {
        void onEvent();
    }

    private final AbstractToolController listener;
    /**
     * Slot order fixes the parameter kind each editor handles: 0 colour, 1 slider, 2 option, 3
     * text, 4 choice, 5 URI, 6 font, 7 hue. updateCurrentTab relies on this order.
     */
    private final ParameterRow[] tabs = new ParameterRow[8];
    private final ImageButton moreButton;
    private final ImageButton presetButton;
    /**
     * Position of the parameter being edited; updateCurrentTab reduces it modulo the list size
     * before using it.
     */
    int index = 0;
    String title = "";
    /**
     * Parameters of the bound filter; null until bind runs, or when the filter returns none.
     */
    List<FilterParameter> items = null;
    private final Callback callback;

    public BottomToolbar(Context context, AbstractToolController listener, View dialog, Callback callback) {
        super(context);
        this.listener = listener;
        this.callback = callback;
        int padd = LocaleManager.getDimenPixelSize(context, R.dimen.tab_bottom_row_padding_bottom);
        setPadding(0, 0, 0, padd);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The frame takes the width left after the buttons (weight 1) and holds all eight editors
        // on top of one another.
        FrameLayout rows = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(rows, lp);
        tabs[0] = new ColorParameterView(context, this);
        tabs[1] = new SliderFilterParameterView(context, this);
        tabs[2] = new ToggleParameterView(context, this);
        tabs[3] = new TextParameterControl(context, this);
        tabs[4] = new ParameterChoiceControl(context, this);
        tabs[5] = new FileFilterView(context, this);
        tabs[6] = new TextFilterControl(context, this);
        tabs[7] = new HueParameterView(context, this);
        rows.addView(tabs[0], lp);
        rows.addView(tabs[1], lp);
        rows.addView(tabs[2], lp);
        rows.addView(tabs[3], lp);
        rows.addView(tabs[4], lp);
        rows.addView(tabs[5], lp);
        rows.addView(tabs[6], lp);
        rows.addView(tabs[7], lp);
        ColorStateList csl = LocaleManager.getIconTintColorList(context);
        // lp is replaced here, so the buttons and the optional dialog view get wrap width, full
        // height and a start margin.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMarginStart(LocaleManager.getDimenPixelSize(getContext(), R.dimen.tab_bottom_parameter_padding));
        moreButton = new ImageButton(context);
        moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_more, csl));
        moreButton.setOnClickListener(new CycleClickListener(this));
        moreButton.setOnLongClickListener(new LongClickHandler(this));
        addView(moreButton, lp);
        LinearLayout.LayoutParams presetLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        presetLp.setMarginStart(LocaleManager.dpToPx(getContext(), 4));
        presetButton = new ImageButton(context);
        presetButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_preset, csl));
        presetButton.setOnClickListener(new ExportClickListener(this, context));
        addView(presetButton, presetLp);
        // The optional extra view goes last, after the preset button, with the same margin as the
        // more button.
        if (dialog != null) {
            addView(dialog, lp);
        }
        // The row starts hidden until bind supplies a filter with at least one parameter.
        resetTabs();
    }

    /**
     * Callers must ensure items is non-empty, since the modulo throws ArithmeticException on size
     * zero. For example, index 9 with 4 parameters becomes 1. Every editor is unbound first, and
     * then the first instanceof branch that matches decides which one binds. A parameter of a kind
     * not listed leaves no editor bound.
     */
    final void updateCurrentTab() {
        index = index % items.size();
        tabs[0].unbind();
        tabs[1].unbind();
        tabs[2].unbind();
        tabs[3].unbind();
        tabs[4].unbind();
        tabs[5].unbind();
        tabs[6].unbind();
        tabs[7].unbind();
        FilterParameter param = items.get(index);
        if (param instanceof ColorFilterParameter) {
            tabs[0].bind(param);
        } else if (param instanceof SliderFilterParameter) {
            tabs[1].bind(param);
        } else if (param instanceof OptionParameter) {
            tabs[2].bind(param);
        } else if (param instanceof TextParameter) {
            tabs[3].bind(param);
        } else if (param instanceof ChoiceParameter) {
            tabs[4].bind(param);
        } else if (param instanceof UriParameter) {
            tabs[5].bind(param);
        } else if (param instanceof FontParameter) {
            tabs[6].bind(param);
        } else if (param instanceof HueParameter) {
            tabs[7].bind(param);
        }
    }

    /**
     * Lists every parameter label in a popup anchored to the more button, using each position as
     * the item id. Returns false without showing anything when there are zero or one parameters.
     */
    final boolean showTabMenu() {
        if (items != null && items.size() > 1) {
            Context context = getContext();
            PopupPanel popup = new PopupPanel(context);
            int count = items.size();
            // This local array shadows the field, which is why the loop reads this.items.
            PopupPanel.Item[] items = new PopupPanel.Item[count];
            for (int i = 0; i < count; ++i) {
                FilterParameter param = this.items.get(i);
                items[i] = new PopupPanel.Item(i, param.getLabel());
            }
            popup.setItems(items, LocaleManager.dpToPx(context, 160), new PositionChangeListener(this));
            popup.show(moreButton, 2, 12);
            return true;
        }
        return false;
    }

    /**
     * Unbinds all editors and hides both buttons and the whole row. bind calls it first so nothing
     * from the previous filter stays visible.
     */
    public void resetTabs() {
        tabs[0].unbind();
        tabs[1].unbind();
        tabs[2].unbind();
        tabs[3].unbind();
        tabs[4].unbind();
        tabs[5].unbind();
        tabs[6].unbind();
        tabs[7].unbind();
        moreButton.setVisibility(View.GONE);
        presetButton.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Every editor receives the mode, whether bound or not.
     */
    public void dispatchMode(int mode) {
        for (int i = 0; i < 8; ++i) {
            tabs[i].onStateChanged(mode);
        }
    }

    public void dispatchActivityResult(int request, int result, Intent data) {
        for (int i = 0; i < 8; ++i) {
            tabs[i].onActivityResult(request, result, data);
        }
    }

    /**
     * With selectFirst false the current index is kept, and updateCurrentTab then wraps it into
     * the new list. The preset button is made visible only when flag bit 0x40 is clear. The row
     * itself stays hidden unless there is at least one parameter, and the more button needs two or
     * more.
     */
    public void bind(String key, ImageFilter object, boolean selectFirst) {
        resetTabs();
        // For example, key "A" and filter name "Blur" give the title "A.Blur".
        title = key + "." + object.getName();
        items = object.getParameters();
        if (selectFirst) {
            index = 0;
        }
        if ((object.getFlags() & 0x40) == 0) {
            presetButton.setVisibility(View.VISIBLE);
        }
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                setVisibility(VISIBLE);
                if (count > 1) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                updateCurrentTab();
            }
        }
        postInvalidate();
    }

    /**
     * A parameter changed: the bound editor shows the new value and the filter runs again.
     */
    public void refresh() {
        // Editors holding no parameter are skipped, so onBind never runs on an unbound editor.
        for (int i = 0; i < 8; ++i) {
            if (tabs[i].getFilterParameter() != null) {
                tabs[i].onBind();
            }
        }
        notifyChanged();
    }

    /**
     * While a colour parameter is edited, a tap on the photo picks its colour (event 21, handed to
     * the editors by dispatchMode).
     */
    public void showColorPicker(boolean enabled, boolean alpha) {
        setState(enabled, alpha);
    }

    /**
     * Turns colour picking on the photo view on or off; alpha is passed through unchanged.
     */
    public void setState(boolean enabled, boolean alpha) {
        listener.getPhotoView().setColorPickerEnabled(enabled, alpha);
    }

    public void applyVisibility(boolean visible, boolean animate) {
        listener.getPhotoView().applyVisibility(visible, animate);
    }

    /**
     * Exceptions from the callback are swallowed so that they never interrupt the editor that
     * reported the change.
     */
    public void notifyChanged() {
        if (callback != null) {
            try {
                callback.onEvent();
            } catch (Exception ignore) {
            }
        }
    }
}
