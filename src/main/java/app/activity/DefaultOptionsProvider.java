package app.activity;

import java.util.Map;

import lib.image.bitmap.BitmapStore;

/**
 * The text panel's host in the batch object layer: settings go under the task's title, there is
 * no photo to take placeholders from, and the color pickers stay off.
 */
class DefaultOptionsProvider implements TextOptionsPanel.TextPanelHost {
    final ObjectLayer owner;

    DefaultOptionsProvider(ObjectLayer owner) {
        this.owner = owner;
    }

    @Override
    public String getKeyPrefix() {
        return owner.getTitle();
    }

    @Override
    public BitmapStore getBitmap() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public boolean hasExtraTabs() {
        return false;
    }

    @Override
    public boolean isPickerEnabled() {
        return false;
    }
}
