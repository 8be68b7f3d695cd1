/*
 * Base activity that screens in this hierarchy extend to join one shared activity list and one
 * session-ending flow. Each instance registers with ActivityUtils in onCreate and unregisters in
 * onDestroy, so ActivityUtils.finishAllActivities can close every live screen at once. The base
 * context is passed through LanguageManager before it is attached. The input and role checks
 * report problems through ActivityUtils' message dialog. showReturnLoginDialog uses the shared
 * list: its OK button finishes every registered activity, resets the CloudHttpClient singleton,
 * opens LoginActivity and clears the stored user.
 */
package com.fk189.fkcloud.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity
{
    /**
     * Runs once when the class loads, before any subclass inflates a layout, so AppCompat widgets
     * can use vector drawables referenced from resources.
     */
    static
    {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    //region 帮助方法
    protected boolean checkNotEmpty(EditText editText, String s, String message)
    {
        // Returns true when s has content. Otherwise it focuses editText, shows message and
        // returns false, so callers can chain checks and stop at the first empty field.
        boolean result = true;
        if(StringUtils.isNullOrEmpty(s))
        {
            // requestFocus has no effect on a view that is not focusable, so both focusable flags
            // are set before focus is requested.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();

            showMessage(message);
            result = false;
        }
        return result;
    }

    /**
     * User types 0 and 1 always pass. Other users pass when a segment of their semicolon-separated
     * role list equals 0 or roleType: "3;7" passes for roleType 7 but not for 5. On failure it
     * shows an error naming the tab and returns false.
     */
    protected boolean checkRole(int roleType)
    {
        UserBridgeModel userModel = CloudHttpClient.getInstance().getUserModel();

        if(userModel.getUserType() == 0 || userModel.getUserType() == 1) return true;

        String roleIds = CloudHttpClient.getInstance().getUserModel().getRoleID();
        // A null role list counts as empty, and empty segments such as the gap in "3;;7" are
        // skipped. A segment that is not an integer makes Integer.parseInt throw
        // NumberFormatException, and this method does not catch it.
        for(String roleId : (roleIds == null ? "" : roleIds).split(";"))
        {
            if(StringUtils.isNullOrEmpty(roleId)) continue;
            if(Integer.parseInt(roleId) == 0) return true;
            if(Integer.parseInt(roleId) == roleType) return true;
        }

        // The tab name comes from a resource name built at run time, so roleType 7 looks up
        // system_group_tab_role_type7. getIdentifier returns 0 when no such string exists, and
        // getString(0) then throws Resources.NotFoundException.
        String resName = "system_group_tab_role_type" + roleType;
        int resId = getResources().getIdentifier(resName, "string", getPackageName());
        String tabRoleName = getString(resId);
        String msg = getString(R.string.system_tab_role_type_error, tabRoleName);

        FragmentManager fm = getSupportFragmentManager();
        ActivityUtils.showMessageDialog(fm, msg);

        return false;
    }
    //endregion

    //region Message Dialog
    public void showReturnLoginDialog(String content, int requestCode)
    {
        // content and requestCode are passed to ConfirmDialog unchanged, and the OK button text
        // comes from message_return_login_error.
        ConfirmDialog dialog = ConfirmDialog.newInstanceWithOkText(
                requestCode,
                content,
                "",
                getString(R.string.message_return_login_error));

        dialog.setListener(new ViewConvertListener()
        {
            @Override
            public void convert(ViewHolder holder, final BaseDialogFragment dia)
            {
                holder.setOnClickListener(R.id.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Order matters here. The dialog closes first, then every registered
                        // activity is finished, and only then is LoginActivity started, so the new
                        // login screen is not closed by that call. The client is reset before the
                        // user model is cleared.
                        dia.dismiss();
                        ActivityUtils.finishAllActivities();

                        CloudHttpClient.getInstance().resetClient();

                        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(intent);

                        CloudHttpClient.getInstance().setUserModel(null);
                    }
                });
            }
        });
        dialog.setShowPosition(0)
                .reshow(getSupportFragmentManager());
    }

    /**
     * UriBaseActivity also falls back to this dialog whenever its loading dialog has not been
     * created.
     */
    protected void showMessage(String message)
    {
        ActivityUtils.showMessageDialog(getSupportFragmentManager(), message);
    }
    //endregion Message Dialog

    //region 系统方法
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The context must be wrapped before super.attachBaseContext, because a context can be
        // attached only once. When the language manager is disabled, the original context is
        // attached unchanged.
        if(LanguageManager.getInstance().isEnabled())
        {
            newBase = LanguageManager.getInstance().wrapContext(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate and is paired with removal in onDestroy, so
        // ActivityUtils' list holds only activities that have not yet been destroyed.
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }
    //endregion
}
