/*
 * Host stand-in: Robolectric's activity shadow calls onPrepareDialog only when a managed dialog is
 * first created; a device calls it on every showDialog, so a reused dialog gets its new text.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Activity.class)
public class DeviceActivityShadow extends ShadowActivity {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Dialog shown = getDialogById(id);
		// Only a dialog that already exists is prepared here; super creates and prepares a new
		// one.
		if (shown != null) {
			ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
					ClassParameter.from(Dialog.class, shown), ClassParameter.from(Bundle.class, args));
		}
		return super.showDialog(id, args);
	}
}
