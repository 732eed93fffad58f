package app.activity;

/**
 * A tap on the zoom percentage opens the zoom popup under it, as PanelClickListener3 does.
 */
class ZoomPopupClickListener extends PanelClickListener3 {

    ZoomPopupClickListener(ZoomToolbar owner) {
        super(owner);
    }
}
