/*
 * Opens the tapped recent photo in PhotoViewActivity with a VIEW intent on its URI, and marks it
 * as an application-private file.
 */
package app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.photo.info.RecentPhotoStore;

class RecentPhotoClickListener implements AdapterView.OnItemClickListener {
    final RecentPhotosActivity activity;

    RecentPhotoClickListener(RecentPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentPhotoStore.RecentPhoto item = (RecentPhotoStore.RecentPhoto) parent.getAdapter().getItem(position);
        // The reload flag is set on the list activity before the viewer is launched.
        activity.pendingReload = true;
        Intent i = new Intent(activity, PhotoViewActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(item.uri);
        // The extra is the string "true", not a boolean, so it has to be read as a string extra.
        i.putExtra("ApplicationPrivateFile", "true");
        activity.startActivity(i);
    }
}
