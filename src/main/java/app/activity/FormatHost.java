/*
 * Hosts a batch task (ImageSaveTask) on one page. addTask builds the options dialog: the task's
 * own views, collected through bindView, then folder, name pattern, overwrite, format, quality,
 * preview and metadata controls seeded from the first stored history entry for the task's title.
 * execute stores the settings and shows a progress dialog while the task runs. During a run
 * applyOptions appends log lines and moves the bar, restoreState sets the status line, and start
 * marks the end by swapping the cancel button for the close button and telling finishListener.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.language.LocaleManager;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * The batch page: shows a task's own controls with the output settings (folder, file name
 * pattern, overwrite, format, quality, background, metadata), keeps them in the task history,
 * then runs the task over the listed items behind a dialog that logs each item's result.
 */
public class FormatHost extends ToolPage {
    /**
     * The progress dialog; null until execute runs, which start checks before touching its
     * buttons.
     */
    DialogBuilder dialog;
    /**
     * Views handed over through bindView while the options dialog is built; createView reads them
     * by position and refresh clears them.
     */
    private final ArrayList<View> views = new ArrayList<>();
    private TextView statusView;
    private TextView logView;
    private ProgressBar progressBar;
    /**
     * Told with 0 when a run ends; may be null.
     */
    private OnCompleteListener finishListener;

    public FormatHost(BaseActivity activity) {
        super(activity);
    }

    public void setFinishListener(OnCompleteListener listener) {
        this.finishListener = listener;
    }

    public OnCompleteListener getFinishListener() {
        return this.finishListener;
    }

    /** Shows the options dialog of the task; its Start button runs it after a confirmation. */
    public void addTask(ImageSaveTask task) {
        BaseActivity activity = getActivity();
        // The task becomes this page's container, which handleExtraButton later cancels.
        setContainer(task);
        // Views of a previous task are dropped before the new task adds its own.
        views.clear();
        // History is kept per task title, so a task titled Resize uses Batch.TaskHistory.Resize.
        String key = "Batch.TaskHistory." + task.getTitle();
        List<SettingsStore.CurveSettings> history = SettingsStore.getInstance().getCurves(key);
        // With no history yet, default settings are used.
        SettingsStore.CurveSettings settings = history.size() > 0 ? history.get(0) : new SettingsStore.CurveSettings();
        ImageOutputOptions options = new ImageOutputOptions(settings);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        statusView = WidgetFactory.createTextView(activity);
        layout.addView(statusView);
        // These four task calls run before the views list is read, so anything they pass to
        // bindView appears below the status line and above the output controls.
        task.start(this, getCacheSize());
        task.setResultListener(settings);
        task.prepare(this, activity);
        task.applyOptions(this);
        for (View view : views) {
            layout.addView(view);
        }

        CheckBox overwrite = WidgetFactory.createCheckBox(activity);
        overwrite.setText(LocaleManager.getString2(activity, 251));
        overwrite.setChecked(options.overwrite);
        // The overwrite box is hidden when the output folder is a content path.
        overwrite.setVisibility(StorageHelper.isContentPath(options.directory) ? View.GONE : View.VISIBLE);
        Button folder = WidgetFactory.createButton(activity);
        folder.setText(StorageHelper.getDisplayPath(activity, options.directory));
        folder.setOnClickListener(new ConfirmClickListener5(this, activity, options, folder, overwrite));
        layout.addView(folder);
        LinearLayout nameRow = new LinearLayout(activity);
        TextInputEditText name = new TextInputEditText(activity);
        name.setSingleLine(true);
        name.setText(options.filenamePattern);
        // Width 0 with weight 1 lets the name field take the row's free width beside the {#}
        // button.
        nameRow.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        Button pattern = WidgetFactory.createButton(activity);
        pattern.setText("{#}");
        pattern.setOnClickListener(new PickerClickListener(this, activity, options, name));
        nameRow.addView(pattern);
        layout.addView(nameRow);
        layout.addView(overwrite);
        FormatPicker format = new FormatPicker(activity, options.format);
        FormatSpinner quality = new FormatSpinner(activity, options.format, false, true, options.tags);
        quality.setQuality(options.quality);
        PreviewView preview = new PreviewView(activity, options.format);
        View metadata = OptionViews.createOptionRow(activity, 0, true, options.exifWriter, options);
        format.setOnFormatChangedListener(new FormatChangeListener(this, quality, metadata, preview));
        format.setFormat(options.format);
        layout.addView(format);
        layout.addView(quality);
        layout.addView(preview);
        layout.addView(metadata);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layout);

