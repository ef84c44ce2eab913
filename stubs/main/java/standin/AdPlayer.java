package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Part of the ad network stand-ins (stubs/): "plays" an ad as a dialog. Watch plays it to the end,
 * Close leaves it early.
 */
public class AdPlayer {
    public static void play(Context context, String network, String placement, final Runnable watched, final Runnable closed) {
        new AlertDialog.Builder(context)
                .setTitle(network + " ad")
                .setMessage("Placement " + placement)
                .setCancelable(false)
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        watched.run();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        closed.run();
                    }
                })
                .show();
    }
}
