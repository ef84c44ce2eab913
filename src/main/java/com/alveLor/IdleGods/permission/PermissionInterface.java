package com.alveLor.IdleGods.permission;

/**
 * What an activity that asks for permissions through PermissionHelper gives and is told.
 */
public interface PermissionInterface {
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
