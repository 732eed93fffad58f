/*
 * Forwards a filter-bar selection to the owner: it looks up the index in the current preset and
 * applies that item.
 */
package app.activity;

class IndexListener implements ImageFilterBar.SelectionListener {
    final CorrectionFilterPanel owner;

    IndexListener(CorrectionFilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int index) {
        owner.applyUpdateFlags(owner.currentPreset.getItem(index));
    }
}
