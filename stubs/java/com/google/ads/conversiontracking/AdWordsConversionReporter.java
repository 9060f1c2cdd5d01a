/*
 * Stand-in for the ad network's conversion reporter, which is not rebuilt here: it has only the
 * member that the app calls, and it writes the conversion to the log instead of reporting it.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        Log.i("AdWordsConversion", conversionId + " " + label + " " + value);
    }
}
