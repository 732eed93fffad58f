/*
 * Holds a picked Uri. setValue and setUri both assign the same field without any check, getValue
 * and getUri both read it, and reset goes back to the constructor's Uri, which may be null.
 */
package core.filter.param;

import android.net.Uri;

/**
 * An image or file picked by the user.
 */
public class UriParameter extends FilterParameter {
    private final Uri defaultUri;
    private Uri uri;

    public UriParameter(String name, String label, Uri uri) {
        super(name, label);
        this.defaultUri = uri;
        this.uri = uri;
    }

    @Override
    public Uri getValue() {
        return uri;
    }

    public void setValue(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void reset() {
        uri = defaultUri;
    }
}
