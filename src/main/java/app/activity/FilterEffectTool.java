/*
 * Holds a reordered list of filters, the index of the chosen one and an optional preset, and runs
 * the chosen filter on each batch image. prepare binds a filter button and an options button to
 * the tool page, and bindButtons relabels them whenever the selection changes. For each job,
 * canProcess decodes the image and hands it to processFrame. processFrame applies the preset
 * values and a per-file text map to the filter, crops to the bounds the filter returns, and the
 * result is saved to the job's temp file. Dialog listener classes reach the private menu and
 * binding methods through the static access$ bridges.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import core.filter.param.FilterParameter;
import app.effect.filter.ImageFilter;
import app.shape.FileNameTokens;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch tool that applies the selected filter to each image and saves the result.
 */
public class FilterEffectTool extends ImageSaveTask {
    /**
     * Filled once in the constructor in the saved order; selected indexes into this list.
     */
    private ArrayList<ImageFilter> filters=new ArrayList<ImageFilter>();
    /**
     * Reused for every job; processFrame clears it before filling it for the current file.
     */
    private FileNameTokens textMap=new FileNameTokens();
    /**
     * Only used to draw the filtered image into the cropped bitmap in processFrame; bitmap
     * filtering is on so the copy is smoothed.
     */
    private Paint paint;
    /**
     * Index into filters for the filter the tool currently runs; starts at the first entry.
     */
    private int selected=0;
    /**
     * Preset values picked from the preset menu; null means the filter keeps its reset defaults,
     * and bindButtons clears it on every filter change.
     */
    SettingsStore.CurveSettings preset=null;

    public FilterEffectTool(Context context,String title,String path,ImageFilter[] filters) {
        super(context,title,path);
        // The order string is stored per tool title, so each tool keeps its own filter order; an
        // empty default is passed when none was saved.
        String order=SettingsStore.getInstance().getString(title+".FilterOrder","");
        ImageFilter[] ordered=new ImageFilter[filters.length];
        // applyOrder writes the reordered filters into ordered, which has the same length as the
        // input array.
        FontOrderUtil.applyOrder(order,filters,ordered);
        // The loop starts at index 1, so ordered[0] is not added to the list.
        for(int i=1;i<filters.length;i++) {
            this.filters.add(ordered[i]);
        }

        Paint paint=new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        this.paint=paint;
    }

    /**
     * Static bridges so listener classes can call this tool's private methods.
     */
    static void access$2300(FilterEffectTool tool,ToolPage item,int index) {
        tool.bindButtons(item,index);
    }

    static void access$2800(FilterEffectTool tool,ToolPage item,BaseActivity activity) {
        tool.showPresetMenu(item,activity);
    }

    static void access$3100(FilterEffectTool tool,ToolPage item,BaseActivity activity) {
        tool.showFilterMenu(item,activity);
    }

    /**
     * Looks up the presets saved for the chosen filter under the key title + "." + filter id; with
     * none saved it shows a message instead of an empty list.
     */
    private void showPresetMenu(final ToolPage item,final BaseActivity activity) {
        final List presets=SettingsStore.getInstance().getList(getTitle()+"."+filters.get(selected).getId());
        // An empty list takes this branch, and the message names the tool path followed by the
        // filter's display name.
        if(presets.size()<=0) {
            StringTemplate s=new StringTemplate(LocaleManager.getString2(item.getContext(),260));
            s.put("functionPath",getPath()+"/"+filters.get(selected).getDisplayName());
            activity.showMessage(s.render(),null,null);
        } else {
            DialogBuilder builder=new DialogBuilder(activity);
            builder.setTitleAndMessage(formatString(626),null);
            builder.setButtonText(2,LocaleManager.getString2(activity,50));
            ArrayList<DialogBuilder.ListItem> items=new ArrayList<DialogBuilder.ListItem>();
            // Each element is cast to CurveSettings, so the stored list is expected to hold only
            // that type.
            int count=presets.size();
            for(int i=0;i<count;i++) {
                items.add(new DialogBuilder.ListItem(((SettingsStore.CurveSettings)presets.get(i)).name));
            }
            // Passing -1 leaves no row preselected, since no preset is active yet in this menu.
            builder.setItemList(items,-1);
            // The listener gets the same list, so the picked row index maps straight back to a
            // preset.
            builder.setItemSelectListener(new ItemPickListener(this,item,presets));
            builder.setClickListener(new PresetDismissListener(this));
            builder.show();
        }
    }

    /**
     * Lists every filter by display name with the current one preselected; FilterPickListener
     * receives the tool and page so it can rebind the buttons.
     */
    private void showFilterMenu(final ToolPage item,final BaseActivity activity) {
        DialogBuilder builder=new DialogBuilder(activity);
        builder.setTitleAndMessage(getPath(),null);
        builder.setButtonText(2,LocaleManager.getString2(activity,50));
        ArrayList<DialogBuilder.ListItem> list=new ArrayList<DialogBuilder.ListItem>();
        int count=filters.size();
        for(int i=0;i<count;i++) {
            list.add(new DialogBuilder.ListItem(filters.get(i).getDisplayName()));
        }
        builder.setItemList(list,selected);
        builder.setItemSelectListener(new FilterPickListener(this,item));
        builder.setClickListener(new FilterDismissListener(this));
        builder.show();
    }

