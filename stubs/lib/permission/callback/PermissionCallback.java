// Replacement for an unserved permission library: called once every asked permission is granted.
package lib.permission.callback;

public interface PermissionCallback {
    void onGranted();
}
