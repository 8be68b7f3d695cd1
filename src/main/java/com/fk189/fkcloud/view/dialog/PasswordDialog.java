/*
 * Asks for a password in a dialog that extends GenericDialog but swaps in its own layout with a
 * message, a sub-message, a password field and OK and Cancel buttons. Clicks on those two buttons
 * come to onClick here, which hands the dialog to the OK or Cancel listener. The caller supplies
 * those listeners and decides what follows, while checkPassword tests the typed text. The Back key
 * reaches only the optional BackListener.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fk189.fkcloud.R;

public class PasswordDialog extends GenericDialog implements View.OnClickListener
{
    public interface BackListener {
         void onBack();       
    }
    
    private TextView subMessageView;
    private EditText passwordEdit;
    private TextView cancelButton;
    private TextView okButton;
    private String message;
    private final String subMessage;   
    private BackListener backListener;
    private TextView messageText2;
    private DialogInterface.OnClickListener okListener;
    private DialogInterface.OnClickListener cancelListener;
    private GenericDialog dialog2;

    /**
     * The title argument becomes the main message text. initViews runs after super, so the base
     * layout set there is replaced.
     */
    public PasswordDialog (Context context,String title,String subMessage) {
        super(context);
        this.message = title;
        this.subMessage=subMessage;
        dialog2=new GenericDialog(context);
        initViews();      
    }

    private void initViews() {      
        // After this content view is set, the lookups below search the new layout. The message
        // view is found again by the same id the base class used.
        setContentView(R.layout.password);
        subMessageView = (TextView) findViewById(R.id.dialog_sub_message);
        subMessageView.setText(subMessage);
        messageText2 = (TextView) findViewById(R.id.dialog_generic_htv_message);
        messageText2.setText(message);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    // accepts any of the built-in passwords
    public boolean checkPassword(){
        // Re-reads the field for each comparison and needs an exact match. The text is not
        // trimmed, so surrounding spaces make the check fail.
        if (passwordEdit.getText().toString().equals("<PASSWORD_1>")||
                passwordEdit.getText().toString().equals("<PASSWORD_2>")||
                passwordEdit.getText().toString().equals("<PASSWORD_3>")||
                passwordEdit.getText().toString().equals("<PASSWORD_4>")||
                passwordEdit.getText().toString().equals("<PASSWORD_5>")||
                passwordEdit.getText().toString().equals("<PASSWORD_6>")||
                passwordEdit.getText().toString().equals("<PASSWORD_7>"))
        {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void dismiss() {
        // Dismissing only while showing lets handlers call dismiss more than once without reaching
        // super.dismiss again.
        if(isShowing()) {
            super.dismiss();
        }
    }
    
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }
    
    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    
    public void setOkListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    /**
     * Left empty, so the default Back handling, which would cancel the dialog, does not run.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel :
                // Cancel reaches its listener only while the dialog is showing, and OK reaches its
                // listener whenever one is set. Both pass 1 as the which value.
                if(isShowing() && cancelListener!=null) {
                    cancelListener.onClick(this,1);

                }
                break;
            case R.id.btn_ok :
                if(okListener!=null){
                    okListener.onClick(this,1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK
            && backListener != null ) {
            // The listener runs before the default key handling. That handling ends in the empty
            // onBackPressed, so Back leaves the dialog open unless the listener closes it.
            backListener.onBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
