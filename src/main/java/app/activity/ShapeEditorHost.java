/*
 * Adapts the shape toolbar to the editor-host interface. Queries for scale, disabled handles,
 * alignment guides and the current shape are answered by the toolbar's editor, and the toolbar
 * itself serves as the anchor view.
 */
package app.activity;

import android.view.View;

import app.shape.EditableItem;
import core.settings.SettingsStore;

class ShapeEditorHost implements EditorDialogs.EditorHost{private final ShapeToolbar __parent;
ShapeEditorHost(ShapeToolbar parent){
  super();
  this.__parent=parent;
  }@Override
public float getScale2(){
return __parent.editor.getScale();
  }@Override
public String getFlags(){
return __parent.editor.getShapeDisabledHandles();
  }@Override
public View getAnchorView(){
return __parent;
  }@Override
public String getGuideModes(){
return __parent.editor.
         getShapeAlignGuide();
  }@Override
public void setStatus(String value){
// The value becomes the editor's disabled-handle setting and is persisted under the toolbar's
// preference prefix plus .HandleOff.
__parent.editor.       setShapeDisabledHandles
        (value);
SettingsStore.getInstance().      putString  (__parent.prefPrefix
        + ".HandleOff",value);

  }@Override
public void setTitle(String s){
// The value passed here becomes the editor's alignment guide setting and is persisted under the
// prefix plus .AlignmentGuides.
__parent.editor.
        setShapeAlignGuide(s);
        SettingsStore.getInstance().putString(__parent.prefPrefix
        + ".AlignmentGuides",s);
  }@Override
public EditableItem getObject(){
return 
        __parent.editor.getShapeObject();  }@Override
public void applyObject(EditableItem obj,int width){
// Both arguments are ignored, and postInvalidate only schedules a redraw of the editor.
__parent.editor.postInvalidate();}
}
