// Stand-in for the old GCM client library's GCMRegistrar, which no registry serves here: only the member the
// app calls. It holds no receiver of its own, so there is nothing to release.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static void onDestroy(Context context) {
    }
}
