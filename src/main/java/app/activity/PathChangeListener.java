package app.activity;

class PathChangeListener implements FilePickHelper.PathCallback{private final ConfirmListener __parent;
PathChangeListener(ConfirmListener parent){
  super();
  this.__parent=parent;
  }@Override
public void onPath(String path){
// Saves the picked folder as the gallery location first, then points the task at it and saves.
AppSettings.setGalleryLocation(1,path
  );
  __parent.task.folder=path;
__parent.task.       
startSave();
  }
}
