package app.activity;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ColorLevelPanel owner;
    final int index;

    ItemClickListener(final ColorLevelPanel colorLevelPanel, final int index) {
        this.owner = colorLevelPanel;
        this.index = index;
    }

    @Override
    public void onClick(final View v) {
        // index is mapped through channels, so a button's position need not equal its channel
        // value.
        owner.levelView.setChannel(owner.channels[index]);
        owner.updateChannelSelection();
    }


}
