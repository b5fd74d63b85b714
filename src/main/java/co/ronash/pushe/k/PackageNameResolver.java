/*
 * Returns a fixed package name only when the app's signing-certificate hash equals one expected
 * value. Any other value kills the process, including the initial zero left by a failed lookup.
 */
package co.ronash.pushe.k;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageNameResolver {
    public static String getPackageName(Context context) {
        int signCharArrayHashCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Each pass overwrites the hash, so only the last signature in the array is compared
            // below.
            for (Signature signature : signatures) {
                signCharArrayHashCode = signature.hashCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        String packageName = "pushe";
        if (signCharArrayHashCode == -197394256) {
            packageName = "ir.rayanteam.tagheerchehre";
        } else {
            // Process.killProcess ends the current process; System.exit follows it in case
            // execution continues.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        return packageName;
    }
}
