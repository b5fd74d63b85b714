// Stand-in for the repackaged OneSignal push-notification SDK, which is served nowhere: it opens
// no connection and only records that the app started it.
package patch.com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
            Log.i("OneSignal", "initialized (stand-in, no connection)");
        }
    }
}
