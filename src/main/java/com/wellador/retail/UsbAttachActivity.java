/*
 * Runs only for a launch caused by a USB device attachment; a null intent or any other action
 * finishes the activity at once. Otherwise it hands a UsbAttachTask, built with a
 * TableOrderManager callback, to the shared AsyncTask thread pool so that work runs off the main
 * thread.
 */
package com.wellador.retail;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.wellador.secure.TableOrderManager;
import com.wellador.secure.UsbAttachTask;

public class UsbAttachActivity extends Activity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launchIntent = getIntent();
        if (launchIntent == null || !UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(launchIntent.getAction())) {
            finish();
            return;
        }
        TableOrderManager printCallback = new TableOrderManager(10, this);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new UsbAttachTask(this, printCallback, 0));
    }
}
