/*
 * Test host gap, not project code: stands in for the system print service behind
 * android.print.PrintManager, which Robolectric 4.18.1 does not serve (without the printing feature
 * print() returns null and hands the job to no one). This shadow (registered in
 * src/test/resources/robolectric.properties) keeps the job name and document adapter that the app
 * hands to the system, so a test can check the job. The adapter's onWrite can't run under the host:
 * Robolectric serves no PdfDocument natives.
 */
package print;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PrintManager.class)
public class ShadowPrintManager {
    private String jobName;
    private PrintDocumentAdapter adapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        this.jobName = printJobName;
        this.adapter = documentAdapter;
        return null;
    }

    public String getJobName() {
        return this.jobName;
    }

    public PrintDocumentAdapter getAdapter() {
        return this.adapter;
    }
}
