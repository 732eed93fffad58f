package app.activity;

import android.content.Context;
import android.graphics.Bitmap;

import cook.myphoto.editor.R;
import app.security.FileUtil;
import app.info.Logger;
import platform.print.PrintDocument;

public class PrintSaveAction extends BitmapSaver {

    public PrintSaveAction(Context c) {
        super(c, 358, R.drawable.save_print);
    }

    @Override
    public void failUnsupported() {
        savePrint();
        startSave();
    }

    private void savePrint() {
        Logger.event(this, "Save.Print");
        Bitmap bitmap = getBitmap();
        // Without a bitmap, error 370 is sent and printing is skipped; startSave is still called
        // afterwards.
        if (bitmap == null) {
            sendError(370, null);
            return;
        }
        String fitMode = (String) getExtras().get("Fit");
        String fileName = FileUtil.stripExtension(getFileName());
        PrintDocument printer = new PrintDocument(getContext());
        // A "Fit" extra equal to "Fit" gives mode 1; any other value, including an absent one,
        // gives 2.
        printer.setFitMode("Fit".equals(fitMode) ? 1 : 2);
        // An empty name left after stripping the extension is replaced by "unknown".
        printer.save(fileName.isEmpty() ? "unknown" : fileName, bitmap);
    }
}
