/*
 * Loads a photo from a Uri on background TaskDialog tasks, settles on a subsampling level, hands
 * the bitmap to the host's photo view, and then notifies the caller. loadUri stores the callback
 * and starts one of three tasks, chosen by the Uri's scheme and authority. Messages from
 * samplingHandler carry a PhotoBitmapLoadInfo; the level is taken from the saved sampling mode or
 * asked for in a dialog. postPhoto then runs DeferredAccessRunnable. deliverPhoto loads into the
 * host view and signals uriHandler, whose message reaches the stored callback. Load failures go
 * through reportError, which turns each exception type into a localized message.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

import app.activity.dialogs.ConfirmDialogs;
import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import app.filesave.WeakHandler;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.photo.info.PhotoBitmapLoadInfo;
import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

public class PhotoLoadController implements WeakHandler.MessageListener {
  private static final String[] IMAGE_EXTENSIONS = new String[] {
    ".jpg", ".jpeg", ".png", ".gif", ".bmp",
  };

  public interface UriCallback {
    void onUriLoaded(Uri uri);
  }

  /**
   * Both handlers report to this same listener, so handleMessage tells them apart only by sender
   * identity; they must stay distinct instances.
   */
  WeakHandler uriHandler = new WeakHandler(this);
  WeakHandler samplingHandler = new WeakHandler(this);

  /**
   * Overwritten by every loadUri call, so a later load replaces the callback of one still pending.
   */
  private UriCallback listener;
  private final Context context;
  private final AbstractToolController host;

  public PhotoLoadController(AbstractToolController h) {
    context = h.getContext();
    host = h;
  }

  @Override
  public void handleMessage(WeakHandler sender, Message msg) {
    if (sender == uriHandler) {
      // Read once into a local so the null check and the call use the same callback even if
      // loadUri replaces the field meanwhile.
      UriCallback f = listener;
      if (f != null) {
        Uri uri = (Uri)msg.obj;
        // Only what == 0 reaches the callback, and any exception it throws is printed and
        // swallowed so it never escapes the handler.
        try {
          if (msg.what == 0) {
            f.onUriLoaded(uri);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (sender == samplingHandler) {
      PhotoBitmapLoadInfo pbmiInfo = (PhotoBitmapLoadInfo)msg.obj;
      // Any nonzero what means true; the flag is passed unchanged through every path down to
      // loadPhoto.
      final boolean post = msg.what != 0 ? true : false;
      final int[] candidate = pbmiInfo.getCandidateSampleIndexes();
      final String samplingMode = AppSettings.getSamplingMode();
      // Without subsampling support, index 0 is forced and the user only sees a notice;
      // ApplyRunnable3 carries the same info and flag on once it is confirmed.
      if (!PhotoBitmapLoadInfo.canSubsample()) {
        pbmiInfo.setSampleIndex(0);
        StringTemplate t2 = new StringTemplate(
          LocaleManager.getString2(context, 215)
        );
        t2.put("width", ""+pbmiInfo.getOutWidth());
        t2.put("height", ""+pbmiInfo.getOutHeight());
        t2.put("newWidth", ""+pbmiInfo.getSampledWidth(0));
        t2.put("newHeight", ""+pbmiInfo.getSampledHeight(0));
        ConfirmDialogs.showSimpleConfirm(
          (BaseActivity)context,
          t2.render(), new ApplyRunnable3(this, pbmiInfo, post), "PhotoLoader.SamplingNotice"
        );
      } else if (samplingMode.equals("BestQuality")) {
        pbmiInfo.setSampleIndex(0);
        this.postPhoto(pbmiInfo, post);
      } else if (samplingMode.equals("BestResolution")) {
        // Takes the last candidate, so candidate must be non-empty in this mode.
        pbmiInfo.setSampleIndex(candidate[candidate.length - 1]);
        this.postPhoto(pbmiInfo, post);
      } else {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation( LinearLayout.VERTICAL );
        int pad8dp = LocaleManager.dpToPx(context, 8);
        layout.setPadding(pad8dp, 0, pad8dp, pad8dp);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setPadding(0, 0, 0, pad8dp);
        layout.addView(radioGroup);

        RadioButton radioSelectBest = WidgetFactory.createRadioButton(context);
        radioSelectBest.setId(100);
        radioSelectBest.setText(LocaleManager.getString2(context, 678));
        radioSelectBest.setChecked(false);
        radioGroup.addView(radioSelectBest);

        RadioButton radioSelectHighQuality = WidgetFactory.createRadioButton(context);
        radioSelectHighQuality.setId(101);
        radioSelectHighQuality.setText(LocaleManager.getString2(context, 679));
        radioSelectHighQuality.setChecked(false);
        radioGroup.addView(radioSelectHighQuality);

        RadioButton radioSelectHighResolution = WidgetFactory.createRadioButton(context);
        radioSelectHighResolution.setId(102);
        radioSelectHighResolution.setText(LocaleManager.getString2(context, 680));
        radioSelectHighResolution.setChecked(false);
        radioGroup.addView(radioSelectHighResolution);

        // Id 100 is checked by default; selectSamplingMode only saves a mode for indexes 1 and 2,
        // so other choices leave the setting as it was.
        radioGroup.check(100);
        // With several candidates, each gets a button labelled with its sampled size; its listener
        // receives the builder, the index and the radio group.
        if (candidate.length > 1) {
          DialogBuilder builder = new DialogBuilder(context);
          {
            StringTemplate t2 = new StringTemplate(
              LocaleManager.getString2(context, 216)
            );
            t2.put("width", ""+pbmiInfo.getOutWidth());
            t2.put("height", ""+pbmiInfo.getOutHeight());
            builder.setTitleAndMessage(
              LocaleManager.getString2(context, 214),
              t2.render()
            );
          }
          final int pad16dp = LocaleManager.dpToPx(context, 16);
          for (int index : candidate) {
            StringTemplate t2 = new StringTemplate(
              pbmiInfo.getLabel(context, index)
            );
            t2.put("width", ""+pbmiInfo.getSampledWidth(index));
            t2.put("height", ""+pbmiInfo.getSampledHeight(index));

            Button button = new Button(context);
            button.setText(t2.render());
            button.setPadding(pad16dp, pad16dp, pad16dp, pad16dp);
            button.setOnClickListener(new RadioSelectClickListener(
              this, builder, pbmiInfo, index, post, radioGroup
            ));

            layout.addView(button);
          }
          builder.setCustomView(layout);
          builder.show();
        } else {
          DialogBuilder builder = new DialogBuilder(context);
          {
            StringTemplate t2 = new StringTemplate(
              LocaleManager.getString2(context, 215)
            );
            t2.put("width", ""+pbmiInfo.getOutWidth());
            t2.put("height", ""+pbmiInfo.getOutHeight());
            t2.put("newWidth", ""+pbmiInfo.getSampledWidth(0));
            t2.put("newHeight", ""+pbmiInfo.getSampledHeight(0));
            builder.setTitleAndMessage(
              LocaleManager.getString2(context, 214),
              t2.render()
            );
          }
          {
            builder.setButtonText(
              0,
              LocaleManager.getString2(context, 47)
            );
          }
          builder.setClickListener(new RadioConfirmListener(
            this, pbmiInfo, post, radioGroup
          ));

          builder.setCustomView(layout);
          builder.show();
        }
      }
    }
  }

  /**
   * The photo is handed over from a TaskDialog, not directly on this call.
   */
  final void postPhoto(final PhotoBitmapLoadInfo pbmiInfo, final boolean post) {
    // The load runs inside the task, so postPhoto returns before the photo reaches the view.
    TaskDialog task = new TaskDialog(context);
    task.start(new DeferredAccessRunnable(
      this, pbmiInfo, post
    ));
  }

  final HostView getSession() {
    return host.getPhotoView();
  }

  /**
   * Maps each failure to a message: a missing file shows the exception's file name, or uriOrPath
   * when that is null; out-of-memory and unknown types get fixed messages.
   */
  void reportError(ErrnoException2 e, String uriOrPath) {
    e.printStackTrace();

    if (e instanceof FileMissingException) {
      FileMissingException fme = (FileMissingException)e;
      String errno9Path = fme.getFileName();
      String str = LocaleManager.getString2(context, 22);
      str += " : ";
      str += (errno9Path == null ? uriOrPath : errno9Path);
      host.showErrorDialog(str, null, null);
    } else if (e instanceof FileDecodeException) {
      // Decode failures start at id 23 and are refined only for absolute paths outside the video
      // and audio media providers.
      int strId = 23;
      FileDecodeException fde = (FileDecodeException)e;
      if (uriOrPath != null) {
        String path = fde.getFileName();
        if (
          !uriOrPath.startsWith("content://media/external/video")
          && !uriOrPath.startsWith("content://media/external/audio")
        ) {
          if (path == null || !path.startsWith("/")) {
          } else {
            // For example, an existing zero-length file sets 24, while a missing one sets 22;
            // exceptions thrown here are printed and leave the id unchanged.
            try {
              File f = new File(path);
              if (!f.exists()) {
                strId = 22;
              } else if (f.length() <= 0) {
                strId = 24;
              } else {
                String ext = FileUtil.getExtension(path);
                int k = 0, n = IMAGE_EXTENSIONS.length;
                for (; k < n; k++) {
                  if (ext.equalsIgnoreCase(IMAGE_EXTENSIONS[k])) {
                    break;
                  }
                }
              }
            } catch (Exception f) {
              f.printStackTrace();
            }
          }
        } else {
          // for a multimedia provider
        }
      }
      host.showErrorMessage(strId, e.describe(context), null);
    } else if (e instanceof OutOfMemoryException) {
      host.showErrorMessage(26, null, e);
    } else {
      String s = LocaleManager.getString2(context, 42);
      host.showErrorDialog(
        s + ": " + uriOrPath, e.describe(context), e);
    }
  }

  /**
   * The callback is stored before any checks, so it is replaced even when the uri is null.
   */
  public void loadUri(final Uri uri, boolean isSandboxedUri, UriCallback callback) {
    this.listener = callback;
    if (uri == null) {
      this.reportError(new FileMissingException(null, null), null);
      return;
    }

    // Scheme and authority both have to match to choose ImageLoadRunnable2 or UriLoadTask; every
    // other uri goes to LoadUriTask along with the sandbox flag.
    if ("create".equals(uri.getScheme()) &&
      "cook.myphoto.editor".equals(uri.getAuthority()))
    {
      TaskDialog task = new TaskDialog(context);
      task.start(new ImageLoadRunnable2(this, uri));
    } else if ("recent".equals(uri.getScheme()) &&
      "cook.myphoto.editor".equals(uri.getAuthority()))
    {
      TaskDialog task = new TaskDialog(context);
      task.start(new UriLoadTask(this, uri));
    } else {
      TaskDialog task = new TaskDialog(context);
      task.start(new LoadUriTask(this, uri, isSandboxedUri));
    }
  }

  /**
   * The uriHandler message is sent only after loadPhoto succeeds, and the callback runs later on
   * the handler, not inside this call.
   */
  void deliverPhoto(PhotoBitmapLoadInfo pbmiInfo, boolean post) {
    try {
      this.getSession().loadPhoto(pbmiInfo, post);
      uriHandler.sendMessage(uriHandler.obtainMessage(0, pbmiInfo.getUri()));
    } catch (ErrnoException2 e) {
      // On failure the callback is never signalled, and the error is reported against the uri
      // string.
      reportError(e, pbmiInfo.getUri().toString());
    }
  }

  /**
   * Index 0 or any other value besides 1 and 2 leaves the saved mode untouched.
   */
  final void selectSamplingMode(int index) {
    if (index == 1) {
      AppSettings.setSamplingMode("BestQuality");
    } else if (index == 2) {
      AppSettings.setSamplingMode("BestResolution");
    }
  }
}
