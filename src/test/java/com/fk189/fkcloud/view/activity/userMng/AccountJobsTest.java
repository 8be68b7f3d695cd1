/*
 * Drives account tasks through the app's screens under Robolectric: each test reaches a starting
 * screen through AppDriver helpers, clicks real views, and waits with until for answers from the
 * cloud before it asserts on shown texts, started activities, dialogs, saved credentials or the
 * CloudHttpClient user model. Verification codes are read back with CLOUD.lastCode, and only once
 * the request for them has been made. homeLoaded and openMe share the usual path into the profile.
 * First the home tab must have its device count and no showing loading dialog. Then the ME tab is
 * selected and UserCenterFragment is found by its class-name tag.
 */
package com.fk189.fkcloud.view.activity.userMng;

import static com.fk189.fkcloud.view.activity.AppDriver.CLOUD;
import static com.fk189.fkcloud.view.activity.AppDriver.ME;
import static com.fk189.fkcloud.view.activity.AppDriver.PASSWORD;
import static com.fk189.fkcloud.view.activity.AppDriver.agree;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.launch;
import static com.fk189.fkcloud.view.activity.AppDriver.loggedIn;
import static com.fk189.fkcloud.view.activity.AppDriver.login;
import static com.fk189.fkcloud.view.activity.AppDriver.newPhone;
import static com.fk189.fkcloud.view.activity.AppDriver.noRequests;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.register;
import static com.fk189.fkcloud.view.activity.AppDriver.registered;
import static com.fk189.fkcloud.view.activity.AppDriver.runForResult;
import static com.fk189.fkcloud.view.activity.AppDriver.settle;
import static com.fk189.fkcloud.view.activity.AppDriver.showing;
import static com.fk189.fkcloud.view.activity.AppDriver.startApp;
import static com.fk189.fkcloud.view.activity.AppDriver.tab;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.type;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.user.bottomBar.BottomBar;
import com.fk189.fkcloud.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.cloud.CloudHttpClient;

