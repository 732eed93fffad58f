/*
 * Color range whose color is read from and written to the paint held by the owner panel's holder.
 */
package lib.ui.widget;

class ColorSource extends RangeBase {
    final ColorPickerPanel owner;

    ColorSource(ColorPickerPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getColor() {
        return owner.holder.paint.getColor();
    }

    @Override
    public void setColor(int color) {
        owner.holder.paint.setColor(color);
    }
}
