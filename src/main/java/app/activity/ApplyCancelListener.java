/*
 * Closes, applies or resets a filter dialog over a TabList, depending on which dialog button was
 * clicked. Button 0 dismisses the dialog, copies filteredItems into visibleItems, and fires the
 * picker callback only if some entry changed. Button 1 restores filteredItems from items and
 * pushes them to the adapter, leaving the dialog open. Any other button only dismisses.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ApplyCancelListener
  implements lib.ui.widget.DialogBuilder.ButtonClickListener
{

    ApplyCancelListener(TabList tablist, TabList.PickerCallback pickercallback, TabList.TabAdapter tabadapter)
    {
        super();
        target = tablist;
        onApply = pickercallback;
        adapter = tabadapter;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogbuilder, int i)
    {
        if(i == 0)
        {
            dialogbuilder.dismissDialog();
            boolean flag = false;
            // Entries are compared by reference, so the callback fires only when at least one slot
            // holds a different object. For example, if every slot already matches, nothing is
            // copied and onEvent is not called.
            for(int j = 0; j < target.visibleItems.length; j++)
                if(target.visibleItems[j] != target.filteredItems[j])
                {
                    target.visibleItems[j] = target.filteredItems[j];
                    flag = true;
                }

            if(flag)
                try
                {
                    // Any exception from the callback is swallowed, because by now the dialog is
                    // already closed and the items are already copied.
                    onApply.onEvent();
                }
                catch(Exception exception) { }
        } else
        if(i == 1)
        {
            // This is a reset to the unfiltered list: it copies items.length entries and then
            // rebinds the adapter so the list shows them.
            int k = 0;
            while(k < target.items.length) 
            {
                target.filteredItems[k] = target.items[k];
                k++;
            }
            adapter.setItems(target.filteredItems);
        } else
        {
            dialogbuilder.dismissDialog();
        }
    }

    final TabList target;
    final TabList.PickerCallback onApply;
    final TabList.TabAdapter adapter;
}
