/*
 * Shows a form for adding a new company sub-user or editing an existing one, and posts the result
 * as JSON to the cloud service. The isAddUser argument picks the mode. onCreateView binds the
 * views, wires the listeners, reads the arguments and fills the form. The OK button then runs
 * validateForm, a confirm dialog and submitForm, which builds the user model and passes task 0
 * (add) or 1 (update) to runTaskOrDefer. onTaskResult starts the matching OkHttp call, whose
 * callback posts message 29 or 32 to the handler, and onMessageReceived returns the UserResult and
 * pops the screen. The roleIds string, kept in step with the role checkboxes by the click
 * listeners, decides which roles are sent.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.CompanyUserModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.response.GroupResult;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.userMng.UserBaseActivity2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Must be created through newInstance, because onCreateView reads every setting from the arguments
 * Bundle. The class is itself the click listener for the back, OK and group views; every role row
 * and role checkbox gets its own anonymous listener in setListeners.
 */
public class EditCompanyUserFragment extends UserBaseActivity2 implements OnClickListener
{
    private ImageView backButton;
    private TextView titleView;
    private TextView okButton;

    private EditText nameEdit;
    private EditText passwordEdit;
    private EditText passwordSecondEdit;
    private EditText phoneEdit;

    /**
     * The password rows are shown only in add mode; in edit mode they stay hidden and submitForm
     * never sets a password on the edited model.
     */
    private LinearLayout passwordLayout;
    private LinearLayout passwordSecondLayout;
    /**
     * Hidden in add mode, so a new user is always submitted with the default groupId taken from
     * the arguments; in edit mode it opens the group picker.
     */
    private LinearLayout groupEditLayout;
    private LinearLayout roleIdEditLayout;
    /**
     * Each numbered row layout pairs with the checkbox of the same number below. Rows 0 and 00 are
     * the two exclusive top-level choices; the other numbers are role ids added to or removed from
     * roleIds.
     */
    private LinearLayout roleType0Layout;
    private LinearLayout roleType00Layout;
    private LinearLayout roleType2Layout;
    private LinearLayout roleType3Layout;
    private LinearLayout roleType4Layout;
    private LinearLayout roleType6Layout;
    private LinearLayout roleType7Layout;
    private LinearLayout roleType11Layout;
    private LinearLayout roleType12Layout;
    /**
     * Visible only while role 0 is selected, both after a click on the 0 row or checkbox and after
     * applyRoleIds meets a "0".
     */
    private LinearLayout userRoleTypeLayout;
    private TextView groupNameView;
    private CheckBox roleType0CheckBox;
    private CheckBox roleType00CheckBox;
    private CheckBox roleType2CheckBox;
    private CheckBox roleType3CheckBox;
    private CheckBox roleType4CheckBox;
    private CheckBox roleType6CheckBox;
    private CheckBox roleType7CheckBox;
    private CheckBox roleType11CheckBox;
    private CheckBox roleType12CheckBox;

    /**
     * Group the user is submitted with. It starts from the arguments, is replaced by the matching
     * group in edit mode, and is replaced again by each pick from the group dialog.
     */
    private String groupId = "";
    // 角色ID列表，每项以分号结尾，例如 "2;3;"
    private String roleIds = "";

    /**
     * Supplies group names for fillForm and the group dialog, and the user list that submitForm
     * scans for another role-0 user. The empty instance created here is replaced in onCreateView.
     */
    private GroupResult groupResult = new GroupResult();
    /**
     * User being edited; in edit mode submitForm overwrites its name, phone, group and role and
     * sends this same object.
     */
    private CompanyUserModel companyUserModel = new CompanyUserModel();
    /**
     * Rebuilt from the form on every add submission, so nothing from an earlier attempt carries
     * over; onTaskResult sends it for task 0.
     */
    private CompanyUserModel newUserModel = new CompanyUserModel();
    /**
     * Created on the first group-row click and reused afterwards.
     */
    private GroupSelectDialog groupDialog = null;

    /**
     * Replaced in onCreateView by the isAddUser argument; every branch between add and edit
     * behaviour reads it.
     */
    private boolean addMode = true;

