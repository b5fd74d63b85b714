// Stand-in for the Pushe push-notification SDK, whose servers can't be had here: it opens no
// connection and only records that the app started it.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
        Log.i("Pushe", "initialized (stand-in, no connection)");
    }
}
