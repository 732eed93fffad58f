/*
 * Handles the category tab buttons of the emoji grid: it jumps the grid to the tapped category and
 * highlights its button.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;

import app.shape.EmojiPagerAdapter;

final class GridTabClickListener implements View.OnClickListener {
    final EmojiPagerAdapter adapter;
    final ImageButton[] buttons;
    final GridLayoutManager layoutManager;

    GridTabClickListener(EmojiPagerAdapter shapeTabs, GridLayoutManager gridLayoutManager, ImageButton[] buttons) {
        this.adapter = shapeTabs;
        this.layoutManager = gridLayoutManager;
        this.buttons = buttons;
    }

    @Override
    public void onClick(View button) {

        Object tagObj = button.getTag();

        // Only buttons whose tag is an Integer move the grid. A button with any other tag still
        // updates the highlight below.
        if (tagObj instanceof Integer) {

            int tag = (Integer) tagObj;

            // The current first visible item is stored in the adapter before switching, so the
            // page being left keeps its scroll position.
            this.adapter.setCurrentPosition(this.layoutManager.findFirstVisibleItemPosition());

            int position = this.adapter.selectPage(tag);

            // Offset 0 places the returned position at the top of the grid.
            this.layoutManager.scrollToPositionWithOffset(position, 0);
        }

        // Exactly the tapped button ends up selected, provided it is one of the array's buttons.
        for (ImageButton entry : this.buttons) {
            entry.setSelected(button == entry);
        }
    }
}
