/*
 * Base activity that asks for permission to write to external storage as soon as it is created,
 * then reacts to the user's answer. onCreate checks the grant and, if it is missing, requests it
 * with request code 0. onRequestPermissionsResult handles only that code: on success it calls the
 * onStoragePermissionGranted hook, and on denial it shows a rationale dialog whose grant button
 * issues the same request again. Subclasses override the hook to start work that needs storage.
 */
package com.dp.ezfolderplayes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private static final String tag = LogUtils.truncateTag("BaseActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasStoragePermission()) {
            LogUtils.logDebug(tag, "Request WRITE_EXTERNAL_STORAGE permission.");
            requestStoragePermission();
        } else {
            LogUtils.logDebug(tag, "We already have WRITE_EXTERNAL_STORAGE permission.");
        }
    }

    /**
     * Codes other than 0 are ignored; an empty grantResults, as when the request is interrupted,
     * counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.logDebug(tag, "WRITE_EXTERNAL_STORAGE permission was granted.");
                    onStoragePermissionGranted();
                } else {
                    LogUtils.logWarning(tag, "WRITE_EXTERNAL_STORAGE permission denied.");
                    // Android returns false here once the user has chosen not to be asked again,
                    // so no dialog appears and the request is not repeated.
                    if (shouldShowStorageRationale()) {
                        showPermissionRationale();
                    }
                }
                break;
            default:
                break;
        }
    }

    protected boolean hasStoragePermission() {
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Empty by default; called only when a grant arrives through the request callback, not when
     * onCreate finds the permission already held.
     */
    @SuppressWarnings("unused")
    protected void onStoragePermissionGranted() {}

    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(BaseActivity.this, permissions, 0);
    }

    private boolean shouldShowStorageRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void showPermissionRationale() {
        // Not cancelable, so the user must pick grant or cancel; cancel just closes it without
        // asking again.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setTitle(R.string.permissions_required)
                .setMessage(R.string.storage_rationale)
                .setPositiveButton(R.string.grant_access, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }
}
