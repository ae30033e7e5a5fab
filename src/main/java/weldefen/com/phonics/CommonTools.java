/*
 * Shows an about dialog whose title is the app name and whose message is built from the package's
 * version name. The version name is read from the package manager each time the dialog is opened.
 */
package weldefen.com.phonics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class CommonTools {

    /**
     * Shows the about dialog: the app's name and its version name.
     */
    public static void about(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package should always be found, so the checked lookup failure
            // is rethrown unchecked and callers need not handle it.
            throw new IllegalStateException(e);
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.about_version, versionName))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
