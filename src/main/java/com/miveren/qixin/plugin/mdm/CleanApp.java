/*
 * Erases the app's stored data: each shared preferences file is cleared and deleted, then each
 * database the context lists is deleted.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;

import java.io.File;

public class CleanApp {
    private final Context context;

    public CleanApp(Context context) {
        this.context = context;
    }

    public void clean() {
        // listFiles returns null when the directory does not exist, which the null check covers.
        File[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefs != null) {
            for (File f : prefs) {
                // Removes the .xml extension to get the name that getSharedPreferences expects.
                String name = f.getName().replaceFirst("\\.xml$", "");
                // Clearing through the editor also empties the copy held in memory, which deleting
                // the file alone would leave in place.
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                f.delete();
            }
        }
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
    }
}
