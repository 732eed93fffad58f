package platform.print;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.print.PrintHelper;

/**
 * Hands a bitmap to the system print framework as one page. Fit mode 1 fits the whole bitmap on
 * the page, 2 fills the page.
 */
public class PrintDocument {
    private final PrintHelper helper;

    public PrintDocument(Context context) {
        this.helper = new PrintHelper(context);
    }

    public void setFitMode(int mode) {
        this.helper.setScaleMode(mode == 1 ? PrintHelper.SCALE_MODE_FIT : PrintHelper.SCALE_MODE_FILL);
    }

    public void save(String jobName, Bitmap bitmap) {
        this.helper.printBitmap(jobName, bitmap);
    }
}
