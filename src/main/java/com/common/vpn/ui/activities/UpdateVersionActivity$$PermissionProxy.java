/*
 * Routes MPermissions results for request code 3 to UpdateVersionActivity. A denial calls
 * onStoragePermissionDenied, and a grant calls disconnectVpn, which starts the APK download. A
 * rationale calls intercept, which shows a toast and asks again. Any other code is ignored.
 */
package com.common.vpn.ui.activities;

import com.zhy.m.permission.PermissionProxy;

public class UpdateVersionActivity$$PermissionProxy implements PermissionProxy<UpdateVersionActivity> {


    @Override
    public void denied(UpdateVersionActivity target, int requestCode) {
        switch (requestCode) {
            case 3:
                target.onStoragePermissionDenied();
                break;
        }
    }

    @Override
    public void grant(UpdateVersionActivity target, int requestCode) {
        switch (requestCode) {
            case 3:
                target.disconnectVpn();
                break;
        }
    }

    @Override
    public void rationale(UpdateVersionActivity target, int requestCode) {
        switch (requestCode) {
            case 3:
                target.intercept();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Only code 3 asks for a rationale; every other code returns false.
        switch (requestCode) {
            case 3:
                return true;
        }
        return false;
    }

}
