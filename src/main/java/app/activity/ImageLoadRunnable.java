/*
 * Loads an image Uri into an ImageItem and, on success, posts ResetImageRunnable to the panel.
 * Each failure type is reported through the ObjectPanel's showErrorMessage with its own message
 * code.
 */
package app.activity;

import android.net.Uri;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.shape.ImageItem;

class ImageLoadRunnable
implements Runnable {
    final Uri uri;
    final ObjectPanel host;
    final ImageItem loader;
    final AlphaAdjustPanel view;

    ImageLoadRunnable(ObjectPanel objectPanel, AlphaAdjustPanel alphaAdjustPanel, ImageItem imageItem, Uri uri) {
        this.host = objectPanel;
        this.view = alphaAdjustPanel;
        this.loader = imageItem;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Drawing is paused while the image loads and resumed afterwards, whether loading
        // succeeded or ended in an ErrnoException2.
        this.view.setOnDrawEnabled(false);
        try {
            this.loader.setImageUri(this.uri);
            // Posting hands ResetImageRunnable to the view's message queue; it is reached only
            // when setImageUri returned without throwing.
            this.view.post(new ResetImageRunnable(this));
        }
        catch (FileMissingException fileMissingException) {
            this.host.showErrorMessage(22, null, null);
        }
        catch (FileDecodeException fileDecodeException) {
            this.host.showErrorMessage(23, null, null);
        }
        catch (OutOfMemoryException outOfMemoryException) {
            // Only the out-of-memory and ErrnoException2 cases pass the exception on to
            // showErrorMessage; the missing-file and decode cases pass null.
            this.host.showErrorMessage(26, null, outOfMemoryException);
        }
        catch (ErrnoException2 appException) {
            this.host.showErrorMessage(42, null, appException);
        }
        this.view.setOnDrawEnabled(true);
    }
}
