/*
 * Tool page that collects the option views of an image save task and shows them together in a
 * scrolling dialog. setContainer clears old views, loads the first stored history record for the
 * task's title (or a blank one), wraps it in output options, then starts and prepares the task
 * against this page. bindView appends views that createView later returns by index. showDialog
 * moves those views into a fresh layout and wires cancel and click handlers that share a
 * one-element flag, and reset drops the views and the container.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cook.myphoto.editor.R;

import java.util.ArrayList;
import java.util.List;

import app.language.LocaleManager;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

public class TaskHistoryView extends ToolPage{String taskKey;
private TextView statusView;
SettingsStore.CurveSettings taskRecord;
ImageOutputOptions outputOptions;
    
/**
 * Clears views and status first, then calls super.setContainer directly. The override in this
 * class would dereference the null task through getTitle.
 */
public void reset(){
  views.clear();
  statusView=null;
  
  super.setContainer(null);
}private ArrayList<View>views=new ArrayList<View>();
@Override
public void bindView(View v){
  views.add(v);
}
@Override
public View createView(int type){
 
 // The view type is an index into the bound views, and out-of-range types return null, such as
 // type 3 when only three views are bound.
 if(type >=0 && type < views.size()){
   return views.get(type);
   }
  return null;
  }
  @Override
  public void applyOptions(ImageJob job) {
    }
  
@Override
public void start(){
 
}
@Override
public void restoreState(String msg,boolean shortined){
  if(statusView != null){
    statusView.setText(msg);
      // A true flag shows the message in the theme's error color; otherwise the primary text color
      // is used.
      int id=shortined ? R.attr.colorError: android.R.attr.textColorPrimary;
      statusView.setTextColor(
      LocaleManager.getThemeAttrColor(getContext(),id));
  }
}

public void showDialog(ResultCallback cb){
  
  BaseActivity ba=getActivity();
  ImageSaveTask task=getContainer();
  
  ScrollView sv=new ScrollView(ba);
  LinearLayout sl=new LinearLayout(ba);
  sl.setOrientation(LinearLayout.VERTICAL);
  
  sl.setFocusableInTouchMode(true);

  LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);  sv.addView(sl,lp);
  LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
  lp2.bottomMargin=LocaleManager.dpToPx(ba,8);
  for(View v: views){
    // The views are reused across dialogs, so each one is detached from its previous parent before
    // being added here.
    WidgetFactory.moveCursorToEnd(v);
    WidgetFactory.removeFromParent(v); // still in the layout of the last time it was shown
    sl.addView(v,lp2);
  }
   // One-element flag shared by the cancel and click handlers; it starts as false.
   boolean[] flag=new boolean[]{false};
  
  DialogBuilder db=new DialogBuilder(ba);
  db.setTitleAndMessage(task.getPath(),null);
  db.setButtonText(2,LocaleManager.getString(ba,70));
  db.setButtonText(0,LocaleManager.getString(ba,47));
  
  db.setCancelListener(new TaskHistoryCancelListener(this,flag,task,cb));
  
  db.setClickListener(new TaskHistoryClickListener(this,task,ba,flag));
  
  db.setCustomView(sv);  db.setMarginLeftTop(460,0);  
  db.show();
}
 /**
  * Receives whether the dialog ended with an OK result.
  */
 public static interface ResultCallback{       void onResult(boolean isOk);
    }

    public TaskHistoryView(BaseActivity context) {
        super(context);
    }
    @Override
    public void setContainer(ImageSaveTask ob)
    {
    super.setContainer(ob);
    views.clear();
    // History is keyed by task title, so tasks with the same title share one history.
    taskKey="Batch.TaskHistory."+ob.getTitle();
    SettingsStore mp=SettingsStore.getInstance();
    List<SettingsStore.CurveSettings>histories=mp.getCurves(taskKey);
    // Only the first stored record is used, and an empty history gets a new blank record.
    taskRecord=histories.size()>0?histories.get(0):new SettingsStore.CurveSettings();
    outputOptions=new ImageOutputOptions(taskRecord);
    
    // Views were cleared above, so the list holds only views added from this point on.
    ob.start(this,getCacheSize());
    ob.setResultListener(taskRecord);
    ob.prepare(this,getActivity());
   }
}
