/*
 * Runnable that opens the FAQ page for the oom-error topic from the base activity.
 */
package app.activity;

import app.activity.dialogs.ExternalLinks;

final class OomErrorRunnable implements Runnable{private final BaseActivity __parent;
OomErrorRunnable(BaseActivity parent){
  super();
  this.__parent=parent;
  }@Override
public void run(){
ExternalLinks.openFaqPage(__parent,"oom-error")
;  }
}
