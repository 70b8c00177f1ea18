/*
 * Base for the app's screens, giving them a custom title bar, managed alert and confirm dialogs, a
 * shared loading dialog, back-key routing and page tracking. onCreate requests the custom title
 * feature before subclasses call setContentView; setupTitleBar then fills that title and wires its
 * buttons to TitleClickListener. showAlert and showConfirm store the title, message, icon and
 * actions in fields and call showDialog. onCreateDialog builds each dialog once with placeholder
 * text, and onPrepareDialog copies the stored fields in before every display. TBS.Page hears of
 * create, enter, leave and destroy from the matching lifecycle methods, keyed by class name.
 */
package com.taobao.wireless.tbcharge.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

/**
 * Common base activity.
 * 
 */
public abstract class BaseActivity extends Activity {
    
    /**
     * Each activity should return a desired page name like "OrderList", "LoginPage" and so on.
     * 
     * Used by TBS.Page.
     */
    public abstract String getPageName();
    
    // ---------------
    // Title Bar
    // ---------------
    
    public final void setTitleButtonVisible(int which, boolean visible) {
        Button button;
        // A value of 1 picks the left button; any other value picks the right one.
        if (which == 1) {
            button = (Button) this.findViewById(R.id.title_event_left);
        } else {
            button = (Button) this.findViewById(R.id.title_event_right);
        }
        
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Called when the title button is clicked.
     */
    protected void onTitleButtonClick(View view) {
        // do nothing
    }
    
    // ------------------
    // Alert Dialog.
    // ------------------
    
    private CharSequence dialogTitle = "";
    /**
     * These fields carry a dialog's content from showAlert or showConfirm to onPrepareDialog,
     * because a managed dialog is built only once per id.
     */
    private CharSequence dialogMessage = "";
    /**
     * -1 means no icon; onPrepareDialog clears the icon in that case.
     */
    private int dialogIcon = -1;
    
    /**
     * showConfirm resets negativeAction to null, while showAlertWithAction leaves it as it was.
     */
    Runnable positiveAction = null;
    Runnable negativeAction = null;
    
    /**
     * Ids passed to showDialog; they key both onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_ALERT = 2201;
    private static final int DIALOG_CONFIRM = 2202;
    
    public final void showAlert(CharSequence message) {
        this.showAlertWithAction(message, null);
    }
    
    public final void showAlertWithAction(CharSequence message, Runnable action) {
        // A finishing activity gets no dialog, so a late callback after the user has left does not
        // try to show one.
        if (this.isFinishing()) {
            return;
        }
        
        this.dialogTitle = "提示";
        this.dialogMessage = message;
        this.dialogIcon = -1;
        this.positiveAction = action;
        
        showDialog(DIALOG_ALERT);
    }
    
    /**
     * Attached to the loading dialog, which is cancelable, so cancelling that dialog reaches this
     * listener.
     */
    private DialogInterface.OnCancelListener cancelListener = new BaseActivityCancelListener(this);
    
    /**
     * Default back handling. Both the back key and the left title button end up here, and
     * subclasses override it.
     */
    public void onBack() {
        finish();
    }
    
    public final void showConfirm(CharSequence message, Runnable retry) {
        if (this.isFinishing()) {
            return;
        }
        
        this.dialogTitle = "提示";
        this.dialogMessage = message;
        this.dialogIcon = -1;
        this.positiveAction = retry;
        this.negativeAction = null;
        
        showDialog(DIALOG_CONFIRM);
    }
    
    // --------------------
    // Initialization.
    // --------------------
    
    public final void setupTitleBar(String title) {
        // Works only because onCreate requested FEATURE_CUSTOM_TITLE, so call it after
        // super.onCreate and after the content is set.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title);
        
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setBackgroundResource(R.drawable.title_sub_shadow_bg);
        // Adds a shadow strip over the content; each call adds another one.
        addContentView(imageView, lp);
        
        TitleClickListener listener = new TitleClickListener(this);
        
        Button btnLeft = (Button) findViewById(R.id.title_event_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(listener);
        
        Button btnRight = (Button) findViewById(R.id.title_event_right);
        // The right button gets the listener but keeps the visibility set by its layout;
        // setTitleButtonVisible changes it.
        btnRight.setOnClickListener(listener);
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    protected void onLeave() {
        // do nothing
    }
    
    protected final void goBack() {
        this.onBack();
    }
    
    // -----------------------------
    // Loading
    // -----------------------------
    
    private LoadingDialog loadingDialog;
    
    public final void showLoading() {
        if (this.isFinishing()) {
            return;
        }
        
        // Built lazily and reused while it exists; hideLoading and onStop drop it, so the next
        // call builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setHint(this.getString(R.string.pdialog_hint1));
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(cancelListener);
        }
        
        // Calling this twice in a row shows the dialog only once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        loadingDialog = null;
    }
    
    // -----------------------------------
    // Life Cycle Method.
    // -----------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView in a subclass, which is why subclasses call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // getPageName is abstract and is called here, before a subclass's own onCreate body runs,
        // so it must not depend on fields set there.
        TBS.Page.create(getClass().getName(), this.getPageName());
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ALERT:
                // The message is an empty placeholder that onPrepareDialog fills each time.
                // Because the dialog is not cancelable, the user must press its button.
                dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("").setIcon(null).setPositiveButton(R.string.alert_dialog_ok, new BaseActivityConfirmListener(this))
                        .setCancelable(false).create();
                break;
            
            case DIALOG_CONFIRM:
                dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("").setIcon(null).setPositiveButton(R.string.retry, new BaseActivityDismissListener(this))
                        .setNegativeButton(R.string.back, new BaseActivityFallbackListener(this)).setCancelable(false).create();
                break;
            
            default:
                dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TBS.Page.destroy(getClass().getName());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        
        switch (keyCode) {
        // capture BACK button click.
            case KeyEvent.KEYCODE_BACK: {
                // The back key is always consumed here, so super.onKeyDown never sees it; other
                // keys fall through to it.
                onBack();
                handled = true;
            }
                break;
        
        }
        
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    @Override
    protected void onPause() {
        TBS.Page.leave(getClass().getName());
        super.onPause();
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_ALERT:
            case DIALOG_CONFIRM:
                // Runs before every showDialog, so each display reflects the fields stored most
                // recently.
                dialog.setTitle(this.dialogTitle);
                ((AlertDialog) dialog).setMessage(this.dialogMessage);
                if (this.dialogIcon == -1)
                    ((AlertDialog) dialog).setIcon(null);
                else
                    ((AlertDialog) dialog).setIcon(this.dialogIcon);
                break;
            
            default:
                super.onPrepareDialog(id, dialog);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TBS.Page.enter(getClass().getName());
    }
    
    @Override
    protected void onStop() {
        // Dismisses the loading dialog when the activity stops and clears the field, as
        // hideLoading does, so showLoading later builds a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        
        loadingDialog = null;
        super.onStop();
    }
    
}
