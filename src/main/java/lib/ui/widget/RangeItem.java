/*
 * Range editor entry tied to a GradientPicker: showing it hides the owner and dismissing it shows
 * the owner again. Each value change is written into the owner's picker.
 */
package lib.ui.widget;

class RangeItem extends RangeBase {

    final GradientPicker owner;
    final int range;
    final int index;

    RangeItem(GradientPicker owner, int index, int range) {
        this.owner = owner;
        this.index = index;
        this.range = range;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void show() {
        super.show();
        owner.hide();
    }

    @Override
    public void dismiss() {
        owner.show();
        super.dismiss();
    }
    
    @Override
    public void onValueChanged(int value) {
        // A negative range selects the one-argument setValue; otherwise range is passed as the
        // first argument.
        if(range < 0) {
            owner.picker.setValue(value);
        }
        else {
            owner.picker.setValue(range, value);
        }
    }
}
