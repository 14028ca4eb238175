/*
 * Stand-in for the TopSnackbar library's R class (com.androidadvance.topsnackbar), which no
 * registry here serves, with only the id the app looks up.
 */
package com.androidadvance.topsnackbar;

/**
 * The ids TSnackbar gives its views. snackbar_text is the id the served material library
 * declares under the same name, so it equals the app's own R.id.snackbar_text as well: callers
 * look the text up with either one.
 */
public final class R {

    /**
     * The view ids.
     */
    public static final class id {
        public static int snackbar_text = com.google.android.material.R.id.snackbar_text;
    }
}
