/*
 * Runs when a batch task dialog finishes and reports the outcome from a shared two-slot counter
 * array, where slot 0 holds successes and slot 1 holds errors. With no errors it reopens the
 * current directory view. Otherwise it shows a message built from a localized template that holds
 * the total, success and error counts.
 */
package app.activity;

import java.util.ArrayList;

import app.filesave.StringTemplate;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;

class BatchResultListener implements TaskDialog.OnDoneListener{final FileBrowserActivity activity;
  final int[] val$rs;
 final ArrayList val$result;
BatchResultListener(FileBrowserActivity parent,int[] p0,ArrayList p1){
  super();
  this.activity=parent;
  this.val$rs=p0;
  this.val$result=p1;  }@Override
public void onDone(TaskDialog task){
// The counters are read only here, after the task dialog reports that it is done.
int[] r=this.val$rs;    int nsuccess=r[0];int nerror=r[1];
    if(nerror==0){      
    activity.
    openDirectory(null,true,false);  } 
else{    StringTemplate st=new StringTemplate(LocaleManager.getString(activity,  
    231));  
    st.put("n",""+this.val$result.size() );
    st.put("nsuccess",""+nsuccess);    st.put("nerror",""+nerror);    DialogBuilder db=new DialogBuilder(activity);
    db.setTitleAndMessage(null,st.render());    db.setButtonText(0,LocaleManager.getString(activity,47));
    // The browser refresh is attached to cancelling only when at least one item succeeded. For
    // example, 3 of 5 done still refreshes, but 0 of 5 does not.
    db.setClickListener(new SimpleDismissListener(activity));    if(nsuccess>0){      db.setCancelListener(new BrowserRefreshListener(this));  }
    db.show();  }
    }}
