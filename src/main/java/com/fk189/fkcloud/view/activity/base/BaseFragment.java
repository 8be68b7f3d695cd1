/*
 * Base class for screens run by the Fragmentation library. It adds account checks, session-end
 * dialogs and navigation helpers that go through a MainFragment parent when one exists. checkAuth
 * and checkRole read the user held by the CloudHttpClient singleton. When a check fails, they show
 * an explanation through the host activity's fragment manager and return false, so callers must
 * test the result before continuing. Both login dialogs end the session the same way: they close
 * all registered activities, reset the client, start LoginActivity from the activity captured when
 * the dialog was built, and clear the user.
 */
package com.fk189.fkcloud.view.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment
{
    protected long lastClickTime = 0;

    /**
     * User type 0 needs the personal real-name flag, and every other type needs the company flag.
     * On failure the message depends on the type: 0 gives user_authentication_pass_error, 2 gives
     * business_license_none_sub, and any other type gives business_license_none.
     */
    protected boolean checkAuth()
    {
        UserBridgeModel model = CloudHttpClient.getInstance().getUserModel();
        int mes;

        if (model.getUserType() == 0)
        {
            if (model.getUserRealAuthFlag()) return true;
            mes = R.string.user_authentication_pass_error;
        }
        else
        {
            if (model.getCompanyRealAuthFlag()) return true;

            if (model.getUserType() == 2)
            {
                mes = R.string.business_license_none_sub;
            }
            else
            {
                mes = R.string.business_license_none;
            }
        }
        // getActivity() must return a non-null value here, so this check only works while the
        // fragment is attached.
        ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getString(mes));

        return false;
    }

    /**
     * Follows the same rule as BaseActivity.checkRole, but compares role IDs as text. "0" passes
     * only when it is the whole list, so "3;0" does not pass roleType 5. Numeric forms are not
     * normalised, so "3;07" does not match roleType 7, although the activity's parseInt version
     * would match it.
     */
    protected boolean checkRole(int roleType)
    {
        UserBridgeModel userModel = CloudHttpClient.getInstance().getUserModel();

        if(userModel.getUserType() == 0 || userModel.getUserType() == 1) return true;

        boolean bFind = false;
        String roleIds = CloudHttpClient.getInstance().getUserModel().getRoleID();
        // A null or empty role list leaves bFind false, so the method falls through to the error
        // dialog.
        if(!StringUtils.isNullOrEmpty(roleIds))
        {
            if (roleIds.equals("0"))
            {
                return true;
            }
            String[] roles = roleIds.split(";");

            for (String role : roles)
            {
                if (role.equals("" + roleType))
                {
                    bFind = true;
                    break;
                }
            }
        }

        if(!bFind)
        {
            // The resource name is built from the number, so roleType 2 looks up
            // system_group_tab_role_type2. If that name does not exist, getIdentifier returns 0
            // and getString throws.
            String resName = "system_group_tab_role_type" + roleType;
            int resId = getResources().getIdentifier(resName, "string", getContext().getPackageName());
            String tabRoleName = getString(resId);
            String msg = getString(R.string.system_tab_role_type_error, tabRoleName);

            FragmentManager fm = getActivity().getSupportFragmentManager();
            ActivityUtils.showMessageDialog(fm, msg);

            return false;
        }

        return true;
    }

    //region Dialog
    public void showReturnLoginDialog(String content, int requestCode)
    {
        // The caller may pop this fragment before OK is pressed: the activity is kept for then.
        final Activity activity = getActivity();
        // getString needs the fragment to be attached when this method is called. The dialog
        // itself is shown through getFragmentManager(), the manager this fragment belongs to.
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
                        // The dialog closes first, then all registered activities finish, then the
                        // client is reset. After that, LoginActivity is started from the captured
                        // activity, and finally the user model is cleared.
                        dia.dismiss();
                        ActivityUtils.finishAllActivities();

                        CloudHttpClient.getInstance().resetClient();

                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);

                        CloudHttpClient.getInstance().setUserModel(null);
                    }
                });
            }
        });
        dialog.setShowPosition(0)
                .reshow(getFragmentManager());
    }

    /**
     * Works like showReturnLoginDialog, but uses ConfirmDialog.newInstance with a fixed request
     * code of 1 and no custom OK text.
     */
    public void showLoginDialog(String content)
    {
        final Activity activity = getActivity();
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                1,
                content,
                "");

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
                        dia.dismiss();
                        ActivityUtils.finishAllActivities();

                        CloudHttpClient.getInstance().resetClient();

                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);

                        CloudHttpClient.getInstance().setUserModel(null);
                    }
                });
            }
        });
        dialog.setShowPosition(0)
                .reshow(getFragmentManager());
    }
    //endregion

    //region Fragment start
    protected void startFragmentInParent(SupportFragment fragment)
    {
        // When v() returns a fragment whose parent is a MainFragment, the new screen goes to that
        // parent's showFragment. Otherwise Fragmentation's start pushes it from this fragment.
        SupportFragment current = v();
        if (current.getParentFragment() != null && current.getParentFragment() instanceof MainFragment)
        {
            MainFragment parentFragment = (MainFragment) current.getParentFragment();
            parentFragment.showFragment(fragment);
        }
        else
        {
            start(fragment);
        }
    }

    protected void startFragmentForResult(SupportFragment fragment, int requestCode)
    {
        // Result screens are routed the same way. With a MainFragment parent, the request code
        // goes to switchFragment. Otherwise startForResult returns the result through
        // Fragmentation.
        SupportFragment current = v();
        if (current.getParentFragment() != null && current.getParentFragment() instanceof MainFragment)
        {
            final MainFragment parentFragment = (MainFragment) current.getParentFragment();
            parentFragment.switchFragment(fragment, requestCode);
        }
        else
        {
            startForResult(fragment, requestCode);
        }
    }

    protected void startChildFragmentForResult(SupportFragment parent, SupportFragment fragment, int requestCode)
    {
        // The cast is unchecked: parent must be a MainFragment, or a ClassCastException is thrown.
        MainFragment parentFragment = (MainFragment)parent;
        parentFragment.switchFragment(fragment, requestCode);
    }
    //endregion
}
