/*
 * Writes the text dialog's edits into a TextShape when the first button is pressed. The edited
 * text, the check box state, and the alignment, line height, style and font name from the text
 * input view go onto the shape, which is then redrawn and reported through ControlsHost. Any other
 * button only dismisses the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.shape.TextShape;
import lib.ui.widget.DialogBuilder;

class OptionsApplyListener implements DialogBuilder.ButtonClickListener {
    final ControlsHost.TextInputView source;
    
    final ControlsHost owner;
    
    final View target;
    
    final EditText input;
    
    final TextShape item;
    
    final CheckBox flagBox;
    
    OptionsApplyListener(ControlsHost param1ObjectMenuPresenter, TextShape param1TextShape, EditText param1EditText, CheckBox param1CheckBox, ControlsHost.TextInputView param1TextInputView, View param1View) {
      this.owner = param1ObjectMenuPresenter;
      this.item = param1TextShape;
      this.input = param1EditText;
      this.flagBox = param1CheckBox;
      this.source = param1TextInputView;
      this.target = param1View;
    }
    
    @Override
    public void onButtonClick(DialogBuilder param1DialogBuilder, int param1Int) {
      if (param1Int == 0) {
        this.item.setText(this.input.getText().toString());
        this.item.clearLockRatio(this.flagBox.isChecked());
        this.item.setAlign(this.source.getAlignment());
        this.item.setLineHeight(this.source.getLineHeight());
        this.item.setFont(this.source.getStyle());
        this.item.setFontSource(this.source.getFontName());
        // onEditStart and onBeforeDraw run after every setter, so they see the complete new state
        // before postInvalidate schedules a redraw and the selection is dispatched.
        this.item.onEditStart();
        this.item.onBeforeDraw();
        this.target.postInvalidate();
        ControlsHost.callDispatchSelection(this.owner, this.item);
      } 
      // Reached for every button, so the dialog also closes after the apply branch.
      param1DialogBuilder.dismissDialog();
    }
  }
