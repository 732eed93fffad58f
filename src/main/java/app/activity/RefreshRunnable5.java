package app.activity;

class RefreshRunnable5 implements Runnable{private final ShowDialogClickListener4 __parent;
RefreshRunnable5(ShowDialogClickListener4 parent){
  super();
  this.__parent=parent;
  }@Override
public void run(){
// Redoes the next edit step of the owner's photo view.
__parent.owner.getPhotoView().redo(
  );}
}
