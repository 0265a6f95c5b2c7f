// Replacement for an unserved base-activity library: asks for runtime permissions.
package app.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import lib.permission.PermissionHelper;
import lib.permission.callback.PermissionCallback;

public class CompatBaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST = 0x7e;
    private PermissionCallback permissionCallback;
    private int permissionTip;

    /** Calls back once all the permissions are granted; shows the tip when some are refused. */
    public void requestPermission(PermissionCallback callback, int tipRes, String... permissions) {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        permissionTip = tipRes;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onGranted();
        } else {
            Toast.makeText(this, permissionTip, Toast.LENGTH_LONG).show();
        }
        permissionCallback = null;
    }
}
