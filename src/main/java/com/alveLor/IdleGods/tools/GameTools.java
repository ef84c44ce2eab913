/*
 * Opens a URL in whatever app handles a VIEW intent, starting it from the MainActivity instance.
 */
package com.alveLor.IdleGods.tools;

import android.content.Intent;
import android.net.Uri;

import com.alveLor.IdleGods.MainActivity;

public class GameTools {
    /**
     * Opens the URL in the browser.
     */
    public static void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity.getInstance().startActivity(intent);
    }
}
