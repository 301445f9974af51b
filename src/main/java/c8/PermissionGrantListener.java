package c8;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Grant button of the storage permission rationale: closes the dialog and asks again with request
 * code 100, the code of the first request.
 */
public class PermissionGrantListener implements DialogInterface.OnClickListener {
    public Activity activity;

    /** The caller passes itself twice: as the dialog's context and as the asking activity. */
    public PermissionGrantListener(Context context, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }
}
