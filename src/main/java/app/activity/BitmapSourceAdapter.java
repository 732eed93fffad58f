/*
 * Supplies a text options panel with data from an object panel: the tool name as key prefix, a
 * copy of the image info key values as extra parameters, and the photo view's bitmap for one text
 * element.
 */
package app.activity;

import app.shape.TextElement;
import java.util.Map;
import lib.image.bitmap.BitmapStore;

class BitmapSourceAdapter implements TextOptionsPanel.TextPanelHost {
    BitmapSourceAdapter(ObjectPanel panel, boolean skip, TextElement element) {
        this.owner = panel;
        this.skipBitmap = skip;
        this.key = element;
    }
    final ObjectPanel owner;
    final boolean  skipBitmap;
    final TextElement  key;
    @Override
    public String getKeyPrefix() {
        return owner.getToolName();
    }
    @Override
    public Map<String, String> getExtraParams() {
        return owner.getPhotoView().getImageInfo().getKeyBuilder().copyValues();
    }
    @Override
    public BitmapStore getBitmap() {
        // Returns null without looking up the bitmap when true was passed for skip at
        // construction.
        return skipBitmap ? null : owner.getPhotoView().getBitmapFor(key);
    }
    @Override
    public boolean hasExtraTabs() {
        return true;
    }
    @Override
    public boolean isPickerEnabled() {
        return true;
    }
}
