/*
 * Drives the crop tool. It builds a toolbar of six ratio preset buttons plus more, edit, fit and
 * lock buttons, and tracks the crop rectangle through photo view events 1, 4, 5 and 19. It also
 * opens popups for the remaining presets and for the touch scale divisor, and a dialog for manual
 * ratio or size entry. reloadRatios merges the default and saved presets, reorders them by a
 * stored order string into activeRatios, and labels the six toolbar buttons from the first six
 * entries. RatioInputState keeps the manual dialog's two tabs in sync with their text fields.
 */
package app.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.activity.dialogs.ItemGrid;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.photo.info.PhotoEvent;
import core.settings.SettingsStore;

import cook.myphoto.editor.R;

import app.filesave.StringTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;

import app.language.LocaleManager;

public class CropPanel extends AbstractToolController
{
  /**
   * Holds the manual dialog's values for two modes, each with its own pair of fields: mode 0 is
   * the ratio as floats and mode 1 is the size as ints. Only the current mode's fields are ever
   * read or written. Mode starts at -1, so the first setMode call reads nothing and just fills the
   * chosen mode's fields.
   */
  static class RatioInputState
  {

    // Any parse failure resets both values of the current mode to zero.
    private void parseValues(String s, String s1)
    {
      if(mode == 0)
      {
        float f = 0.0F;
        float f1;
        try
        {
          // For example, "16" and "9" store 16.0 and 9.0, while "16" and "" store 0 and 0.
          f1 = Float.parseFloat(s);
          f = Float.parseFloat(s1);
        }
        catch(Exception exception)
        {
          f1 = 0.0F;
        }
        ratioValues[0] = f1;
        ratioValues[1] = f;
      } else
      if(mode == 1)
      {
        int i = 0;
        int j;
        try
        {
          j = Integer.parseInt(s);
          i = Integer.parseInt(s1);
        }
        catch(Exception exception1)
        {
          j = 0;
        }
        sizeValues[0] = j;
        sizeValues[1] = i;
      }
    }

    /**
     * Parses the current mode's two fields into its value array. In mode -1 it does nothing. The
     * getters call this first, so they return what is typed right now, even if it has not been
     * applied.
     */
    private void readInputs()
    {
      if(mode == 0)
      {
        parseValues(ratioInputs[0].getText().toString(), ratioInputs[1].getText().toString());
      } else
      if(mode == 1)
      {
        parseValues(sizeInputs[0].getText().toString(), sizeInputs[1].getText().toString());
        return;
      }
    }

    /**
     * The values are formatted by string concatenation, so a ratio shows as "16.0" and a size as
     * "1920". The cursor is moved to the end so the user can keep typing.
     */
    private void writeInputs()
    {
      if(mode == 0)
      {
        ratioInputs[0].setText((new StringBuilder()).append("").append(ratioValues[0]).toString());
        ratioInputs[1].setText((new StringBuilder()).append("").append(ratioValues[1]).toString());
        WidgetFactory.moveCursorToEnd(ratioInputs[0]);
        WidgetFactory.moveCursorToEnd(ratioInputs[1]);
      } else
      if(mode == 1)
      {
        sizeInputs[0].setText((new StringBuilder()).append("").append(sizeValues[0]).toString());
        sizeInputs[1].setText((new StringBuilder()).append("").append(sizeValues[1]).toString());
        WidgetFactory.moveCursorToEnd(sizeInputs[0]);
        WidgetFactory.moveCursorToEnd(sizeInputs[1]);
        return;
      }
    }

    public int getMode()
    {
      return mode;
    }

    /**
     * Returns the internal array itself, which the next read overwrites. In ratio mode the fields
     * are not reparsed, so this holds the last stored sizes.
     */
    public int[] getSizeValues()
    {
      readInputs();
      return sizeValues;
    }

