/*
 * Lets a user enter and submit enterprise verification data: company name, organization number and
 * date, a business licence photo, and the legal representative's name, card number, card date and
 * card photos. onCreateView reads the UserResult passed in by newInstance, and fillForm either
 * prepares an editable form or shows the stored values when an organization number already exists.
 * The two photo rows open child fragments whose results, keyed by request codes 1 and 2, fill in
 * file paths and flags that the confirm button checks. Confirm copies the inputs into the shared
 * models and requests task 0, which sends a multipart upload. Its reply arrives as message 11,
 * which updates userResult and returns it to the caller.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.model.CompanyModel;
import com.fk189.fkcloud.model.UserModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.UserFilterRequest;
import com.fk189.fkcloud.response.UserResult;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.DatePicker;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * userResult, handler and the loading, alert and navigation helpers come from UserBaseActivity2;
 * this class keeps its own view references and upload state.
 */
public class EnterpriseVerifyFragment extends UserBaseActivity2 implements View.OnClickListener {
    private TextView rejectReasonView;
    private ImageView backIcon;
    private TextView titleView;
    private LinearLayout realNamePhotoLayout;
    private LinearLayout businessLicenseLayout;
    private LinearLayout enterpriseLayout;
    private EditText companyNameEdit;
    private EditText companyNoEdit;
    private DatePicker companyDatePicker;
    /**
     * Sent as the company date. It starts as today in yyyy-MM-dd form and becomes yyyy-MM-dd
     * HH:mm:ss once the picker text is parsed.
     */
    private String companyDateValue;
    private TextView businessLicensePhotoText;
    private EditText legalNameEdit;
    private EditText cardNoEdit;
    private DatePicker cardDatePicker;
    /**
     * Sent as the legal card date, with the same two possible formats as companyDateValue.
     */
    private String legalCardDateValue;
    private TextView cardPhotoText;
    private TextView legalKeyMarkView;
    private TextView companyKeyMarkView;

    private Button confirmButton;

    /**
     * Set from the arguments in onCreateView and read only for the legal name given to the
     * real-name photo screen. The confirm handler declares a local of the same name and works on
     * userResult's model directly.
     */
    private CompanyModel companyModel;

    /**
     * Photo paths filled from child fragment results: face and emblem from request 2, licence from
     * request 1. They stay empty until then, and the taken flags below block submission until both
     * results have arrived.
     */
    private String faceBitmapPath = "";
    private String emblemBitmapPath = "";
    private String businessPhotoPath = "";
    /**
     * Directory returned with the licence photo; submitUserUpdate writes CloudRequest.json there
     * before uploading.
     */
    private String businessOutPath = "";

    /**
     * Set only in onFragmentResult. The confirm checks refuse to submit until both are true, and
     * updatePhotoHints reads them to choose the hint text.
     */
    private boolean cardPhotoTaken = false;
    private boolean businessPhotoTaken = false;

    /**
     * While true, the date watchers ignore text changes.
     */
    protected boolean updatingFields = false;

    /**
     * Replaced on each valid confirm and read by onTaskResult, so the task uploads the most
     * recently validated input.
     */
    UserFilterRequest filterRequest = new UserFilterRequest();

