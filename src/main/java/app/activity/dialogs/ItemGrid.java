package app.activity.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

import lib.ui.widget.WidgetFactory;

/**
 * Lays out its cells in a grid of equal-width cells: in portrait in portraitRows rows, in
 * landscape (or beside the panel) in landscapeColumns columns. For example 7 cells with (3, 4)
 * give 3 rows of 3 in portrait and 2 rows of 4 in landscape.
 */
public class ItemGrid extends LinearLayout {
    private View[] views;
    private final int portraitRows;
    private final int landscapeColumns;
    private boolean portrait = true;
    /**
     * In portrait, fills the grid column by column instead of row by row.
     */
    private boolean fillCellFirstPortrait = false;

    public ItemGrid(Context context, View[] views, int portraitRows, int landscapeColumns) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.views = views;
        this.portraitRows = Math.max(portraitRows, 1);
        this.landscapeColumns = Math.max(landscapeColumns, 1);
        updateLayout();
    }

    public ItemGrid(Context context, List<? extends View> views, int portraitRows, int landscapeColumns) {
        this(context, views.toArray(new View[0]), portraitRows, landscapeColumns);
    }

    public View[] getViews() {
        return views;
    }

    public void setViews(View[] views) {
        this.views = views;
        updateLayout();
    }

    public void setViews(List<? extends View> views) {
        setViews(views.toArray(new View[0]));
    }

    public void setItems(View[] views) {
        setViews(views);
    }

    public void setItems(List<? extends View> views) {
        setViews(views);
    }

    public void setPortrait(boolean portrait) {
        if (this.portrait != portrait) {
            this.portrait = portrait;
            updateLayout();
        }
    }

    /**
     * The editor tools pass true while the panel sits below the photo (stacked, full width), which
     * uses the portrait arrangement, and false when it sits beside the photo.
     */
    public void setLandscape(boolean stacked) {
        setPortrait(stacked);
    }

    public void setExpanded(boolean stacked) {
        setPortrait(stacked);
    }

    public void setPanelMode(boolean stacked) {
        setPortrait(stacked);
    }

    public void setPanelOpen(boolean stacked) {
        setPortrait(stacked);
    }

    public void setInteractive(boolean stacked) {
        setPortrait(stacked);
    }

    public void onPanelChanged(boolean stacked) {
        setPortrait(stacked);
    }

    public void updateLayout(boolean stacked) {
        setPortrait(stacked);
    }

    public void setFillCellFirstPortrait(boolean fill) {
        this.fillCellFirstPortrait = fill;
        updateLayout();
    }

    private void updateLayout() {
        removeAllViews();
        int count = views.length;
        int rows;
        int columns;
        if (portrait) {
            rows = Math.min(portraitRows, Math.max(count, 1));
            columns = (count + rows - 1) / rows;
        } else {
            columns = landscapeColumns;
            rows = (count + columns - 1) / columns;
        }
        boolean byColumn = portrait && fillCellFirstPortrait;
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columns; c++) {
                int i = byColumn ? c * rows + r : r * columns + c;
                View cell = i < count ? WidgetFactory.removeFromParent(views[i]) : new Space(getContext());
                row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
