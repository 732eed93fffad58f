/*
 * Styles picker items that are ToolPdfActivity color items. The background is the item's color, or
 * white for null, and non-null items get the fixed label " B ". Objects of any other type fall
 * back to the base background and get no label.
 */
package app.activity;

class ToolPdfPageAdapter extends MediaPickerActivity.ItemStyler {
    ToolPdfPageAdapter(ToolPdfActivity activity) {
        // activity.super() supplies the enclosing MediaPickerActivity instance that the inner
        // class ItemStyler requires.
        activity.super();
        this.activity = activity;
    }

    final ToolPdfActivity activity;

    @Override
    public int getBackgroundColor(Object data) {
        try {
            ToolPdfActivity.ColorItem item = (ToolPdfActivity.ColorItem)data;
            return item != null ? item.color : 0xffffffff;
        }catch(Exception e) {
            e.printStackTrace();
            return super.getBackgroundColor(data);
        }
    }


    @Override
    public String getLabel(Object data) {
        try {
            ToolPdfActivity.ColorItem item = (ToolPdfActivity.ColorItem)data;
            return item != null ? " B " : null;
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getTextColor(Object data) {
        return super.getTextColor(data);
    }

    @Override
    public Object getValue() {
        return null;
    }
}