    private void bindViews(View view) {
        rejectReasonView = view.findViewById(R.id.reject_reson);
        backIcon = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.title);
        realNamePhotoLayout = view.findViewById(R.id.user_real_name_photo_layout);
        businessLicenseLayout = view.findViewById(R.id.user_business_license_photo_layout);
        enterpriseLayout = view.findViewById(R.id.enterprise_layout);
        companyNameEdit   = view.findViewById(R.id.enterprise_verify_company_name);
        companyNoEdit     = view.findViewById(R.id.enterprise_verify_company_no);
        companyDatePicker = view.findViewById(R.id.enterprise_verify_company_date);
        businessLicensePhotoText = view.findViewById(R.id.enterprise_verify_photo_upload);
        legalNameEdit = view.findViewById(R.id.user_authentication_real_name);
        cardNoEdit = view.findViewById(R.id.user_authentication_card_no);
        cardDatePicker = view.findViewById(R.id.user_authentication_card_date);
        cardPhotoText = view.findViewById(R.id.user_authentication_card_picture);
        legalKeyMarkView = view.findViewById(R.id.legal_authentication_card_key_mark);
        companyKeyMarkView = view.findViewById(R.id.company_authentication_card_key_mark);
        confirmButton = view.findViewById(R.id.btn_ok);
    }

    @SuppressLint("SimpleDateFormat")
    private void fillForm() {
        titleView.setText(getString(R.string.enterprise_authentication));
        // An empty organization number means nothing has been submitted yet, so the form is
        // editable and confirm is shown. Otherwise the stored values are displayed and confirm is
        // hidden.
        if (StringUtils.isNullOrEmpty(userResult.getCompanyModel().getOrganizationNo())) {
            enterpriseLayout.setEnabled(true);
            confirmButton.setVisibility(View.VISIBLE);

            // Today is formatted as yyyy-MM-dd and cut back into numbers. Characters 0-3 are the
            // year, 5-6 the month and 8-9 the day, and the month is lowered by one, so a month of
            // "07" becomes 6.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(date);
            int year = Integer.parseInt(dateStr.substring(0, 4));
            int month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
            int day = Integer.parseInt(dateStr.substring(8, 10));

            // Both submitted dates default to today, so confirming without touching a picker still
            // sends a value; both pickers also get today as their minimum.
            legalCardDateValue = companyDateValue = dateStr;
            cardDatePicker.setMinDate(year, month, day);
            companyDatePicker.setMinDate(year, month, day);

            updatePhotoHints();
        } else {
            enterpriseLayout.setOnClickListener(null);
            confirmButton.setVisibility(View.GONE);

            companyNameEdit.setText(userResult.getUserModel().getCompanyName());
            companyNoEdit.setText(userResult.getCompanyModel().getOrganizationNo());
            // Stored dates are split at the same fixed positions as today's date, so they must
            // start with yyyy-MM-dd; an empty value leaves its picker unset.
            String companyDate = userResult.getCompanyModel().getCompanyDate();
            if (!StringUtils.isNullOrEmpty(companyDate)) {
                int year = Integer.parseInt(companyDate.substring(0, 4));
                int month = Integer.parseInt(companyDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(companyDate.substring(8, 10));

                companyDatePicker.setDate(year, month, day);
            }

            String legalDate = userResult.getCompanyModel().getLegalCardDate();
            if (!StringUtils.isNullOrEmpty(legalDate)) {
                int year = Integer.parseInt(legalDate.substring(0, 4));
                int month = Integer.parseInt(legalDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(legalDate.substring(8, 10));

                cardDatePicker.setDate(year, month, day);
            }

            legalNameEdit.setText(userResult.getCompanyModel().getLegalName());
            cardNoEdit.setText(userResult.getCompanyModel().getLegalCardNo());

            // With existing data, both photo rows show the uploaded text and hide their required
            // marks.
            businessLicensePhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
            companyKeyMarkView.setVisibility(View.GONE);
            cardPhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
            legalKeyMarkView.setVisibility(View.GONE);
        }

        // A completed real-name authentication hides confirm in either branch above.
        if (userResult.getCompanyModel().getRealAuthFlag()) {
            confirmButton.setVisibility(View.GONE);
        } else {
            // The verify state is read but not shown here.
            userResult.getCompanyModel().getVerify();
        }
    }

    public static EnterpriseVerifyFragment newInstance(UserResult userResult) {
        Bundle args = new Bundle();
        // The key "userResult" is the one onCreateView reads back.
        args.putSerializable("userResult", userResult);

        EnterpriseVerifyFragment fragment = new EnterpriseVerifyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setListeners() {
        titleView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        realNamePhotoLayout.setOnClickListener(this);
        businessLicenseLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Both watchers turn the picker's displayed text back into a date using the device's
        // medium date format. Unparseable text returns early and keeps the previous value, so the
        // submitted date changes only on a successful parse.
        companyDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (updatingFields) return;
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void afterTextChanged(Editable editable) {
                if (updatingFields) return;
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }

                // Parsed values are stored with a time part, unlike the yyyy-MM-dd default set by
                // fillForm.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                companyDateValue = sdf.format(date);
            }
        });

        // Same conversion for the legal card date, written to legalCardDateValue.
        cardDatePicker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (updatingFields) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (updatingFields) return;
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void afterTextChanged(Editable editable) {
                if (updatingFields) return;
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
                Date date = null;
                try {
                    date = dateFormat.parse(editable.toString());
                } catch (ParseException e) {
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                legalCardDateValue = sdf.format(date);
            }
        });
    }

    /**
     * Each photo row shows the uploaded text with its required mark hidden once its photo is
     * taken, and the input hint with the mark visible otherwise. fillForm calls this only for a
     * new form.
     */
    private void updatePhotoHints() {
        if (businessPhotoTaken) {
            businessLicensePhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
            companyKeyMarkView.setVisibility(View.GONE);
        } else {
            businessLicensePhotoText.setText(getString(R.string.business_license_photo_upload));
            companyKeyMarkView.setVisibility(View.VISIBLE);
        }

        if (cardPhotoTaken) {
            cardPhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
            legalKeyMarkView.setVisibility(View.GONE);
        } else {
            cardPhotoText.setText(getString(R.string.user_authentication_card_picture_input));
            legalKeyMarkView.setVisibility(View.VISIBLE);
        }
    }

    private void submitUserUpdate(final UserFilterRequest filter) {
        // The client is marked online for the duration of the call; both callback paths clear the
        // flag again.
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        final CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/updateUserReal");

        CloudRequest<UserFilterRequest> request = new CloudRequest<>();
        request.setCloudInfo(cloudInfo);
        request.setData(filter);

        // Parts are added in a fixed order: licence photo, face, emblem. All three share the field
        // name "file" and differ only by file name and position.
        File[] files = new File[3];
        files[0] = new File(businessPhotoPath);
        files[1] = new File(faceBitmapPath);
        files[2] = new File(emblemBitmapPath);

        // A fixed boundary string separates the multipart parts.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");

        for (File file : files) {
            builder.addFormDataPart("file", StringUtils.encodeForUrl(file.getName()),
                    RequestBody.create(MultipartBody.FORM, file));
        }

        Gson gson = new Gson();

        // The request envelope travels as a file part. It is serialized to JSON, written as
        // CloudRequest.json inside businessOutPath, and that file is attached under
        // "CloudRequest".
        String jsonRequest = gson.toJson(request);
        File requestFile = new File(businessOutPath + File.separator + "CloudRequest.json");
        AppFileUtils.writeStringToFile(businessOutPath + File.separator + "CloudRequest.json", jsonRequest);
        builder.addFormDataPart("CloudRequest", requestFile.getName(),
                RequestBody.create(MultipartBody.FORM, requestFile));

        RequestBody requestBody = builder.build();
        Request httpRequest = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/updateUserReal")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();

        // The call runs asynchronously, and its outcome reaches the UI only through handler
        // messages.
        client.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            Message message;

            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the base class reports the error and the online flag is
                // cleared.
                sendNetworkError();

                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call,  Response response) throws IOException {
                // The finally clears the online flag whether the reply is accepted, rejected or
                // fails to parse.
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        UserResult userResult = gson.fromJson(
                                response.body().string(), UserResult.class);

                        // The reply supplies the modify dates. These are stamped onto the models
                        // that were sent, and those models replace the reply's own, so the result
                        // carries the submitted values.
                        filter.getUserModel().setModifyDate(userResult.getModifyDate());
                        userResult.setUserModel(filter.getUserModel());

                        filter.getCompanyModel().setModifyDate(userResult.getCompanyModifyDate());
                        userResult.setCompanyModel(filter.getCompanyModel());

                        // Message 11 hands the result to onMessageReceived through the handler.
                        message = new Message();
                        message.what = 11;
                        message.obj = userResult;
                        handler.sendMessage(message);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        // The base class sees every message first. Its return value decides whether the generic
        // error title is shown for codes other than 11.
        boolean handled = super.onMessageReceived(msg);
        if (msg.what == 11) {
            UserResult updatedResult = (UserResult) msg.obj;
            // Message 11 copies the submitted models into the shared userResult, then returns it
            // with RESULT_OK and closes the screen.
            userResult.setCompanyModel(updatedResult.getCompanyModel());
            userResult.setUserModel(updatedResult.getUserModel());

            setLoadingTitle(getString(R.string.message_loading_update_success), 1500);

            Bundle resultData = new Bundle();
            resultData.putSerializable("userResult", userResult);
            setFragmentResult(Activity.RESULT_OK, resultData);
            pop();
        } else {
            if (!handled) {
                setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
            }
        }

        // Always reports the message as consumed.
        return true;
    }

    @Override
    protected void onTaskResult(int taskId, Object data) {
        // Task 0 is the one requested by the confirm button, and it uploads whatever filterRequest
        // holds at that point.
        if (taskId == 0) {
            submitUserUpdate(filterRequest);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back navigation also returns RESULT_OK with userResult, so the caller receives the
        // models even when nothing was uploaded. Those models may already hold values written by
        // confirm.
        Bundle resultData = new Bundle();
        resultData.putSerializable("userResult", userResult);
        setFragmentResult(Activity.RESULT_OK, resultData);
        pop();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The photo cases set childFragment and requestCode, and the fragment is launched after
        // the switch. Codes 1 and 2 must match the cases in onFragmentResult.
        UserBaseActivity2 childFragment = null;
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon pops without setting a fragment result, unlike onBackPressed.
                pop();
                break;
            case R.id.user_real_name_photo_layout: {
                // The child receives the current paths, so reopening it shows earlier picks; it
                // also gets stream URLs and the stored upload flag.
                String faceUrl = MaterialUrls.buildMaterialStreamUrl("legalFaceCardImage", "png", "photo");
                String emblemUrl = MaterialUrls.buildMaterialStreamUrl("legalEmblemCardImage", "png", "photo");
                childFragment = UserRealNamePhotoFragment.newInstance(
                        companyModel.getLegalName(), "legal",
                        faceBitmapPath, emblemBitmapPath,
                        faceUrl, emblemUrl, userResult.getCompanyModel().getLegalPhotoUploadFlag());
                requestCode = 2;
                break;
            }
            case R.id.user_business_license_photo_layout: {
                String outUrl = MaterialUrls.buildMaterialStreamUrl("businessLicenseImage", "png", "photo");
                childFragment = BusinessLicenseFragment.newInstance(
                        businessPhotoPath, outUrl, userResult.getCompanyModel().getPhotoUploadFlag());
                requestCode = 1;
                break;
            }
            case R.id.btn_ok:
                String errorMessage = "";
                // The do-while(false) acts as a breakable block. The first failed check records
                // its message, focuses its field where there is one, and breaks to showAlert, so
                // only one error is shown per tap. The checks run from company name down to the
                // card photo.
                do {
                    if (StringUtils.isNullOrEmpty(companyNameEdit.getText().toString())) {
                        errorMessage = getString(R.string.enterprise_name_hint);
                        focusEditText(companyNameEdit);
                        break;
                    }

                    if (StringUtils.isNullOrEmpty(companyNoEdit.getText().toString())) {
                        errorMessage = getString(R.string.enterprise_code_hint);
                        focusEditText(companyNoEdit);
                        break;
                    }

                    if (!businessPhotoTaken) {
                        errorMessage = getString(R.string.business_license_picture_input_error);
                        break;
                    }

                    if (StringUtils.isNullOrEmpty(legalNameEdit.getText().toString())) {
                        errorMessage = getString(R.string.user_authentication_user_name_input);
                        focusEditText(legalNameEdit);
                        break;
                    }

                    if (StringUtils.isNullOrEmpty(cardNoEdit.getText().toString())) {
                        errorMessage = getString(R.string.user_authentication_card_no_input);
                        focusEditText(cardNoEdit);
                        break;
                    }

                    if (!cardPhotoTaken) {
                        errorMessage = getString(R.string.user_authentication_card_picture_input_error);
                        break;
                    }

                    // These are userResult's own models, so the entered values are written into
                    // the shared state before the upload runs.
                    CompanyModel companyModel = userResult.getCompanyModel();
                    UserModel userModel = userResult.getUserModel();

                    userModel.setCompanyName(companyNameEdit.getText().toString());
                    companyModel.setOrganizationNo(companyNoEdit.getText().toString());
                    companyModel.setCompanyDate(companyDateValue);

                    companyModel.setLegalName(legalNameEdit.getText().toString());
                    companyModel.setLegalCardNo(cardNoEdit.getText().toString());
                    companyModel.setLegalCardDate(legalCardDateValue);

                    // Both upload flags are set to true because both photos were required above.
                    companyModel.setPhotoUploadFlag(true);
                    companyModel.setLegalPhotoUploadFlag(true);

                    filterRequest = new UserFilterRequest();
                    filterRequest.setCompanyModel(companyModel);
                    filterRequest.setUserModel(userModel);
                    filterRequest.setUpdateUserType(5);
                    // Returning here skips the alert below; the upload itself starts from
                    // onTaskResult.
                    runTaskOrDefer(0, null);
                    return;
                } while (false);
                showAlert(errorMessage);

                break;
        }

        if (childFragment != null) {
            startForResult(childFragment, requestCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fillForm needs both the bound views and userResult from the arguments, so it runs last.
        View view = inflater.inflate(R.layout.fragment_enterprise_verify, container, false);
        bindViews(view);
        setListeners();
        Bundle arg = getArguments();
        if (arg != null) {
            userResult = (UserResult) arg.getSerializable("userResult");
            companyModel = userResult.getCompanyModel();
        }

        fillForm();

        return view;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the paths and flags unchanged, so a cancelled photo
        // screen keeps any earlier photo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Besides the photo path, the licence result brings the directory where
                    // submitUserUpdate writes CloudRequest.json.
                    businessPhotoPath = data.getString("businessBitmapPath");
                    businessOutPath = data.getString("businessOutPath");

                    businessPhotoTaken = true;
                    businessLicensePhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
                    companyKeyMarkView.setVisibility(View.GONE);

                    break;
                case 2:
                    // The real-name result supplies the face and emblem paths, which are uploaded
                    // as the second and third file parts.
                    faceBitmapPath = data.getString("faceBitmapPath");
                    emblemBitmapPath = data.getString("emblemBitmapPath");

                    cardPhotoTaken = true;
                    cardPhotoText.setText(getString(R.string.user_authentication_card_photo_upload));
                    legalKeyMarkView.setVisibility(View.GONE);

                    break;
            }
        }
    }
}
