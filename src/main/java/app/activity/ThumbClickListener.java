package app.activity;

import android.view.View;

/**
 * Selects the filter whose thumbnail was tapped; the view's tag is its index.
 */
class ThumbClickListener implements View.OnClickListener {
    final FilterPanel owner;

    ThumbClickListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.selectFilter(owner.thumbs[(Integer) view.getTag()].icon);
    }
}