    // 校验输入内容
    private boolean validateForm()
    {
        // Checks run in screen order and stop at the first failure, which focuses the field and
        // shows one alert. For example, a blank name reports username_hint before the password or
        // phone is looked at.
        String name = nameEdit.getText().toString();
        if (!validateNotBlank(nameEdit, name, getString(R.string.username_hint)))
        {
            return false;
        }
        if (!validateNameLength(nameEdit, name, getString(R.string.user_name_error)))
        {
            return false;
        }
        // Password checks run only when adding, since the password rows are hidden when editing.
        if (addMode)
        {
            String password = passwordEdit.getText().toString();
            String passwordSecond = passwordSecondEdit.getText().toString();
            if (!validateNotBlank(passwordEdit, password, getString(R.string.login_error_00010)))
            {
                return false;
            }
            if (!validatePassword(passwordEdit, password))
            {
                return false;
            }
            if (!validateNotBlank(passwordSecondEdit, passwordSecond, getString(R.string.password_hint_second)))
            {
                return false;
            }
            // Both entries have already passed the blank check, so an exact string comparison is
            // enough here; any difference blocks the submit.
            if (!password.equals(passwordSecond))
            {
                passwordSecondEdit.setFocusable(true);
                passwordSecondEdit.setFocusableInTouchMode(true);
                passwordSecondEdit.requestFocus();
                passwordSecondEdit.requestFocusFromTouch();
                showAlert(getString(R.string.password_second_not_same));
                return false;
            }
        }

        // roleIds becomes empty when every numbered role is unchecked, for example "2;" after
        // unchecking 2. This check also guarantees that submitForm's trailing-semicolon strip has
        // a character to remove.
        if (roleIds.length() == 0)
        {
            showAlert(getString(R.string.system_group_tab_role_id_error));
            return false;
        }
        // The phone is trimmed for these checks, so a value of spaces alone counts as blank.
        String phone = phoneEdit.getText().toString().trim();
        if (!validateNotBlank(phoneEdit, phone, getString(R.string.register_phone_null)))
        {
            return false;
        }
        return validatePhoneLength(phoneEdit, phone);
    }

    /**
     * Fails only above 128 characters; a name of exactly 128 passes.
     */
    private boolean validateNameLength(EditText editText, String value, String message)
    {
        if (value.length() > 128)
        {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();
            showAlert(message);
            return false;
        }
        return true;
    }

    private void bindViews(View view)
    {
        // Must run before setListeners and fillForm, which both dereference these fields.
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.title);
        okButton = view.findViewById(R.id.ok);
        nameEdit = view.findViewById(R.id.et_name);
        passwordEdit = view.findViewById(R.id.et_password);
        passwordSecondEdit = view.findViewById(R.id.et_password_second);
        phoneEdit = view.findViewById(R.id.et_phone);

        groupEditLayout = view.findViewById(R.id.group_edit_view);
        groupNameView = view.findViewById(R.id.et_group);
        passwordLayout = view.findViewById(R.id.et_password_layout);
        passwordSecondLayout = view.findViewById(R.id.et_password_second_layout);

        userRoleTypeLayout = view.findViewById(R.id.user_role_type);
        roleIdEditLayout = view.findViewById(R.id.role_id_edit_view);

        roleType0Layout = view.findViewById(R.id.role_type_0);
        roleType00Layout = view.findViewById(R.id.role_type_00);
        roleType2Layout = view.findViewById(R.id.role_type_2);
        roleType3Layout = view.findViewById(R.id.role_type_3);
        roleType4Layout = view.findViewById(R.id.role_type_4);
        roleType6Layout = view.findViewById(R.id.role_type_6);
        roleType7Layout = view.findViewById(R.id.role_type_7);
        roleType11Layout = view.findViewById(R.id.role_type_11);
        roleType12Layout = view.findViewById(R.id.role_type_12);

