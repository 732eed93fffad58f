package app.activity;

class RefreshRunnable5 implements Runnable{private final ShowDialogClickListener4 __parent;
RefreshRunnable5(ShowDialogClickListener4 parent){
  super();
  this.__parent=parent;
  }@Override
public void run(){
// Refreshes the owner's panel when run.
__parent.owner.getPanel().refresh(
  );}
}