/**
 * Account jobs through the screens, from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit applies this rule from AppDriver.keepHandler around every test in the class.
     */
    @Rule
    public final TestRule handler = keepHandler();

    @Test
    public void registerWithTheStandInsCode() throws Exception {
        LoginActivity login = startApp();
        String phone = newPhone();
        RegisterActivity register = register(login, phone, false);
        String success = register.getString(R.string.register_success);
        // The success text comes from the register screen's own resources, and it is polled
        // because the registration answer arrives asynchronously.
        until("the registered message", () -> texts(null).contains(success));
    }

    @Test
    public void logInAndReachTheTabs() throws Exception {
        MainActivity main = loggedIn();
        MainFragment mainFragment = main.findFragment(MainFragment.class);
        BottomBar bar = mainFragment.getView().findViewById(R.id.bottomBar);
        // The bottom bar is expected to hold exactly seven child views.
        assertEquals(7, bar.getChildCount());
        Fragment me = openMe(main);
        assertFalse(me.isHidden());
        // The profile is filled from a cloud answer, so its name appears only after a while.
        until("the profile from the stand-in", () -> texts(me.getView()).contains("Tester"));
        // Back on the home tab it loads again the counts the stand-in keeps (none yet).
        bar.getItem(0).performClick();
        // The count view is filled asynchronously, so it is read only after homeLoaded sees text
        // in it; a new account has no devices, hence "0".
        homeLoaded(main);
        assertEquals("0", ((TextView) mainFragment.getView().findViewById(R.id.home_all_device_count)).getText().toString());
    }

    @Test
    public void quickLoginWithTheStandInsCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = registered(phone, false);
        login.findViewById(R.id.login_quick).performClick();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.verification_get).performClick();
        // A code exists only after the verification_get click has reached the cloud; typing
        // earlier would type a null code.
        until("a login code", () -> CLOUD.lastCode(phone) != null);
        type(login, R.id.et_verification_phone_quick, CLOUD.lastCode(phone));
        login.findViewById(R.id.login).performClick();
        // The agreement step follows the login click and comes before the main screen is expected.
        agree();
        homeLoaded(next(login, MainActivity.class));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = newPhone();
        LoginActivity login = registered(phone, false);
        login.findViewById(R.id.forget_password).performClick();
        // The reset screen is the activity that the forget-password click starts from login.
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        View step1 = reset.findFragment(ResetPasswordStep1Fragment.class).getView();
        ((EditText) step1.findViewById(R.id.et_user)).setText(phone);
        step1.findViewById(R.id.tv_verification_get).performClick();
        until("a reset code", () -> CLOUD.lastCode(phone) != null);
        ((EditText) step1.findViewById(R.id.et_verification)).setText(CLOUD.lastCode(phone));
        step1.findViewById(R.id.btn_next).performClick();
        // Step 2 is added only after the cloud accepts the code, so it is awaited rather than
        // looked up at once.
        until("step 2", () -> reset.findFragment(ResetPasswordStep2Fragment.class) != null);
        View step2 = reset.findFragment(ResetPasswordStep2Fragment.class).getView();
        ((EditText) step2.findViewById(R.id.et_password)).setText("new456!");
        ((EditText) step2.findViewById(R.id.et_password_second)).setText("new456!");
        step2.findViewById(R.id.btn_ok).performClick();
        until("the changed message", () -> texts(null).contains(reset.getString(R.string.modify_pwd_success)));
        // The reset screen ran on top of this same LoginActivity, which now logs in with the new
        // password.
        login(login, phone, "new456!", false);
        homeLoaded(next(login, MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        String phone = newPhone();
        LoginActivity login = registered(phone, false);
        // This password is one the test expects the cloud to refuse.
        login(login, phone, "xyz789!", false);
        View password = login.findViewById(R.id.et_password);
        // Focus moving back to the password field is the sign that the refusal has been handled.
        until("the password field to take focus", password::hasFocus);
        // A refused login must start no activity from the login screen.
        assertNull("no main screen", shadowOf(login).getNextStartedActivity());
        // The stand-in's message replaces the logging-in text in the loading dialog.
        assertFalse(texts(null).isEmpty());
        assertFalse(texts(null).contains(login.getString(R.string.message_loading_login)));
    }

    @Test
    public void rechargeOrderStaysUnpaid() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        me.getView().findViewById(R.id.user_recharge_layout).performClick();
        WalletFragment wallet = main.findFragment(WalletFragment.class);
        wallet.getView().findViewById(R.id.recharge_layout).performClick();
        RechargeFragment recharge = main.findFragment(RechargeFragment.class);
        // Picks the amount of 6, which the WeChat answer below repeats as amount=6.
        recharge.getView().findViewById(R.id.recharge_money_6_layout).performClick();
        recharge.getView().findViewById(R.id.recharge_button).performClick();
        PayMoneyFragment pay = main.findFragment(PayMoneyFragment.class);
        pay.getView().findViewById(R.id.pay_alipay_cb).performClick();
        pay.getView().findViewById(R.id.pay_button).performClick();
        // The Alipay attempt is known to have reached the cloud once a toast has been shown.
        until("the order to be made", () -> ShadowToast.shownToastCount() > 0);
        pay.getView().findViewById(R.id.pay_wechat_cb).performClick();
        pay.getView().findViewById(R.id.pay_button).performClick();
        // Waiting for a second toast separates the WeChat order from the Alipay one made before
        // it.
        until("the WeChat order to be made", () -> ShadowToast.shownToastCount() > 1);
        // WeChat is absent: paid only here, in the test, which answers as WeChat does with the
        // prepay id of the order (the stand-in's answer to createWXOrder).
        String orderId = post("getOrderList", new JsonObject()).getAsJsonObject().getAsJsonObject("orderList")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("orderID").getAsString();
        // The order id above is taken from the first entry of getOrderList, which this test treats
        // as the WeChat order.
        PayResp paidResp = new PayResp();
        // The prepay id is built from that order id, so the success screen can be matched to it
        // below.
        paidResp.prepayId = "orderID=" + orderId + "&channel=wx&amount=6";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = main.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.bundle = new Bundle();
        paidResp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send delivers the bundle to WXPayEntryActivity in this package, which then
        // starts the success screen.
        MMessageActV2.send(main, answer);
        // Two hops: the entry activity started from main, then PaySuccessActivity started from
        // that entry activity.
        PaySuccessActivity success = next(next(main, WXPayEntryActivity.class), PaySuccessActivity.class);
        // The prepay id must reach the success screen unchanged, as its prepayID extra.
        assertEquals(paidResp.prepayId, success.getIntent().getStringExtra("prepayID"));
        // It asks updateWXOrder under its loading dialog, which the answer closes.
        settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the success activity, which shows that the loading dialog
        // belongs to that screen.
        assertEquals(success, ((ContextWrapper) asked.getContext()).getBaseContext());
        assertFalse(asked.isShowing());
        // Only the loading text is shown, so the updateWXOrder answer brought up no error message.
        assertEquals(Collections.singletonList(success.getString(R.string.message_loading_loading)), texts(null));
        success.findViewById(R.id.button_pay_success).performClick();
        // The success button pops the payment screen off main's fragment stack.
        until("the recharge screen again", () -> main.findFragment(PayMoneyFragment.class) == null);
        // Back from the recharge screen leads to the wallet, where the order list is opened.
        recharge.getView().findViewById(R.id.iv_back).performClick();
        wallet.getView().findViewById(R.id.payorder_layout).performClick();
        PaymentOrderListFragment orders = main.findFragment(PaymentOrderListFragment.class);
        // Order rows show each label and its value joined by a colon, so both strings are built
        // the same way.
        String unpaid = main.getString(R.string.payment_state) + ":" + main.getString(R.string.payment_state1);
        String wxOrder = main.getString(R.string.payment_order_number) + ":" + orderId;
        // The WeChat order must be listed and still in the unpaid state.
        until("the WeChat order unpaid in the list", () -> texts(orders.getView()).containsAll(Arrays.asList(wxOrder, unpaid)));
        // The payment service stand-in never pays, so the Alipay order opened no success screen.
        assertNull("no pay success screen", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void paidScreenLeadsBackToRecharge() throws Exception {
        MainActivity main = loggedIn();
        openMe(main).getView().findViewById(R.id.user_recharge_layout).performClick();
        main.findFragment(WalletFragment.class).getView().findViewById(R.id.recharge_layout).performClick();
        RechargeFragment recharge = main.findFragment(RechargeFragment.class);
        recharge.getView().findViewById(R.id.recharge_money_6_layout).performClick();
        recharge.getView().findViewById(R.id.recharge_button).performClick();
        // The payment screen must be showing before the success screen is launched over it.
        assertTrue(main.findFragment(PayMoneyFragment.class).isVisible());
        // Paid only here, in the test: the screen PayMoneyFragment opens on an Alipay success.
        Intent paid = new Intent(main, PaySuccessActivity.class);
        // Type 0 with an out_trade_no is the intent this test uses for an Alipay success.
        paid.putExtra("type", 0);
        paid.putExtra("out_trade_no", "test-order");
        PaySuccessActivity success = launch(PaySuccessActivity.class, paid);
        success.findViewById(R.id.button_pay_success).performClick();
        // Pressing the success button must pop the payment screen and show the recharge screen
        // again.
        until("the recharge screen again", () -> main.findFragment(PayMoneyFragment.class) == null);
        assertTrue(recharge.isVisible());
        // The success activity finishes itself after sending the user back.
        assertTrue(success.isFinishing());
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        me.getView().findViewById(R.id.user_log_out).performClick();
        // Waits until the latest dialog is the one carrying an ok button, which is the log-out
        // question.
        until("the log-out question", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out must also clear the shared user model, not only change the screen.
        assertNull(CloudHttpClient.getInstance().getUserModel());
    }

    @Test
    public void loginIconNeedsRealNameVerification() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        me.getView().findViewById(R.id.user_icon_layout).performClick();
        String refused = main.getString(R.string.user_authentication_pass_error);
        // An account without real-name verification gets this refusal text instead of the upload
        // screen.
        until("the verification message", () -> texts(null).contains(refused));
        // Nothing must have been pushed for the icon upload.
        assertNull(main.findFragment(LoginIconUploadFragment.class));
    }

    /** A company's sub-account whose ID data the cloud refused sees its own refusal, not the company owner's state. */
    @Test
    public void subAccountSeesItsOwnRefusedVerification() throws Exception {
        MainActivity company = companyTab(0);
        // The company's organisation number is read now, because logging out clears the user model
        // it comes from.
        String organizationNo = CloudHttpClient.getInstance().getUserModel().getOrganizationNo();
        String phone = newPhone();
        JsonObject sub = new JsonObject();
        sub.addProperty("subUserName", "Operator");
        sub.addProperty("phone", phone);
        sub.addProperty("pwd", PASSWORD);
        sub.addProperty("groupID", CloudHttpClient.getInstance().getUserModel().getGroupID());
        // The sub-account is placed in the owner's own group.
        sub.addProperty("roleID", "2");
        // The owner's session adds the sub-account directly through the cloud call.
        post("addCompanyUser", sub);
        Fragment owner = openMe(company);
        // Also waits for noRequests, so no profile request is still in flight when the owner logs
        // out.
        until("the profile", () -> texts(owner.getView()).contains("Tester") && noRequests());
        owner.getView().findViewById(R.id.user_log_out).performClick();
        until("the log-out question", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        LoginActivity login = next(company, LoginActivity.class);
        // Switches the login screen to company login before the credit code field is filled.
        login.findViewById(R.id.company_user_login_selected_layout).performClick();
        type(login, R.id.et_company_credit_code, organizationNo);
        login(login, phone, PASSWORD, false);
        // The company main screen is now the sub-account's session, so calls made from here act as
        // that sub-account.
        MainActivity main = next(login, MainActivity.class);

        // The sub-account sends its name and card number without the ID photos: the cloud refuses them.
        JsonObject data = new JsonObject();
        JsonObject model = new JsonObject();
        model.addProperty("realName", "Operator");
        model.addProperty("cardNo", "110101199001011234");
        data.addProperty("updateUserType", 2);
        data.add("companyUserModel", model);
        // This update is sent while the sub-account is logged in, so the refusal is recorded
        // against the sub-account.
        post("updateUserReal", data);
        Fragment me = openMe(main);
        String failed = main.getString(R.string.user_verify_failed);
        // The Me tab must show the sub-account's own failed state.
        until("the refusal", () -> texts(me.getView()).contains(failed));
    }

    @Test
    public void editProfileName() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        until("the profile", () -> texts(me.getView()).contains("Tester"));
        me.getView().findViewById(R.id.iv_user_main_info_layout).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        info.findViewById(R.id.user_info_user_name).performClick();
        // The name editor is a dialog, recognised by its et_text field.
        until("the name dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Renamed");
        dialog.findViewById(R.id.ok).performClick();
        // The info screen shows the new name once the cloud has answered.
        until("the new name", () -> texts(info.getWindow().getDecorView()).contains("Renamed"));
        // The in-memory user model is updated too, not only the text on screen.
        assertEquals("Renamed", CloudHttpClient.getInstance().getUserModel().getUserName());
    }

    @Test
    public void loginIsSavedUntilCleared() throws Exception {
        MainActivity main = loggedIn();
        // Logging in saves the account and the password.
        assertFalse(AppFileUtils.getAccount(main).isEmpty());
        assertEquals(PASSWORD, AppFileUtils.getPassword(main));
        // Clearing takes effect at once, so both values are checked without waiting.
        openMe(main).getView().findViewById(R.id.user_clear).performClick();
        assertEquals("", AppFileUtils.getAccount(main));
        assertEquals("", AppFileUtils.getPassword(main));
    }

    @Test
    public void termsOfUseShowTheRuleText() throws Exception {
        LoginActivity login = startApp();
        login.findViewById(R.id.rule).performClick();
        PrivacyAndRuleActivity terms = next(login, PrivacyAndRuleActivity.class);
        // The rule text is read from app files and must not be empty, or the contains check would
        // prove nothing.
        String rule = AppFileUtils.getRuleText(terms);
        assertFalse(rule.isEmpty());
        assertTrue(texts(terms.getWindow().getDecorView()).contains(rule));
    }

    @Test
    public void bindEmailWithTheStandInsCode() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        until("the profile", () -> texts(me.getView()).contains("Tester"));
        me.getView().findViewById(R.id.iv_user_main_info_layout).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        until("the profile", () -> texts(info.getWindow().getDecorView()).contains("Tester"));
        // The number from newPhone gives each run an e-mail address that has not been used.
        String email = newPhone() + "@example.com";
        // No e-mail yet: the row opens the bind step of the verify screen.
        info.findViewById(R.id.user_info_user_email).performClick();
        // The lambda works on the UserVerifyActivity that the e-mail row starts; the info screen
        // shows the e-mail only after it.
        runForResult(info, UserVerifyActivity.class, verify -> {
            View step = ((UserVerifyActivity) verify).findFragment(VerifyFragment.class).getView();
            ((EditText) step.findViewById(R.id.et_user)).setText(email);
            step.findViewById(R.id.tv_verification_get).performClick();
            until("an e-mail code", () -> CLOUD.lastCode(email) != null);
            ((EditText) step.findViewById(R.id.et_verification)).setText(CLOUD.lastCode(email));
            step.findViewById(R.id.btn_ok).performClick();
        });
        assertTrue(texts(info.getWindow().getDecorView()).contains(email));
        // Reads the stored user back from the cloud with requestType 1, to check the e-mail was
        // saved there as well.
        JsonObject stored = post("getUser", new JsonObject(), null, false, Collections.singletonMap("requestType", "1"))
                .getAsJsonObject().getAsJsonObject("userModel");
        assertEquals(email, stored.get("email").getAsString());
    }

    @Test
    public void backPopsAPushedScreenAndTwiceOnTheMainScreenLeaves() throws Exception {
        // Starts on tab 0 of the personal main screen.
        MainActivity main = personTab(0, null);
        Fragment me = openMe(main);
        until("the profile", () -> texts(me.getView()).contains("Tester"));
        me.getView().findViewById(R.id.user_icon_layout).performClick();
        assertTrue(main.findFragment(LoginIconUploadFragment.class).isVisible());
        // Back first pops the pushed upload screen instead of leaving main.
        main.onBackPressed();
        until("the pushed screen to go", () -> main.findFragment(LoginIconUploadFragment.class) == null
                && noRequests());
        // Popping returns to MainFragment and the activity stays open.
        assertTrue(main.findFragment(MainFragment.class).isVisible());
        assertFalse(main.isFinishing());
        // Returns to tab 0 before the double back-press is tried.
        tab(main, 0);
        main.onBackPressed();
        // A first back-press on the main screen only shows the press-again toast.
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back-press finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void changePhoneWithBothCodes() throws Exception {
        MainActivity main = loggedIn();
        // The old number is read before the change, since the first step verifies it.
        String old = CloudHttpClient.getInstance().getUserModel().getPhone();
        Fragment me = openMe(main);
        until("the profile", () -> texts(me.getView()).contains("Tester"));
        me.getView().findViewById(R.id.iv_user_main_info_layout).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        until("the profile", () -> texts(info.getWindow().getDecorView()).contains(old));
        info.findViewById(R.id.user_info_user_phone).performClick();
        UserVerifyActivity verify = next(info, UserVerifyActivity.class);
        // The first step verifies the old number.
        verifyStep(verify, old);
        // A back stack of two entries shows the new-phone step has been pushed over the first one.
        until("the new phone step", () -> verify.getSupportFragmentManager().getBackStackEntryCount() == 2);
        String phone = newPhone();
        // The second step verifies the new number on that pushed step.
        verifyStep(verify, phone);
        // The stand-in stores the number; the new phone step closes and asks for a new login.
        until("the changed message", () -> texts(null).contains(verify.getString(R.string.message_loading_update_success_login)));
        // The new-phone step has been popped, leaving a single entry.
        assertEquals(1, verify.getSupportFragmentManager().getBackStackEntryCount());
        JsonObject stored = post("getUser", new JsonObject(), null, false, Collections.singletonMap("requestType", "1"))
                .getAsJsonObject().getAsJsonObject("userModel");
        // The cloud must now hold the new number for this user.
        assertEquals(phone, stored.get("phone").getAsString());
        // The ok button of the dialog asking for a new login leads to the login screen.
        showing(d -> d.findViewById(R.id.ok) != null).findViewById(R.id.ok).performClick();
        LoginActivity login = next(verify, LoginActivity.class);
        // The new number works with the unchanged password.
        login(login, phone, PASSWORD, false);
        next(login, MainActivity.class);
    }

    /** Types the number into the verify screen on top, gets the stand-in's code for it and presses OK. */
    private static void verifyStep(UserVerifyActivity verify, String phone) {
        // The step is whichever VerifyFragment findFragment returns, so the second call must come
        // after the new step is in place.
        View step = verify.findFragment(VerifyFragment.class).getView();
        ((EditText) step.findViewById(R.id.et_user)).setText(phone);
        step.findViewById(R.id.tv_verification_get).performClick();
        // The code for this number exists only after the request for it has reached the cloud.
        until("a code for " + phone, () -> CLOUD.lastCode(phone) != null);
        ((EditText) step.findViewById(R.id.et_verification)).setText(CLOUD.lastCode(phone));
        step.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void cancelledCameraLeavesTheIdPhotoAlone() throws Exception {
        MainActivity main = loggedIn();
        Fragment me = openMe(main);
        until("the profile", () -> texts(me.getView()).contains("Tester"));
        me.getView().findViewById(R.id.user_authentication_layout).performClick();
        // Opens the real-name screen, then its photo screen.
        main.findFragment(UserRealNameFragment.class).getView().findViewById(R.id.user_real_name_photo_layout).performClick();
        UserRealNamePhotoFragment photo = main.findFragment(UserRealNamePhotoFragment.class);
        // The camera (request 0) comes back cancelled: no picture was taken, so nothing is cropped.
        photo.onActivityResult(0, Activity.RESULT_CANCELED, null);
        // No crop or other activity may be started after a cancelled camera result.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void walletShowsTheAmountsFromTheCloud() throws Exception {
        MainActivity main = loggedIn();
        openMe(main).getView().findViewById(R.id.user_recharge_layout).performClick();
        WalletFragment wallet = main.findFragment(WalletFragment.class);
        TextView total = wallet.getView().findViewById(R.id.total_amount_text);
        // A new account's totals read "0.0", and this text appears once the cloud has answered.
        until("the amounts", () -> "0.0".equals(total.getText().toString()));
        assertEquals("0.0", ((TextView) wallet.getView().findViewById(R.id.left_amount_text)).getText().toString());
        assertEquals("0.0", ((TextView) wallet.getView().findViewById(R.id.use_amount_text)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MainActivity main = loggedIn();
        openMe(main).getView().findViewById(R.id.about_layout).performClick();
        AboutFragment about = main.findFragment(AboutFragment.class);
        TextView version = about.getView().findViewById(R.id.more_about_current_version);
        // The shown version must equal the versionName from the package manager.
        assertEquals(main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName, version.getText().toString());
        assertFalse(version.getText().toString().isEmpty());
    }

    /** Waits for the counts of the home tab, shown first, and its map markers. */
    private static void homeLoaded(MainActivity main) {
        // The home count view stays empty until the home data has arrived.
        TextView count = main.findFragment(MainFragment.class).getView().findViewById(R.id.home_all_device_count);
        // Home counts as loaded only when the count has text and no loading dialog is showing; no
        // dialog at all also counts.
        until("the home counts", () -> count.length() > 0
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Opens the Me tab of the main screen. */
    private Fragment openMe(MainActivity main) {
        // Waiting for home first keeps the tab switch from racing the home tab's loading.
        homeLoaded(main);
        tab(main, ME);
        // The Me tab's fragment is looked up in MainFragment's child manager by its class name as
        // tag.
        return main.findFragment(MainFragment.class).getChildFragmentManager().findFragmentByTag(UserCenterFragment.class.getName());
    }
}
