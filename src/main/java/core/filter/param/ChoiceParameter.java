/*
 * Holds a selection among a fixed array of value/label items as an index. getValue reports the
 * index, while setValue(String) and getSelected work through the item's value string, so a preset
 * can save the string and restore the index from it.
 */
package core.filter.param;

/**
 * One of a list of items; presets store the selected item's value string.
 */
public class ChoiceParameter extends FilterParameter {
    public static class Item {
        public final String value;
        public final String label;

        public Item(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    private final Item[] items;
    private final int defaultIndex;
    private int index;

    public ChoiceParameter(String name, String label, Item[] items, int defaultIndex) {
        super(name, label);
        this.items = items;
        this.defaultIndex = defaultIndex;
        this.index = defaultIndex;
    }

    public Item[] getItems() {
        return items;
    }

    public Item getSelected() {
        return items[index];
    }

    @Override
    public Integer getValue() {
        return index;
    }

    public void setIndex(int index) {
        // Indices outside 0..items.length-1 are ignored and the current selection stays; with 3
        // items, setIndex(3) changes nothing.
        if (index >= 0 && index < items.length) {
            this.index = index;
        }
    }

    public void setValue(int index) {
        setIndex(index);
    }

    /**
     * Selects the item with this value string; an unknown value changes nothing.
     */
    public void setValue(String value) {
        // Linear search using equals on the value string. The first match wins when values repeat,
        // and a null argument matches nothing.
        for (int i = 0; i < items.length; i++) {
            if (items[i].value.equals(value)) {
                index = i;
                return;
            }
        }
    }

    @Override
    public void reset() {
        index = defaultIndex;
    }
}