    /**
     * Swaps the stored values without reading the fields first, then rewrites the fields of the
     * current mode.
     */
    public void swapRatioValues()
    {
      float af[] = ratioValues;
      float _tmp = af[0];
      af[0] = af[1];
      af[1] = _tmp;
      writeInputs();
    }

    public void swapSizeValues()
    {
      int ai[] = sizeValues;
      int _tmp = ai[0];
      ai[0] = ai[1];
      ai[1] = _tmp;
      writeInputs();
    }

    /**
     * Parses the two strings into the current mode and then shows them. A pair that fails to parse
     * shows as 0 and 0.
     */
    public void setInputValues(String s, String s1)
    {
      parseValues(s, s1);
      writeInputs();
    }

    /**
     * Saves the outgoing mode's text before switching, so values typed in one tab survive a tab
     * change. A call with the same mode does nothing, which leaves the field text unformatted.
     */
    public void setMode(int i)
    {
      if(mode != i)
      {
        readInputs();
        mode = i;
        writeInputs();
      }
    }

    public float[] getRatioValues()
    {
      readInputs();
      return ratioValues;
    }

    /**
     * -1 means no mode yet, 0 means ratio and 1 means size.
     */
    private int mode;
    private final float ratioValues[] = new float[2];
    private final int sizeValues[] = new int[2];
    private final EditText ratioInputs[];
    private final EditText sizeInputs[];

    /**
     * Arguments are the size width and height, the ratio pair, then the two ratio fields and the
     * two size fields. No field text is set until setMode is called.
     */
    public RatioInputState(int i, int j, float f, float f1, EditText edittext, 
            EditText edittext1, EditText edittext2, EditText edittext3)
    {
      mode = -1;
      ratioInputs = new EditText[2];
      sizeInputs = new EditText[2];
      ratioValues[0] = f;
      ratioValues[1] = f1;
      sizeValues[0] = i;
      sizeValues[1] = j;
      ratioInputs[0] = edittext;
      ratioInputs[1] = edittext1;
      sizeInputs[0] = edittext2;
      sizeInputs[1] = edittext3;
    }
  }


  /**
   * Both arrays start with the default presets, sharing the same objects, before any saved ratios
   * are merged in by reloadRatios. The buttons are built after that.
   */
  public CropPanel(EditorPanelView editorpanelview)
  {
    super(editorpanelview);
    presetButtons = new Button[6];
    cropRect = new Rect();
    List list = RatioPreset.getDefaults();
    ratios = (RatioPreset[])list.toArray(new RatioPreset[list.size()]);
    int i = ratios.length;
    activeRatios = new RatioPreset[i];
    int j = 0;
    do
    {
      if(j >= i)
      {
        initButtons(getContext());
        return;
      }
      activeRatios[j] = ratios[j];
      j++;
    } while(true);
  }

