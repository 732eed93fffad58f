/*
 * Grid layout manager that, after its first completed layout, asks the activity's adapter for the
 * selected index and, if one exists, posts a ScrollRunnable for it on a Handler. The flag is set
 * before the index is checked, so this happens at most once per instance.
 */
package app.activity;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AboutGridLayoutManager extends GridLayoutManager {
    final AboutDetailActivity aboutActivity;
    private boolean scrollScheduled;

    AboutGridLayoutManager(AboutDetailActivity aboutActivity, Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.scrollScheduled = false;
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!this.scrollScheduled) {
            this.scrollScheduled = true;
            int position = this.aboutActivity.adapter.indexOfSelected();
            // A negative index means nothing is selected, and no scroll is posted.
            if (position >= 0) {
                new Handler().post(new ScrollRunnable(this, position));
            }
        }
    }
}
