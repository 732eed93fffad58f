/*
 * Collects the result of a permission request, marks each required permission that was granted,
 * and tells the StorageHelper callback whether every one is now held.
 */
package app.activity;

final class PermissionResultListener implements BaseActivity.PermissionCallback {
    final String[] permissions;
    /**
     * found is parallel to permissions and comes from the caller, so an entry already true stays
     * true.
     */
    final boolean[] found;
    final StorageHelper.PermissionCallback callback;

    PermissionResultListener(final String[] required, final boolean[] success,
            final StorageHelper.PermissionCallback permissionCallback) {
        this.permissions = required;
        this.found = success;
        this.callback = permissionCallback;
    }

    @Override
    public void onPermissionsResult(final String[] granted) {
        // Each granted name marks at most one slot, the first match, and unknown names are
        // skipped; with required [A, B] and granted [B], found becomes [false, true].
        for (final String entry : granted) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(entry)) {
                    found[i] = true;
                    break;
                }
            }
        }
        // Verify.
        boolean ok = true;
        // ok is false if any slot is still false; an empty found array leaves ok true.
        for (final boolean b : found) {
            if (!b) {
                ok = false;
                break;
            }
        }
        // The callback may be null; its exceptions are only printed.
        if (callback != null) {
            try {
                callback.onResult(ok);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
