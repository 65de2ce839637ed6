/*
 * Builds the app's about dialog: an AlertDialog titled with the app name plus "v" and the
 * installed versionName, showing a message whose links become clickable once the dialog starts.
 * The OK button only closes the dialog. The second button opens a web address through an
 * ACTION_VIEW intent.
 */
package com.dp.ezfolderplayes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        // The message view is looked up here, after onCreateDialog has built the dialog, because
        // android.R.id.message belongs to the AlertDialog's own layout.
        super.onStart();
        // Make links in the text clickable
        ((TextView) getDialog().findViewById(android.R.id.message)).
                setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException  e) {
            // Do nothing here as the packageInfo will be null
        }

        // If the package lookup failed, the title is just the app name followed by a space.
        String versionInfoText = "";
        if (packageInfo != null) {
            versionInfoText = "v" + packageInfo.versionName;
        }
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name) + " " + versionInfoText)
                .setMessage(R.string.about_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setNegativeButton(R.string.more_apps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the URI to ACTION_VIEW, so the system chooses the app that opens
                        // it.
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                        startActivity(intent);
                    }
                })
                .create();
    }
}