    /**
     * Decodes, filters and saves one job, returning false on any failure so the job is reported as
     * not processed.
     */
    @Override
    protected boolean canProcess(Context context,ImageJob r) {
        Bitmap bitmap=processBitmap(context,r,getStartTime());
        if(bitmap==null)return false;
        // The decoded source is recycled right after filtering, whether or not processFrame
        // succeeded.
        Bitmap bitmap2=processFrame(r,bitmap);
        BitmapHelper.recycleBitmap(bitmap);
        if(bitmap2==null)return false;
        try {
            // Saves with the job's format, quality, background colour and tags to the temp file.
            LBitmapCodec.saveBitmap(bitmap2,r.temp,r.settings.format,r.settings.quality,r.settings.backgroundColor,r.settings.tags);
        } catch(ErrnoException2 e) {
            // The "#1" suffix marks this save step in the error text.
            setErrorMessage(formatString(256)+": #1");
            return false;
        } finally {
            // Runs on both the success and the failure path, so the filtered bitmap is always
            // released.
            BitmapHelper.recycleBitmap(bitmap2);
        }
        return true;
    }

    /**
     * Binds two buttons to the page: first the filter name button, then the options button.
     */
    @Override
    public void prepare(ToolPage item,Context context) {
        Button button=new Button(context);
        button.setOnClickListener(new ContextClickListener(this,item,context));
        item.bindView(button);

        button=new Button(context);
        // The label is left empty here and set by bindButtons below.
        button.setText("");
        button.setOnClickListener(new OptionsButtonClickListener(this,item,context));
        item.bindView(button);

        // Labels both buttons for the filter selected at this point.
        bindButtons(item,selected);
    }

    /**
     * bindButtons casts createView(0) and createView(1) to Button, matching the order in which
     * prepare binds them.
     */
    private void bindButtons(ToolPage item,int index) {
        selected=index;
        // Cleared so a preset chosen for the previous filter is never applied to the new one.
        preset=null;
        ImageFilter f=filters.get(selected);
        boolean hasOptions=f.getParameterCount()>0;
        ((Button)item.createView(0)).setText(f.getDisplayName());
        Button button=(Button)item.createView(1);
        // The options button is shown only for filters with at least one parameter.
        button.setVisibility(hasOptions?View.VISIBLE:View.GONE);
        button.setText(LocaleManager.getString2(item.getContext(),259));
    }

    /**
     * Both listener hooks are empty, so this tool does nothing when these callbacks fire.
     */
    @Override
    public void setResultListener(SettingsStore.CurveSettings settings) {
    }

    @Override
    public void setFinishListener(SettingsStore.CurveSettings settings) {
    }

    /**
     * Returns a message when the selected filter has options but none were chosen, else null.
     */
    @Override
    public String buildName(ToolPage item) {
        // Used before a run starts; a non-null result is the same text as the options button
        // label.
        ImageFilter f=filters.get(selected);
        // A filter whose flags include bit 0x400 never asks for a preset.
        if((f.getFlags()&0x400)!=0)return null;
        if(f.getParameterCount()<=0 || preset!=null) return null;
        return LocaleManager.getString2(item.getContext(),259);
    }

    /**
     * Filters one decoded frame and returns the result, or null after setting an error message;
     * the job's width and height end up as the returned bitmap's size.
     */
    @Override
    protected Bitmap processFrame(ImageJob r,Bitmap bitmap) {
        r.width=bitmap.getWidth();
        r.height=bitmap.getHeight();
        Bitmap bitmap2;
        try {
            // The output bitmap matches the source size and pixel config.
            bitmap2=BitmapHelper.createBlankBitmap(r.width,r.height,bitmap.getConfig());
        } catch(ErrnoException2 e) {
            // Out-of-memory and other allocation failures get different messages; the source is
            // not recycled here because canProcess does that.
            if(e instanceof OutOfMemoryException) {
                setErrorMessage(formatString(26));
            } else {
                setErrorMessage(formatString(42));
            }
            return null;
        }

        ImageFilter f=filters.get(selected);
        f.setImageSize(bitmap.getWidth(),bitmap.getHeight());
        // Resetting first keeps parameter values from the previous job out of this one.
        f.resetParameters();
        if(preset!=null) {
            // Only parameters found in the preset are changed; the others keep their reset values.
            for(FilterParameter param:f.getParameters()) {
                ParamHelper.updateParameter(preset,param);
            }
        }

        // The map is rebuilt for each file: first the file name, then the editor's values.
        textMap.clear();
        textMap.setName(r.fileName);
        textMap.addValues(getEditor());
        f.setExtra("textMap",textMap.copyValues());

        // A non-null Rect means the filter's output should be cut down to those bounds; null keeps
        // the full-size output.
        Rect bounds=f.apply(bitmap,bitmap2,false);
        if(bounds!=null) {
            // The source is no longer needed once filtering is done, and the variable is reused
            // for the cropped bitmap.
            BitmapHelper.recycleBitmap(bitmap);
            int width=bounds.width();
            int height=bounds.height();
            try {
                bitmap=BitmapHelper.createBlankBitmap(width,height,bitmap2.getConfig());
            } catch(ErrnoException2 e) {
                if(e instanceof OutOfMemoryException) {
                    setErrorMessage(formatString(26));
                } else {
                    setErrorMessage(formatString(42));
                }
                // On failure the filter output is released too, so nothing from this frame stays
                // allocated.
                BitmapHelper.recycleBitmap(bitmap2);
                return null;
            }
            Canvas canvas=new Canvas(bitmap);
            // Drawing at minus the bounds' origin moves that corner to 0,0; for bounds
            // (10,20)-(110,70) the new bitmap is 100x50 and the output is drawn at (-10,-20).
            BitmapHelper.drawBitmapAt(canvas,bitmap2,-bounds.left,-bounds.top,paint,false);
            BitmapHelper.releaseCanvas(canvas);
            BitmapHelper.recycleBitmap(bitmap2);
            bitmap2=bitmap;
            // The job size is updated to the cropped size, for example 100x50 in the case above.
            r.width=bitmap2.getWidth();
            r.height=bitmap2.getHeight();
        }
        return bitmap2;
    }
}
