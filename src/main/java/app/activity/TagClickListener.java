/*
 * Click handler for a font list row. It reads the FontEntry stored as the view's tag and toggles
 * its favorite state for the adapter's tab index and activity. A view with no tag is ignored.
 */
package app.activity;

import android.view.View;

import app.shape.FontEntry;

class TagClickListener
  implements android.view.View.OnClickListener
{

    TagClickListener(FontManager.FontListAdapter fontlistadapter)
    {
        super();
        holder = fontlistadapter;
    }

    @Override
    public void onClick(View view)
    {
        FontEntry fontentry = (FontEntry)view.getTag();
        if(fontentry != null)
        {
            holder.state.toggleFavorite(holder.tabIndex, holder.activity, fontentry);
        }
    }

    final FontManager.FontListAdapter holder;
}
