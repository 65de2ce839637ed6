/*
 * Robolectric tests of two MainActivity flows. The first is the About dialog: its title, and its
 * negative button, which starts a VIEW intent. The second is the storage permission path: a denial
 * with the rationale flag set shows a rationale dialog, its positive button asks again, and a
 * later grant fills the folder list. Each test first reloads the media data and permissions
 * through Host.setUp.
 */
package com.dp.ezfolderplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndPermissionTest {

    @Test
    public void aboutShowsTheNameAndVersionAndOpensMoreApps() throws Exception {
        Host.setUp("stubs/media.tsv");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        // Idling the main looper lets the dialog posted by the menu click appear before it is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Folder Music Player v1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storageIsAskedAtStartAgainAfterTheRationaleAndTheGrantLoadsTheMusic() throws Exception {
        Host.setUp("stubs/media.tsv");
        // Host.setUp grants storage, so it is taken back here before the activity starts, which
        // makes the activity ask at start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without the permission nothing is loaded, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        final android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first request object is kept so the check below can tell a fresh request from the
        // same one.
        final Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());

        // Both the shadow's grant and the result callback are needed: the callback reports the
        // grant, and the granted permission lets the load go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage[0]);
        activity.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // The four rows are the same folders and song that MainActivityTest expects at start:
        // Classical, Jazz, Rock and Intro.
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
