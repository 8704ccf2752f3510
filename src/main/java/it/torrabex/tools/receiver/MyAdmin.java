/*
 * Device admin receiver that LockScreenReceiver checks before calling lockNow.
 */
package it.torrabex.tools.receiver;

import android.app.admin.DeviceAdminReceiver;

public class MyAdmin extends DeviceAdminReceiver {

}