        roleType0CheckBox = view.findViewById(R.id.role_type_0_button);
        roleType00CheckBox = view.findViewById(R.id.role_type_00_button);
        roleType2CheckBox = view.findViewById(R.id.role_type_2_button);
        roleType3CheckBox = view.findViewById(R.id.role_type_3_button);
        roleType4CheckBox = view.findViewById(R.id.role_type_4_button);
        roleType6CheckBox = view.findViewById(R.id.role_type_6_button);
        roleType7CheckBox = view.findViewById(R.id.role_type_7_button);
        roleType11CheckBox = view.findViewById(R.id.role_type_11_button);
        roleType12CheckBox = view.findViewById(R.id.role_type_12_button);
    }

    private void fillForm()
    {
        // In add mode no existing user data is loaded, so the form starts empty except for the
        // default role.
        if (addMode)
        {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordSecondLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.system_group_add_user));
            // With the group row hidden, groupId keeps the default group id from the arguments.
            groupEditLayout.setVisibility(View.GONE);

            // New users start with role list "2;", with 00 and role 2 checked, the same state that
            // clicking the 00 row produces.
            roleIds = "2;";
            roleType00CheckBox.setChecked(true);
            roleType2CheckBox.setChecked(true);
            userRoleTypeLayout.setVisibility(View.GONE);
        }
        else
        {
            passwordLayout.setVisibility(View.GONE);
            passwordSecondLayout.setVisibility(View.GONE);
            nameEdit.setText(companyUserModel.getSubUserName());
            phoneEdit.setText(companyUserModel.getPhone());
            titleView.setText(getString(R.string.system_group_edit_user));

            // Looks up the name of the user's group. If no group matches, the label stays empty
            // and groupId keeps the value from the arguments.
            for (GroupModel groupModel : groupResult.getGroupList())
            {
                if (companyUserModel.getGroupID().equals(groupModel.getGroupID()))
                {
                    groupNameView.setText(groupModel.getGroupName());
                    groupId = groupModel.getGroupID();
                    break;
                }
            }
            // A stored role string such as "2;3" gets a trailing ";" and becomes "2;3;", the
            // format that updateRoleIds builds on.
            roleIds = companyUserModel.getRoleID() + ";";
            applyRoleIds(roleIds);
        }
        okButton.setText(getString(R.string.displays_title_Ok));
    }

    public static EditCompanyUserFragment newInstance(GroupResult groupResult, CompanyUserModel model, boolean isAddUser,
                                                      String defaultGroupId)
    {
        // Each key here is read back under the same name in onCreateView; both models are passed
        // as Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupResult", groupResult);
        bundle.putSerializable("companyUserModel", model);
        bundle.putBoolean("isAddUser", isAddUser);
        bundle.putString("groupId", defaultGroupId);
        EditCompanyUserFragment fragment = new EditCompanyUserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returning true consumes the back press. The form is left only when the cancel dialog's OK is
     * pressed.
     */
    @Override
    public boolean onBackPressed()
    {
        showCancelDialog();
        return true;
    }

    // 显示取消对话框
    private void showCancelDialog()
    {
        // Only the dialog's ok view is wired here. It dismisses the dialog and pops this fragment,
        // discarding unsaved edits.
        ConfirmDialog.newInstance(1,
                getString(R.string.message_cancel),
                "")
                .setListener(new ViewConvertListener()
                {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialog)
                    {
                        holder.setOnClickListener(R.id.ok, new OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                                pop();
                            }
                        });
                    }
                })
                .setShowPosition(0)
                .reshow(getFragmentManager());
    }

    // 提交用户信息
    private void submitForm()
    {
        //同一分组已有企业管理员时，需确认将其改为普通权限
        if (roleIds.equals("0;"))
        {
            // The scan runs only when role 0 alone is chosen. It stops at the first user in the
            // same group who already has role "0".
            for (final CompanyUserModel subUserModel : groupResult.getUserList())
            {
                // && binds tighter than ||, so this reads as (edit mode and not the edited user
                // itself) or add mode. Adding therefore matches any role-0 user of the group, and
                // editing skips the user being edited.
                if (subUserModel.getGroupID().equals(groupId) && subUserModel.getRoleID().equals("0") &&
                        (!addMode && !subUserModel.getSubUserID().equals(companyUserModel.getSubUserID()) || addMode))
                {
                    // On this path submission waits for the dialog, and the message names the
                    // conflicting user. On OK, that user's list entry is set to role "2" and the
                    // form is sent with role "0", without a trailing semicolon.
                    ConfirmDialog.newInstance(1,
                            getString(R.string.system_group_tab_role_only_admin, subUserModel.getSubUserName()),
                            "")
                            .setListener(new ViewConvertListener()
                            {
                                @Override
                                public void convert(ViewHolder holder, BaseDialogFragment dialog)
                                {
                                    holder.setOnClickListener(R.id.ok, new OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            dialog.dismiss();
                                            // Changes the entry object held in groupResult's user
                                            // list; no request for that user is made here.
                                            subUserModel.setRoleID("2");
                                            if (addMode)
                                            {
                                                newUserModel = new CompanyUserModel();
                                                newUserModel.setSubUserName(nameEdit.getText().toString());
                                                newUserModel.setPwd(passwordEdit.getText().toString());
                                                newUserModel.setPhone(phoneEdit.getText().toString());
                                                newUserModel.setGroupID(groupId);
                                                newUserModel.setRoleID("0");
                                                runTaskOrDefer(0, null);
                                            }
                                            else
                                            {
                                                companyUserModel.setSubUserName(nameEdit.getText().toString());
                                                companyUserModel.setPhone(phoneEdit.getText().toString());
                                                companyUserModel.setGroupID(groupId);
                                                companyUserModel.setRoleID("0");
                                                runTaskOrDefer(1, null);
                                            }
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0)
                            .reshow(getFragmentManager());
                    // Returning keeps the normal path below from also submitting. If the dialog is
                    // closed without OK, nothing is sent at all.
                    return;
                }
            }
        }
        // Reached when no role-0 conflict was found, or when the selection is something other than
        // "0;".
        if (addMode)
        {
            // A fresh model each time, so an earlier failed add leaves no stale fields behind.
            newUserModel = new CompanyUserModel();
            newUserModel.setSubUserName(nameEdit.getText().toString());
            newUserModel.setPwd(passwordEdit.getText().toString());
            newUserModel.setPhone(phoneEdit.getText().toString());
            newUserModel.setGroupID(groupId);
            // Sends the role list without its trailing semicolon, so "2;3;" is sent as "2;3";
            // roleIds itself keeps it for a later submit.
            String roleIdList = roleIds.substring(0, roleIds.length() - 1);
            newUserModel.setRoleID(roleIdList);
            runTaskOrDefer(0, null);
        }
        else
        {
            // Editing changes the passed-in model in place; its user id and other fields not set
            // here go to the server as they arrived.
            companyUserModel.setSubUserName(nameEdit.getText().toString());
            companyUserModel.setPhone(phoneEdit.getText().toString());
            companyUserModel.setGroupID(groupId);
            // Same strip as in add mode, for example "3;6;" becomes "3;6".
            String roleIdList = roleIds.substring(0, roleIds.length() - 1);
            companyUserModel.setRoleID(roleIdList);
            runTaskOrDefer(1, null);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on view id because this class is the single listener for the back, OK and
        // group views.
        int id = view.getId();
        if (id == R.id.iv_back)
        {
            showCancelDialog();
        }
        else if (id == R.id.ok)
        {
            // Validation runs before the confirm dialog, so the dialog appears only for a form
            // that would pass.
            if (!validateForm())
            {
                return;
            }
            final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(1,
                    getString(R.string.message_ok), "");
            confirmDialog.setListener(new ViewConvertListener()
            {
                @Override
                public void convert(ViewHolder holder, BaseDialogFragment dialog)
                {
                    holder.setOnClickListener(R.id.ok, new OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                            submitForm();
                        }
                    });
                }
            })
                    .setShowPosition(0)
                    .reshow(getFragmentManager());
        }
        else if (id == R.id.group_edit_view)
        {
            // The dialog is built once and reused. It gets the current groups and the user's
            // stored group id on each open, and the isVisible check stops a second show while it
            // is up.
            if (groupDialog == null)
            {
                groupDialog = new GroupSelectDialog();
            }
            groupDialog.setGroupResult(groupResult, companyUserModel.getGroupID());
            groupDialog.setCallback(groupSelectListener);
            if (groupDialog.isVisible())
            {
                return;
            }
            groupDialog.show(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base implementation runs first; its return value is not used, because this method
        // inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_company_user, container, false);
        bindViews(view);
        setListeners();
        // getArguments returns the Bundle from newInstance; a fragment built any other way has
        // none, and the reads below would fail.
        Bundle bundle = getArguments();
        groupResult = (GroupResult) bundle.getSerializable("groupResult");
        companyUserModel = (CompanyUserModel) bundle.getSerializable("companyUserModel");
        addMode = bundle.getBoolean("isAddUser");
        groupId = bundle.getString("groupId");
        // Runs last, because it depends on the views, addMode, groupResult and companyUserModel
        // set above.
        fillForm();
        return view;
    }

    @Override
    protected boolean validateNotBlank(EditText editText, String value, String message)
    {
        // On failure the field is made focusable and focused before the alert, so the user lands
        // on the empty field.
        if (StringUtils.isNullOrEmpty(value))
        {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();
            showAlert(message);
            return false;
        }
        return true;
    }

    @Override
    protected boolean validatePassword(EditText editText, String password)
    {
        // Passwords must have 6 to 14 characters, bounds included. For example "abc12" (5
        // characters) gives login_error_00007, while a 10-character value that fails
        // isStrongPassword gives login_error_00008. The first assignment only provides a default.
        int errorMessage = R.string.login_error_00007;
        if (password.length() < 6 || password.length() > 14)
        {
            errorMessage = R.string.login_error_00007;
        }
        else if (!StringUtils.isStrongPassword(password))
        {
            errorMessage = R.string.login_error_00008;
        }
        else
        {
            return true;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
        showAlert(getString(errorMessage));
        return false;
    }

    /**
     * Touches the seven numbered role checkboxes but not 0 or 00, and leaves roleIds alone, so
     * every caller sets roleIds itself.
     */
    private void setRoleCheckBoxes(boolean isChecked)
    {
        roleType2CheckBox.setChecked(isChecked);
        roleType3CheckBox.setChecked(isChecked);
        roleType4CheckBox.setChecked(isChecked);
        roleType6CheckBox.setChecked(isChecked);
        roleType7CheckBox.setChecked(isChecked);
        roleType11CheckBox.setChecked(isChecked);
        roleType12CheckBox.setChecked(isChecked);
    }

    private void setListeners()
    {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        groupEditLayout.setOnClickListener(this);
        // Choosing role 0 shows every numbered role checked but sets roleIds to just "0;". It also
        // greys out and disables the role list and shows the extra role-type section.
        roleType0Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType0CheckBox.setChecked(true);
                roleType00CheckBox.setChecked(false);
                roleIdEditLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
                roleIdEditLayout.setEnabled(false);
                userRoleTypeLayout.setVisibility(View.VISIBLE);

                setRoleCheckBoxes(true);
                roleIds = "0;";
            }
        });

        // A tap on a checkbox toggles it before onClick runs, so forcing it checked keeps a second
        // tap on an already checked 0 box from clearing it.
        roleType0CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType0CheckBox.setChecked(true);
                roleType00CheckBox.setChecked(false);
                roleIdEditLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
                roleIdEditLayout.setEnabled(false);
                userRoleTypeLayout.setVisibility(View.VISIBLE);

                setRoleCheckBoxes(true);
                roleIds = "0;";
            }
        });

        // Choosing 00 clears every numbered role and restarts from role 2 alone ("2;"), so no
        // selection from role 0 or earlier carries over.
        roleType00Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType0CheckBox.setChecked(false);
                roleType00CheckBox.setChecked(true);
                roleIdEditLayout.setBackgroundColor(Color.WHITE);
                roleIdEditLayout.setEnabled(true);
                userRoleTypeLayout.setVisibility(View.GONE);

                setRoleCheckBoxes(false);
                roleIds = "2;";
                roleType2CheckBox.setChecked(true);
            }
        });

        roleType00CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType0CheckBox.setChecked(false);
                roleType00CheckBox.setChecked(true);
                roleIdEditLayout.setBackgroundColor(Color.WHITE);
                roleIdEditLayout.setEnabled(true);
                userRoleTypeLayout.setVisibility(View.GONE);

                setRoleCheckBoxes(false);
                roleIds = "2;";
                roleType2CheckBox.setChecked(true);
            }
        });

        // A tap on a row does not toggle its checkbox, so the listener flips the box itself and
        // then records the new state in roleIds.
        roleType2Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType2CheckBox.setChecked(!roleType2CheckBox.isChecked());
                updateRoleIds(2, roleType2CheckBox.isChecked());
            }
        });

        roleType3Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType3CheckBox.setChecked(!roleType3CheckBox.isChecked());
                updateRoleIds(3, roleType3CheckBox.isChecked());
            }
        });
        roleType4Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType4CheckBox.setChecked(!roleType4CheckBox.isChecked());
                updateRoleIds(4, roleType4CheckBox.isChecked());
            }
        });
        roleType6Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType6CheckBox.setChecked(!roleType6CheckBox.isChecked());
                updateRoleIds(6, roleType6CheckBox.isChecked());
            }
        });
        roleType7Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType7CheckBox.setChecked(!roleType7CheckBox.isChecked());
                updateRoleIds(7, roleType7CheckBox.isChecked());
            }
        });
        roleType11Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType11CheckBox.setChecked(!roleType11CheckBox.isChecked());
                updateRoleIds(11, roleType11CheckBox.isChecked());
            }
        });
        roleType12Layout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                roleType12CheckBox.setChecked(!roleType12CheckBox.isChecked());
                updateRoleIds(12, roleType12CheckBox.isChecked());
            }
        });

        // Here the CheckBox has already toggled itself when onClick runs, so isChecked is the new
        // state. Flipping it again, as the row listeners do, would undo the tap.
        roleType2CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(2, roleType2CheckBox.isChecked());
            }
        });

        roleType3CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(3, roleType3CheckBox.isChecked());
            }
        });

        roleType4CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(4, roleType4CheckBox.isChecked());
            }
        });

        roleType6CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(6, roleType6CheckBox.isChecked());
            }
        });

        roleType7CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(7, roleType7CheckBox.isChecked());
            }
        });

        roleType11CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(11, roleType11CheckBox.isChecked());
            }
        });

        roleType12CheckBox.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateRoleIds(12, roleType12CheckBox.isChecked());
            }
        });
    }

    /**
     * Adding appends without a duplicate check, for example "2;" plus 4 gives "2;4;". Removing
     * rebuilds the list from the split items and skips exact matches: "2;3;" minus 3 splits into
     * ["2","3"] and gives "2;". Because matching is by whole string, removing 1 would keep "11"
     * and "12".
     */
    private void updateRoleIds(int roleId, boolean isAdd)
    {
        if (isAdd)
        {
            roleIds += roleId + ";";
            return;
        }
        String[] items = roleIds.split(";");
        String result = "";
        for(String roleIdStr: items)
        {
            if (!roleIdStr.equals(""+roleId))
            {
                result += roleIdStr + ";";
            }
        }
        roleIds = result;
    }

    private void applyRoleIds(String roleIdString)
    {
        // Starts from the 00 state: role-type section hidden, 00 checked, list enabled and white.
        // A "0" anywhere switches to the role-0 state and returns at once, ignoring the remaining
        // ids. Ids without a checkbox, such as "5", are skipped.
        userRoleTypeLayout.setVisibility(View.GONE);
        roleType0CheckBox.setChecked(false);
        roleType00CheckBox.setChecked(true);
        String[] roles = roleIdString.split(";");
        roleIdEditLayout.setBackgroundColor(Color.WHITE);
        roleIdEditLayout.setEnabled(true);
        for (String roleId : roles)
        {
            CheckBox checkBox = null;
            switch (roleId)
            {
                case "0":
                    setRoleCheckBoxes(true);
                    roleIdEditLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_light));
                    roleIdEditLayout.setEnabled(false);
                    roleType0CheckBox.setChecked(true);
                    roleType00CheckBox.setChecked(false);
                    userRoleTypeLayout.setVisibility(View.VISIBLE);
                    return;
                case "2":
                    checkBox = roleType2CheckBox;
                    break;
                case "3":
                    checkBox = roleType3CheckBox;
                    break;
                case "4":
                    checkBox = roleType4CheckBox;
                    break;
                case "6":
                    checkBox = roleType6CheckBox;
                    break;
                case "7":
                    checkBox = roleType7CheckBox;
                    break;
                case "11":
                    checkBox = roleType11CheckBox;
                    break;
                case "12":
                    checkBox = roleType12CheckBox;
                    break;
            }
            if (checkBox != null)
            {
                checkBox.setChecked(true);
            }
        }
    }

    private void requestAddUser(CompanyUserModel userModel)
    {
        // The online flag stays true while the call is pending; onFailure and the finally block in
        // onResponse reset it.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<CompanyUserModel> request = new CloudRequest<CompanyUserModel>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/addCompanyUser");
        request.setCloudInfo(cloudInfo);
        // Only the add request copies the caller's user id and organization number from cloudInfo
        // onto the model.
        userModel.setUserID(cloudInfo.getUserID());
        userModel.setOrganizationNo(cloudInfo.getOrganizationNo());
        request.setData(userModel);

        // The whole CloudRequest, cloudInfo plus the user model, is serialized with Gson as a
        // UTF-8 JSON body. The connect path is sent both inside it and as the request URL.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        okhttp3.Request authReq = new okhttp3.Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/addCompanyUser")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = client.newCall(authReq);
        // enqueue returns at once and OkHttp runs the callbacks on a background thread. Results
        // therefore reach the UI through a handler message rather than touching views here.
        call.enqueue(new Callback()
        {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try
                {
                    // The body is parsed and message 29 posted only when checkResponse returns
                    // true; otherwise this method posts nothing.
                    if (checkResponse(call, response))
                    {
                        UserResult loginResult = new Gson().fromJson(response.body().string(), UserResult.class);
                        msg = new Message();
                        msg.what = 29;
                        msg.obj = loginResult;
                        handler.sendMessage(msg);
                    }
                }
                finally
                {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * Same flow as requestAddUser, but against updateCompanyUser; the model is sent without adding
     * the user id or organization number.
     */
    protected void requestUpdateUser(CompanyUserModel userModel)
    {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<CompanyUserModel> request = new CloudRequest<CompanyUserModel>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateCompanyUser");
        request.setData(userModel);
        request.setCloudInfo(cloudInfo);

        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(request));
        okhttp3.Request authReq = new okhttp3.Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateCompanyUser")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = client.newCall(authReq);
        call.enqueue(new Callback()
        {
            Message msg;
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                try
                {
                    if (checkResponse(call, response))
                    {
                        UserResult loginResult = new Gson().fromJson(response.body().string(), UserResult.class);
                        msg = new Message();
                        // 32 is the update-success code that onMessageReceived matches; 29 is used
                        // for add.
                        msg.what = 32;
                        msg.obj = loginResult;
                        handler.sendMessage(msg);
                    }
                }
                finally
                {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean onMessageReceived(Message msg)
    {
        // The base class sees every message first; its result matters only for message codes not
        // handled below.
        boolean isHanlde = super.onMessageReceived(msg);

        switch (msg.what)
        {
            // Both success codes show a confirmation title for 1500 and return the parsed
            // UserResult under "userResult" with RESULT_OK before popping the form.
            case 29:
                setLoadingTitle(getString(R.string.message_loading_add_success), 1500);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userResult", (UserResult) msg.obj);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                break;
            case 32:
                setLoadingTitle(getString(R.string.message_loading_update_success), 1500);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("userResult", (UserResult) msg.obj);
                setFragmentResult(Activity.RESULT_OK, bundle1);
                pop();
                break;
            default:
                // Other codes show the generic error only when the base class did not handle them;
                // every path returns true.
                if (!isHanlde)
                {
                    setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
                }
                return true;
        }
        return true;
    }

    // 0：新增用户，1：更新用户
    @Override
    protected void onTaskResult(int taskType, Object taskData)
    {
        // Add sends newUserModel and update sends companyUserModel, both filled by submitForm just
        // before it called runTaskOrDefer; other task types do nothing.
        switch (taskType)
        {
            case 0:
                requestAddUser(newUserModel);
                break;
            case 1:
                requestUpdateUser(companyUserModel);
                break;
            default:
                break;
        }
    }

    /**
     * The qualified this is needed because the parameter shadows the field. A pick updates only
     * groupId and the label; companyUserModel gets the group at submit time.
     */
    private final GroupSelectDialog.OnGroupSelectedListener groupSelectListener = new GroupSelectDialog.OnGroupSelectedListener()
    {
        @Override
        public void onGroupSelected(String groupId, String groupName)
        {
            EditCompanyUserFragment.this.groupId = groupId;
            groupNameView.setText(groupName);
        }
    };
}