  /**
   * Each of the six preset buttons gets its index, so a click can look up its preset. The order of
   * the list sets the grid order: presets first, then more, edit, fit and lock. The four
   * registrations cover exactly the event types that onEvent handles.
   */
  private void initButtons(Context context)
  {
    setActionInfo(R.drawable.ic_menu_apply, LocaleManager.getString2(context, 52), new ResetRunnable2(this));
    android.content.res.ColorStateList colorstatelist = LocaleManager.getIconTintColorList(context);
    ArrayList arraylist = new ArrayList();
    for(int i = 0; i < 6; i++)
    {
      Button button = new Button(context);
      button.setSingleLine(true);
      button.setEllipsize(android.text.TextUtils.TruncateAt.END);
      button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
      button.setOnClickListener(new PageButtonClickListener(this, i, button, context));
      presetButtons[i] = button;
      arraylist.add(button);
    }

    moreButton = new ImageButton(context);
    moreButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_more, colorstatelist));
    moreButton.setPadding(0, moreButton.getPaddingTop(), 0, moreButton.getPaddingBottom());
    moreButton.setOnClickListener(new ActionClickListener16(this));
    arraylist.add(moreButton);
    editButton = new ImageButton(context);
    editButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_edit, colorstatelist));
    editButton.setPadding(0, editButton.getPaddingTop(), 0, editButton.getPaddingBottom());
    editButton.setOnClickListener(new ActionClickListener17(this));
    arraylist.add(editButton);
    fitButton = new ImageButton(context);
    fitButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_crop_fit, colorstatelist));
    fitButton.setPadding(0, fitButton.getPaddingTop(), 0, fitButton.getPaddingBottom());
    fitButton.setOnClickListener(new CropFitClickListener(this));
    arraylist.add(fitButton);
    lockButton = new ImageButton(context);
    lockButton.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_unlock, colorstatelist));
    lockButton.setPadding(0, lockButton.getPaddingTop(), 0, lockButton.getPaddingBottom());
    lockButton.setOnClickListener(new ResetClickListener7(this));
    arraylist.add(lockButton);
    toolbar = new ItemGrid(context, arraylist, 2, 2);
    toolbar.setFillCellFirstPortrait(true);
    getBottomLayout().addView(toolbar, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    getPhotoView().registerEventListener(getToolName(), getToolId(), 1, this);
    getPhotoView().registerEventListener(getToolName(), getToolId(), 4, this);
    getPhotoView().registerEventListener(getToolName(), getToolId(), 5, this);
    getPhotoView().registerEventListener(getToolName(), getToolId(), 19, this);
  }

  /**
   * The orientation is reset on the current activeRatios before reloadRatios replaces that array.
   * The edit button is enabled only for a crop with positive width and height; a 0x300 rectangle,
   * for example, disables it.
   */
  private void refreshState()
  {
    RatioPreset aratiopreset[] = activeRatios;
    int i = aratiopreset.length;
    for(int j = 0; j < i; j++)
      aratiopreset[j].resetOrientation();

    ImageButton imagebutton = editButton;
    boolean flag = false;
    if(cropRect.width() > 0)
    {
      int k = cropRect.height();
      flag = false;
      if(k > 0)
        flag = true;
    }
    imagebutton.setEnabled(flag);
    updateLockIcon();
    reloadRatios();
  }

  @Override
  public boolean isAtHome()
  {
    // The tool counts as at home whenever its action view is not busy.
    return !isActionViewBusy();
  }

  @Override
  public void onScaleChanged(float f)
  {
    updateLockIcon();
  }

  @Override
  public void onEvent(PhotoEvent photoevent)
  {
    // The superclass sees every event first. Types 1 and 4 refresh the cached crop rectangle, the
    // last position and the apply state from the photo view, and only type 1 also sets the titles.
    super.onEvent(photoevent);
    switch(photoevent.type)
    {
    case 1:
    case 4:
      if(photoevent.type == 1)
      {
        setActionViewFlags(true, false);
        setTitles(LocaleManager.getString2(getContext(), 638), getPhotoView().getImageInfo().getFileName());
      }
      // arg1 and arg2 of these events are kept as lastX and lastY.
      lastX = photoevent.arg1;
      lastY = photoevent.arg2;
      cropRect.set(getPhotoView().getCroppingRect());
      refreshState();
      setRightButtonEnabled2(getPhotoView().isCropChanged());
      break;

    case 5:
      setZoom(photoevent.arg3);
      break;

    case 19:
      // Type 19 carries the new rectangle in data, and a nonzero arg3 enables the right button.
      cropRect.set((Rect)photoevent.data);
      boolean flag = false;
      if(photoevent.arg3 != 0)
        flag = true;
      setRightButtonEnabled2(flag);
      break;
    }
  }

  /**
   * Builds a two-page dialog with a ratio tab and a size tab. Each page has two number fields, a
   * swap button, a row of saved presets and an error line that starts hidden. Ratio fields start
   * from the photo view's crop ratio, and size fields start from the cached crop width and height.
   * Every listener shares one RatioInputState, so tab changes, swaps, preset picks and apply all
   * see the same values.
   */
  final void buildManualDialog()
  {
    Context context = getContext();
    int i = LocaleManager.dpToPx(context, 8);
    LinearLayout linearlayout = new LinearLayout(context);
    linearlayout.setOrientation(LinearLayout.VERTICAL);
    linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
    linearlayout.setPadding(0, 0, 0, i);
    // getToolName gives "Crop", so the key is "Crop.Manual.LastTab". Only the value "size" opens
    // the size tab.
    String s1 = (new StringBuilder()).append(getToolName()).append(".Manual.LastTab").toString();
    String s2 = SettingsStore.getInstance().getString(s1, "");
    int j = 0;
    if("size".equals(s2))
      j = 1;
    // An active lock overrides the saved tab, and the ratio lock is checked first. With both locks
    // on, the ratio tab opens.
    if(getPhotoView().getCropRatioLock())
      j = 0;
    else
    if(getPhotoView().getCropSizeLock())
      j = 1;
    LTabBar ltabbar = new LTabBar(context);
    String as[] = new String[2];
    as[0] = LocaleManager.getString2(context, 148);
    as[1] = LocaleManager.getString2(context, 147);
    ltabbar.setItems(as, j);
    linearlayout.addView(ltabbar, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    LPageLayout lpagelayout = new LPageLayout(context);
    linearlayout.addView(lpagelayout, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
    android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Each field asks for 90dp and takes weight 1, so the two fields in a row share the spare
    // width equally.
    android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(LocaleManager.dpToPx(context, 90), LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    int k = LocaleManager.dpToPx(context, 24);
    int l = LocaleManager.dpToPx(context, 42);
    // One filter array is shared by all four fields, capping each at 6 characters.
    InputFilter ainputfilter[] = new InputFilter[1];
    ainputfilter[0] = new android.text.InputFilter.LengthFilter(6);
    LinearLayout linearlayout1 = new LinearLayout(context);
    linearlayout1.setOrientation(LinearLayout.VERTICAL);
    linearlayout1.setGravity(Gravity.CENTER_HORIZONTAL);
    lpagelayout.addView(linearlayout1);
    LinearLayout linearlayout2 = new LinearLayout(context);
    linearlayout2.setOrientation(LinearLayout.HORIZONTAL);
    linearlayout2.setGravity(Gravity.CENTER_VERTICAL);
    linearlayout2.setPadding(i, i, i, 0);
    linearlayout1.addView(linearlayout2, layoutparams2);
    TextInputEditText textinputedittext = new TextInputEditText(context);
    // The decimal flag lets ratio fields accept decimals.
    textinputedittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    textinputedittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
    textinputedittext.setFilters(ainputfilter);
    TextInputLayout textinputlayout = new TextInputLayout(context);
    textinputlayout.addView(textinputedittext);
    textinputlayout.setHint(LocaleManager.getString2(context, 100));
    linearlayout2.addView(textinputlayout, layoutparams4);
    TextView textview = WidgetFactory.createLabel(context, Gravity.CENTER);
    textview.setText(":");
    textview.setMinWidth(k);
    linearlayout2.addView(textview, layoutparams3);
    TextInputEditText textinputedittext1 = new TextInputEditText(context);
    textinputedittext1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    // IME_ACTION_DONE on the second field ends input.
    textinputedittext1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    textinputedittext1.setFilters(ainputfilter);
    TextInputLayout textinputlayout1 = new TextInputLayout(context);
    textinputlayout1.addView(textinputedittext1);
    textinputlayout1.setHint(LocaleManager.getString2(context, 101));
    linearlayout2.addView(textinputlayout1, layoutparams4);
    ImageButton imagebutton = new ImageButton(context);
    imagebutton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_swap));
    imagebutton.setMinimumWidth(l);
    linearlayout2.addView(imagebutton, layoutparams2);
    LinearLayout linearlayout3 = new LinearLayout(context);
    linearlayout3.setPadding(i, i, i, 0);
    linearlayout1.addView(linearlayout3, layoutparams2);
    TextView textview1 = WidgetFactory.createTextView(context);
    textview1.setPadding(i, i, i, 0);
    textview1.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
    // INVISIBLE keeps the error line's space reserved so the layout does not jump.
    textview1.setVisibility(View.INVISIBLE);
    linearlayout1.addView(textview1, layoutparams2);
    LinearLayout linearlayout4 = new LinearLayout(context);
    linearlayout4.setOrientation(LinearLayout.VERTICAL);
    linearlayout4.setGravity(Gravity.CENTER_HORIZONTAL);
    lpagelayout.addView(linearlayout4);
    LinearLayout linearlayout5 = new LinearLayout(context);
    linearlayout5.setOrientation(LinearLayout.HORIZONTAL);
    linearlayout5.setGravity(Gravity.CENTER_VERTICAL);
    linearlayout5.setPadding(i, i, i, 0);
    linearlayout4.addView(linearlayout5, layoutparams2);
    TextInputEditText textinputedittext2 = new TextInputEditText(context);
    // Without the decimal flag, sizes are whole numbers.
    textinputedittext2.setInputType(InputType.TYPE_CLASS_NUMBER);
    textinputedittext2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
    textinputedittext2.setFilters(ainputfilter);
    TextInputLayout textinputlayout2 = new TextInputLayout(context);
    textinputlayout2.addView(textinputedittext2);
    textinputlayout2.setHint(LocaleManager.getString2(context, 100));
    linearlayout5.addView(textinputlayout2, layoutparams4);
    TextView textview2 = WidgetFactory.createLabel(context, Gravity.CENTER);
    textview2.setText("x");
    textview2.setMinWidth(k);
    linearlayout5.addView(textview2, layoutparams3);
    TextInputEditText textinputedittext3 = new TextInputEditText(context);
    textinputedittext3.setInputType(InputType.TYPE_CLASS_NUMBER);
    textinputedittext3.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    textinputedittext3.setFilters(ainputfilter);
    TextInputLayout textinputlayout3 = new TextInputLayout(context);
    textinputlayout3.addView(textinputedittext3);
    textinputlayout3.setHint(LocaleManager.getString2(context, 101));
    linearlayout5.addView(textinputlayout3, layoutparams4);
    ImageButton imagebutton1 = new ImageButton(context);
    imagebutton1.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_swap));
    imagebutton1.setMinimumWidth(l);
    linearlayout5.addView(imagebutton1, layoutparams2);
    ImageButton imagebutton2 = WidgetFactory.createImageButton(context);
    imagebutton2.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
    imagebutton2.setMinimumWidth(l);
    // Only the size page gets this plus button, which reads the two size fields.
    imagebutton2.setOnClickListener(new SubmitClickListener(this, context, textinputedittext2, textinputedittext3));
    linearlayout5.addView(imagebutton2, layoutparams2);
    LinearLayout linearlayout6 = new LinearLayout(context);
    linearlayout6.setPadding(i, i, i, 0);
    linearlayout4.addView(linearlayout6, layoutparams2);
    TextView textview3 = WidgetFactory.createTextView(context);
    textview3.setPadding(i, i, i, 0);
    textview3.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
    textview3.setVisibility(View.INVISIBLE);
    linearlayout4.addView(textview3, layoutparams2);
    ltabbar.setupWithPageLayout(lpagelayout);
    // The array is zeroed before getCropRatio fills it, so unfilled slots stay 0.
    float af[] = new float[2];
    af[0] = 0.0F;
    af[1] = 0.0F;
    getPhotoView().getCropRatio(af);
    RatioInputState ratioinputstate = new RatioInputState(cropRect.width(), cropRect.height(), af[0], af[1], textinputedittext, textinputedittext1, textinputedittext2, textinputedittext3);
    // j is only ever 0 or 1, so the mode matches the tab that opens.
    int i1;
    if(j == 0)
      i1 = 0;
    else
      i1 = 1;
    ratioinputstate.setMode(i1);
    ltabbar.setTabListener(new TabListener(this, ratioinputstate, linearlayout));
    imagebutton.setOnClickListener(new CancelClickListener(this, ratioinputstate));
    imagebutton1.setOnClickListener(new ActionClickListener12(this, ratioinputstate));
    android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    List list = SettingsStore.getInstance().getEntries("Crop.ManualRatio");
    Iterator iterator = list.iterator();
    do
    {
      if(!iterator.hasNext())
        break;
      SettingsStore.Entry entry = (SettingsStore.Entry)iterator.next();
      // Stored values are comma-separated. For example, "16,9" becomes a button labeled "16 : 9",
      // and entries with fewer than two parts get no button.
      String as1[] = entry.value.split(",");
      if(as1.length >= 2)
      {
        Button button = new Button(context);
        button.setText((new StringBuilder()).append(as1[0]).append(" : ").append(as1[1]).toString());
        button.setOnClickListener(new PairClickListener(this, ratioinputstate, as1));
        linearlayout3.addView(button, layoutparams5);
      }
    } while(true);
    List list1 = SettingsStore.getInstance().getEntries("Crop.ManualSize");
    Iterator iterator1 = list1.iterator();
    do
    {
      if(!iterator1.hasNext())
        break;
      SettingsStore.Entry entry1 = (SettingsStore.Entry)iterator1.next();
      String as2[] = entry1.value.split(",");
      if(as2.length >= 2)
      {
        Button button1 = new Button(context);
        button1.setText((new StringBuilder()).append(as2[0]).append(" x ").append(as2[1]).toString());
        button1.setOnClickListener(new ArgsClickListener(this, ratioinputstate, as2));
        linearlayout6.addView(button1, layoutparams5);
      }
    } while(true);
    StringTemplate stringtemplate = new StringTemplate(LocaleManager.getString2(context, 641));
    DialogBuilder dialogbuilder = new DialogBuilder(context);
    dialogbuilder.setButtonText(2, LocaleManager.getString2(context, 50));
    dialogbuilder.setButtonText(0, LocaleManager.getString2(context, 52));
    // Button 0 applies and button 2 cancels. The apply listener gets both preset lists and both
    // error lines so it can check either tab.
    dialogbuilder.setOnButtonClickListener(new CropRatioApplyListener(this, ratioinputstate, stringtemplate, textview1, list, textview3, list1));
    dialogbuilder.setOnDismissListener(new TabSelectedListener(this, ltabbar));
    dialogbuilder.setCustomView(linearlayout);
    dialogbuilder.setPaddingStyle(0);
    dialogbuilder.show();
  }

  /**
   * Lists the presets from index 6 onward, which have no toolbar button, one grid row each. The
   * scale-down button below shows the current touch divisor as "1/n".
   */
  final void buildPresetDialog()
  {
    Context context = getContext();
    PopupPanel popupview = new PopupPanel(context);
    LinearLayout linearlayout = new LinearLayout(context);
    linearlayout.setOrientation(LinearLayout.VERTICAL);
    GridLayout gridlayout = new GridLayout(context);
    ScrollView scrollview = new ScrollView(context);
    scrollview.setScrollbarFadingEnabled(false);
    scrollview.addView(gridlayout);
    linearlayout.addView(scrollview, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
    int i = LocaleManager.dpToPx(context, 120);
    int j = 0;
    int k = activeRatios.length;
    // Presets after the six toolbar buttons; a second column holds the flipped ratio unless it is square
    for(int l = 6; l < k; l++)
    {
      RatioPreset ratiopreset = activeRatios[l];
      for(int i1 = 0; i1 < 2; i1++)
      {
        // Height, width and label are read before toggleOrientation, so the second pass reads the
        // flipped preset. For example, a preset 3 wide and 2 high gives one button passing 2,3
        // (height, width) and a second passing 3,2. Square presets stop after one button.
        int j1 = ratiopreset.getHeight();
        int k1 = ratiopreset.getWidth();
        if(i1 == 1 && j1 == k1)
          break;
        Button button = new Button(context);
        button.setSingleLine(true);
        button.setEllipsize(android.text.TextUtils.TruncateAt.END);
        button.setMinimumWidth(i);
        button.setText(ratiopreset.getLabel(context));
        ratiopreset.toggleOrientation();
        button.setOnClickListener(new PointSetClickListener(this, popupview, j1, k1));
        gridlayout.addView(button, new GridLayout.LayoutParams(GridLayout.spec(j), GridLayout.spec(i1, GridLayout.FILL)));
      }

      j++;
    }

    LinearLayout linearlayout1 = new LinearLayout(context);
    linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
    linearlayout.addView(linearlayout1);
    android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
    ImageButton imagebutton = new ImageButton(context);
    imagebutton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_preset));
    imagebutton.setOnClickListener(new ConfirmOnClickListener(this, popupview, context));
    linearlayout1.addView(imagebutton, layoutparams1);
    ImageButton imagebutton1 = new ImageButton(context);
    imagebutton1.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_menu));
    imagebutton1.setOnClickListener(new ShowPickerClickListener(this, popupview, context));
    linearlayout1.addView(imagebutton1, layoutparams1);
    Button button1 = WidgetFactory.createButton(context);
    button1.setSingleLine(true);
    int l1 = getPhotoView().getCropTouchScaleDown();
    button1.setText((new StringBuilder()).append("1/").append(l1).toString());
    boolean flag;
    // The scale button is marked selected only when the divisor is above 1.
    if(l1 > 1)
      flag = true;
    else
      flag = false;
    button1.setSelected(flag);
    button1.setOnClickListener(new DialogCloseClickListener(this, popupview));
    linearlayout1.addView(button1, layoutparams1);
    popupview.setContentView(linearlayout);
    // In full screen the popup is centered. Otherwise it drops down beside the more button, lifted
    // by three button heights.
    if(isFullScreen())
    {
      popupview.showCentered(moreButton);
      return;
    } else
    {
      popupview.showAsDropDown(moreButton, moreButton.getWidth(), -moreButton.getHeight() * 3);
    }
  }

  /**
   * Offers touch scale divisors and marks the current one as selected. The current divisor is
   * clamped to at least 1, so a stored 0 selects 1/1, while an odd value above 1 matches no
   * button.
   */
  final void buildRatioEditPopup()
  {
    Context context = getContext();
    PopupPanel popupview = new PopupPanel(context);
    LinearLayout linearlayout = new LinearLayout(context);
    linearlayout.setOrientation(LinearLayout.VERTICAL);
    TextView textview = WidgetFactory.createTextView(context);
    int i = LocaleManager.dpToPx(context, 8);
    textview.setPadding(i, i, i, i);
    textview.setText(LocaleManager.getString2(context, 640));
    linearlayout.addView(textview);
    int j = Math.max(getPhotoView().getCropTouchScaleDown(), 1);
    int k = LocaleManager.dpToPx(context, 120);
    android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    int l = 1;
    do
    {
      // The limit is checked only at the start of a row, so the last row goes past 16. The buttons
      // read 1/1, 1/2, 1/4 and so on through 1/18: ten buttons in five rows.
      if(l > 16)
      {
        popupview.setContentView(linearlayout);
        if(isFullScreen())
        {
          popupview.showCentered(moreButton);
          return;
        } else
        {
          popupview.showAsDropDown(moreButton, moreButton.getWidth(), -moreButton.getHeight() * 3);
          return;
        }
      }
      LinearLayout linearlayout1 = new LinearLayout(context);
      linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
      linearlayout.addView(linearlayout1);
      // Two buttons per row: 1/1, 1/2, then every second divisor
      for(int i1 = 0; i1 < 2; i1++)
      {
        Button button = new Button(context);
        button.setSingleLine(true);
        button.setEllipsize(android.text.TextUtils.TruncateAt.END);
        button.setMinimumWidth(k);
        button.setText((new StringBuilder()).append("1/").append(l).toString());
        boolean flag;
        if(l == j)
          flag = true;
        else
          flag = false;
        button.setSelected(flag);
        button.setOnClickListener(new CropScaleClickListener(this, popupview, l));
        linearlayout1.addView(button, layoutparams);
        if(l == 1)
          l++;
        else
          l += 2;
      }

    } while(true);
  }

  @Override
  public String getToolName()
  {
    // This name prefixes the settings keys and the event registrations.
    return "Crop";
  }

  @Override
  public int getToolId()
  {
    return 512;
  }

  @Override
  public void onPanelChanged(boolean flag)
  {
    super.onPanelChanged(flag);
    // Forwards the panel change to the toolbar grid so its layout can adapt.
    toolbar.onPanelChanged(flag);
  }

  /**
   * Defaults come first and saved ratios after them. applyOrder fills a new array of the same
   * length from the stored "Crop.CropRatioOrder" string. That array becomes activeRatios, and the
   * button labels are refreshed from it.
   */
  final void reloadRatios()
  {
    ArrayList arraylist = new ArrayList();
    arraylist.addAll(RatioPreset.getDefaults());
    arraylist.addAll(RatioPreset.loadRatios());
    int i = arraylist.size();
    RatioPreset aratiopreset[] = new RatioPreset[i];
    ratios = (RatioPreset[])arraylist.toArray(aratiopreset);
    RatioPreset aratiopreset1[] = new RatioPreset[i];
    SettingsStore settingsstore = SettingsStore.getInstance();
    StringBuilder stringbuilder = new StringBuilder();
    String s1 = stringbuilder.append(getToolName()).append(".CropRatioOrder").toString();
    String s2 = settingsstore.getString(s1, "");
    RatioPreset.applyOrder(s2, ratios, aratiopreset1);
    activeRatios = aratiopreset1;
    updateButtonTexts();
  }

  /**
   * activeRatios must hold at least six entries here, one per preset button.
   */
  final void updateButtonTexts()
  {
    Context context = getContext();
    int i = 0;
    while(i < 6) 
    {
      Button button = presetButtons[i];
      button.setText(activeRatios[i].getLabel(context));
      i++;
    }
  }

  /**
   * Either lock counts as locked, and then the button is selected and shows the lock icon.
   */
  final void updateLockIcon()
  {
    boolean flag;
    if(getPhotoView().getCropRatioLock() || getPhotoView().getCropSizeLock())
      flag = true;
    else
      flag = false;
    lockButton.setSelected(flag);
    ImageButton imagebutton1 = lockButton;
    int i;
    if(flag)
      i = R.drawable.ic_lock;
    else
      i = R.drawable.ic_unlock;
    imagebutton1.setImageDrawable(LocaleManager.getIconTintedDrawable(getContext(), i));
  }

  private ImageButton editButton;
  private ImageButton fitButton;
  private ImageButton lockButton;
  private ImageButton moreButton;
  private Button presetButtons[];
  /**
   * ratios holds every known preset, and activeRatios holds them in the stored order; its first
   * six are on the toolbar.
   */
  RatioPreset ratios[];
  private ItemGrid toolbar;
  private Rect cropRect;
  RatioPreset activeRatios[];
  /**
   * Taken from arg1 and arg2 of events 1 and 4.
   */
  int lastX;
  int lastY;

}
