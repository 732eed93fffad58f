package app.activity;

class RefreshRunnable5 implements Runnable{private final ShowDialogClickListener4 __parent;
RefreshRunnable5(ShowDialogClickListener4 parent){
  super();
  this.__parent=parent;
  }@Override
public void run(){
// The Clone tool's redo: restores the last undone clone stroke.
__parent.owner.getPhotoView().redoClone(
  );}
}
