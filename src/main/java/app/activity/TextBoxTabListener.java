/*
 * On tab selection, stores the index as a string extra on the host's style and lays out the root
 * again; reselecting a tab does nothing.
 */
package app.activity;

import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

class TextBoxTabListener implements LTabBar.TabListener {
  final TextOptionsPanel host;

TextBoxTabListener(TextOptionsPanel host) {
  this.host = host;
}

@Override
public void onTabSelected(int index, String tag) {
  this.host.style.setExtra("TextBoxTabIndex", index + "");
  WidgetFactory.layoutChildren(this.host.rootLayout);
}

@Override
public void onTabReselected(int index, String tag) {}
}