        // The items to process come from the hosting activity, which must be a MediaPickerActivity
        // or the cast fails.
        ArrayList<MediaItem> items = ((MediaPickerActivity) activity).showPermissionSettingsDialog();
        DialogBuilder db = new DialogBuilder(activity);
        db.setTitleAndMessage(task.getPath(), null);
        db.setButtonText(2, LocaleManager.getString2(activity, 50));
        db.setButtonText(0, LocaleManager.getString2(activity, 57));
        // A one-element array, so the confirm runnable and the dialog's listeners share one
        // mutable open flag.
        boolean[] open = { true };
        db.setClickListener(new BatchSaveListener(this, task, activity, items,
                new ConfirmStartRunnable(this, activity, db, open, task, items, options, key, settings),
                options, name, overwrite, format, quality, preview, db));
        db.setCancelListener(new RefreshOnShowListener(this));
        db.setCustomView(scroll);
        db.setMarginLeftTop(460, 0);
        db.show();
    }

    /** Stores the settings in the history, then runs the task behind the progress dialog. */
    final void execute(ImageSaveTask task, ArrayList<MediaItem> items, ImageOutputOptions options, String key, SettingsStore.CurveSettings settings) {
        BaseActivity activity = getActivity();
        // The settings go into history before the run starts, so they are kept even if the run is
        // cancelled or fails.
        saveToHistory(task, options, key, settings);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Horizontal style with a maximum of 100, so job.progress is read as a percentage.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar);
        logView = WidgetFactory.createTextView(activity);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(logView);
        layout.addView(scroll);
        dialog = new DialogBuilder(activity);
        dialog.setTitleAndMessage(task.getPath(), null);
        dialog.setButtonText(2, LocaleManager.getString2(activity, 50));
        dialog.setButtonText(0, LocaleManager.getString2(activity, 47));
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setClickListener(new DialogButtonListener(this));
        dialog.setCustomView(layout);
        dialog.show();
        // Button 0 is disabled after show and enabled again by start once the run has ended.
        dialog.setButtonEnabled(0, false);
        // The run starts last, once logView and progressBar exist for its callbacks.
        task.startTask(items, options);
    }

    /** The progress dialog's cancel button stops the run after the current item. */
    final void handleExtraButton() {
        ImageSaveTask task = getContainer();
        // With no container set, the button does nothing.
        if (task != null) {
            task.cancel(true);
        }
    }

    /** The options dialog was closed without starting: its views are let go. */
    final void refresh() {
        views.clear();
        // statusView is cleared too, so restoreState does nothing until the next addTask.
        statusView = null;
    }

    @Override
    public void applyOptions(ImageJob job) {
        if (logView != null) {
            // Each job adds one line, prefixed with its display name when set: a job named a.jpg
            // with message OK adds "a.jpg: OK". Until execute has run, logView is null and nothing
            // is logged.
            logView.append((job.displayName != null ? job.displayName + ": " : "") + job.message + "\n");
        }
        if (progressBar != null) {
            progressBar.setProgress(job.progress);
        }
    }

    @Override
    public View createView(int index) {
        // Out-of-range positions return null instead of throwing.
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    @Override
    public void bindView(View view) {
        // Views are appended in call order, so a view's position is the order in which it was
        // bound.
        views.add(view);
    }

    @Override
    public void restoreState(String message, boolean error) {
        if (statusView != null) {
            statusView.setText(message);
            // Errors use the theme's colorError, other messages the primary text colour.
            statusView.setTextColor(LocaleManager.getThemeAttrColor(getContext(), error ? R.attr.colorError : android.R.attr.textColorPrimary));
        }
    }

    /** The run has ended: only the close button stays. */
    @Override
    public void start() {
        // Without a progress dialog only the listener is told.
        if (dialog != null) {
            dialog.setButtonEnabled(2, false);
            dialog.setButtonEnabled(0, true);
        }
        if (finishListener != null) {
            // The listener always gets 0.
            finishListener.onComplete(0);
        }
    }
}
