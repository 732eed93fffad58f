/*
 * Click handler that steps through groups of four views, shows only the current group and forwards
 * a click on that group's first view to the wrapped listener. The group index lives in slot 3 of a
 * shared counter array, so other holders of that array see it.
 */
package app.activity;

import android.view.View;

final class GroupCycleClickListener implements View.OnClickListener {
    final int[] counter;
    final int groupCount;
    final View[] views;
    final View.OnClickListener listener;

    GroupCycleClickListener(int[] counter, int groupCount, View[] views, View.OnClickListener listener) {
        this.counter = counter;
        this.groupCount = groupCount;
        this.views = views;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int[] counter = this.counter;
        counter[3] = counter[3] + 1;
        // Wraps past the last group: with groupCount 3, a stored 2 becomes 3 and resets to 0,
        // which shows views 0 to 3.
        if (counter[3] >= this.groupCount) {
            counter[3] = 0;
        }
        // Each group holds four views; only the current group is shown
        int start = this.counter[3] * 4;
        int end = start + 4;
        for (int index = 0; index < this.views.length; index++) {
            this.views[index].setVisibility((index < start || index >= end) ? View.GONE : View.VISIBLE);
        }
        // views needs at least (groupCount - 1) * 4 + 1 entries so that views[start] exists for
        // the last group.
        this.listener.onClick(this.views[start]);
    }
}
