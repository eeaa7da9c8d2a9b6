/*
 * Walks the account screens from the welcome screen on. It covers SMS-code and password login by
 * phone, and a QQ login that binds a phone once and later logs straight in. It also covers e-mail
 * login by code or by password, the code button's countdown, registration by e-mail, password
 * reset and a support message. The AcctSteps helpers type, tap, read toasts and open the next
 * started screen, and account() registers a user with a password beforehand. Success means the
 * connect screen is started and a positive mid is saved. Some tests then log in against the server
 * directly to prove which password was stored.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvovel.lanzoom.common.view.AcctSteps.account;
import static com.fenvovel.lanzoom.common.view.AcctSteps.code;
import static com.fenvovel.lanzoom.common.view.AcctSteps.next;
import static com.fenvovel.lanzoom.common.view.AcctSteps.nextScreen;
import static com.fenvovel.lanzoom.common.view.AcctSteps.open;
import static com.fenvovel.lanzoom.common.view.AcctSteps.phone;
import static com.fenvovel.lanzoom.common.view.AcctSteps.server;
import static com.fenvovel.lanzoom.common.view.AcctSteps.settle;
import static com.fenvovel.lanzoom.common.view.AcctSteps.tap;
import static com.fenvovel.lanzoom.common.view.AcctSteps.tapTo;
import static com.fenvovel.lanzoom.common.view.AcctSteps.toastOn;
import static com.fenvovel.lanzoom.common.view.AcctSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password and contact support, from the welcome screen on. */
@RunWith(RobolectricTestRunner.class)
public class AcctLoginTest {
    /**
     * Compared with the class name nextScreen() reports, so a login counts as finished when the
     * connect screen is started.
     */
    private static final String CONNECT = ConnectWatchActivity.class.getName();

    /**
     * Builds a fresh welcome screen for each call and follows the tap on the given view to the
     * screen that tap opens.
     */
    private static Activity welcomeTo(int id) {
        return tapTo(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), id);
    }

    /**
     * Keeps the first five characters and adds one to the sixth digit, wrapping 9 to 0, so 123459
     * becomes 123450. A code shorter than six characters throws.
     */
    private static String wrong(String code) {
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    private static long mid() {
        return SPCommon.newInstance().getUserMid();
    }

    /** The word a view shows, or null when it is not on screen. */
    private static String shown(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // isShown also needs every parent to be visible, so a field inside a hidden block reads as
        // null as well.
        return view.isShown() ? view.getText().toString() : null;
    }

    private static String hint(Activity screen, int id) {
        // String.valueOf turns a missing hint into the text "null" instead of throwing.
        return String.valueOf(((TextView) screen.findViewById(id)).getHint());
    }

    @Test
    public void phoneAndSmsCode() {
        Activity login = welcomeTo(R.id.tv_login);
        // SMS mode is the default: the action and toggle texts show, the account hint asks for a
        // phone, and the password field is hidden.
        assertEquals(login.getString(R.string.welcome_login_smg), shown(login, R.id.tv_login));
        assertEquals(login.getString(R.string.password_login), shown(login, R.id.tv_password));
        assertEquals(login.getString(R.string.phone), hint(login, R.id.et_account));
        assertNull(shown(login, R.id.et_inputpassword));
        // With an empty account the tap only toasts the phone prompt and opens nothing.
        assertEquals(login.getString(R.string.phone), toastOn(login, R.id.tv_login));
        String phone = phone();
        type(login, R.id.et_account, phone);
        tap(login, R.id.tv_login);
        Activity verify = open(next());
        // No tap follows typing the code, so the test relies on the screen acting on the typed
        // code by itself.
        type(verify, R.id.et_verifi, wrong(code(phone)));
        // Gives the failing check time to finish before the error text is read.
        settle(10);
        assertEquals("Wrong verification code", ((TextView) verify.findViewById(R.id.tv_error)).getText().toString());
        type(verify, R.id.et_verifi, code(phone));
        assertEquals(CONNECT, nextScreen());
        assertTrue(mid() > 0);
    }

    @Test
    public void phoneAndPassword() {
        // account() returns the phone number it registered with this password.
        String phone = account(phone(), "secret1");
        Activity login = welcomeTo(R.id.tv_login);
        tap(login, R.id.tv_password);
        assertEquals("Log in", shown(login, R.id.tv_login));
        assertEquals(login.getString(R.string.password), hint(login, R.id.et_inputpassword));
        type(login, R.id.et_account, phone);
        // A five-character password gets the new-password prompt, while a wrong seven-character
        // one gets the wrong-password toast.
        type(login, R.id.et_inputpassword, "12345");
        assertEquals(login.getString(R.string.newpassword), toastOn(login, R.id.tv_login));
        type(login, R.id.et_inputpassword, "wrong12");
        assertEquals("Wrong password", toastOn(login, R.id.tv_login));
        type(login, R.id.et_inputpassword, "secret1");
        tap(login, R.id.tv_login);
        assertEquals(CONNECT, nextScreen());
        // A password login also stores the account as the user name.
        assertEquals(phone, SPCommon.newInstance().getUserName());
        assertTrue(mid() > 0);
    }

    @Test
    public void socialAccountBindsAPhoneOnceThenLogsIn() {
        Activity login = welcomeTo(R.id.tv_login);
        // With no QQ package installed, the tap only toasts. Installing a package under QQ's name
        // makes the same tap start the binding flow.
        assertEquals(login.getString(R.string.not_installed_qq), toastOn(login, R.id.iv_qq));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        tap(login, R.id.iv_qq);
        Activity bound = open(next());
        // The next button stays enabled while the account is empty and answers with the phone
        // prompt instead.
        assertEquals(bound.getString(R.string.phone), toastOn(bound, R.id.tv_next));
        assertTrue(bound.findViewById(R.id.tv_next).isEnabled());
        String phone = phone();
        type(bound, R.id.et_account, phone);
        tap(bound, R.id.tv_next);
        Activity verify = open(next());
        type(verify, R.id.et_verifi, code(phone));
        Activity finish = open(next());
        assertEquals(finish.getString(R.string.boundfinish), ((TextView) finish.findViewById(R.id.tv_title)).getText().toString());
        // Kept so that the second QQ login can be compared with the mid from the binding.
        long bound1 = mid();
        tap(finish, R.id.tv_submit);
        assertEquals(CONNECT, nextScreen());

        // Setting the mid to -1 logs out locally. The second QQ tap must skip binding and restore
        // the same mid, so the server kept the link.
        SPCommon.newInstance().setUserMid(-1L);
        tap(login, R.id.iv_qq);
        assertEquals(CONNECT, nextScreen());
        assertEquals(bound1, mid());
    }

    @Test
    public void mailWithCodeOrPassword() {
        // The FAQ screen is the only way shown to both e-mail login and support.
        Activity faq = tapTo(welcomeTo(R.id.tv_login), R.id.tv_faq);
        assertEquals("Log in with e-mail", shown(faq, R.id.tv_faq1));
        assertEquals("Contact support", shown(faq, R.id.tv_faq2));
        Activity mail = tapTo(faq, R.id.tv_faq1);
        assertEquals(mail.getString(R.string.get_verification), shown(mail, R.id.tv_getveri));
        assertEquals("Log in", shown(mail, R.id.tv_login));
        assertEquals(mail.getString(R.string.password_login), shown(mail, R.id.tv_password));
        assertNull(shown(mail, R.id.et_inputpassword));
        assertEquals(mail.getString(R.string.inputverification), hint(mail, R.id.et_inputcode));
        // Putting a fresh phone number into the address makes it new on every run, so no earlier
        // account interferes.
        String address = "u" + phone() + "@mail.example";
        type(mail, R.id.et_account, address);
        tap(mail, R.id.tv_getveri);
        // Lets the code request finish before the code is typed.
        settle(5);
        type(mail, R.id.et_inputcode, code(address));
        tap(mail, R.id.tv_login);
        assertEquals(CONNECT, nextScreen());

        String other = account("v" + phone() + "@mail.example", "secret2");
        tap(mail, R.id.tv_password);
        // A string of digits counts as neither a valid phone nor an address on this screen.
        type(mail, R.id.et_account, "13900000000");
        assertEquals(mail.getString(R.string.rightphonemail), toastOn(mail, R.id.tv_login));
        type(mail, R.id.et_account, other);
        type(mail, R.id.et_inputpassword, "secret2");
        tap(mail, R.id.tv_login);
        assertEquals(CONNECT, nextScreen());
        assertEquals(other, SPCommon.newInstance().getUserName());
    }

    @Test
    public void mailCodeAskedTwiceCountsDownOnce() {
        Activity mail = tapTo(tapTo(welcomeTo(R.id.tv_login), R.id.tv_faq), R.id.tv_faq1);
        String address = "w" + phone() + "@mail.example";
        type(mail, R.id.et_account, address);
        // Two quick taps must still leave a running countdown. After ten settled seconds the
        // button shows digits followed by s.
        tap(mail, R.id.tv_getveri);
        tap(mail, R.id.tv_getveri);
        settle(10);
        assertTrue(shown(mail, R.id.tv_getveri).matches("\\d+s"));
        type(mail, R.id.et_inputcode, code(address));
        tap(mail, R.id.tv_login);
        assertEquals(CONNECT, nextScreen());
    }

    @Test
    public void registerWithMailCodeAndPassword() {
        Activity register = welcomeTo(R.id.tv_register);
        assertEquals(register.getString(R.string.phone_mail), hint(register, R.id.et_account));
        // 12345 is neither a phone number nor an address, so the tap only toasts.
        type(register, R.id.et_account, "12345");
        assertEquals(register.getString(R.string.rightphonemail), toastOn(register, R.id.tv_register));
        String address = "r" + phone() + "@mail.example";
        type(register, R.id.et_account, address);
        tap(register, R.id.tv_register);
        Activity verify = open(next());
        type(verify, R.id.et_verifi, code(address));
        Activity password = open(next());
        type(password, R.id.et_newpassword, "secret3");
        // Different passwords in the two fields are refused with a toast before anything is
        // submitted.
        type(password, R.id.et_repassword, "secret4");
        assertEquals(password.getString(R.string.rightpassword1), toastOn(password, R.id.tv_submit));
        type(password, R.id.et_repassword, "secret3");
        tap(password, R.id.tv_submit);
        Activity finish = open(next());
        assertEquals(finish.getString(R.string.registerfinish), ((TextView) finish.findViewById(R.id.tv_title)).getText().toString());
        // The mid is already saved on the finish screen, before its button is tapped.
        assertTrue(mid() > 0);
        tap(finish, R.id.tv_submit);
        assertEquals(CONNECT, nextScreen());
        // Logs in against the server directly. The test treats flag 1 as proof that secret3 was
        // stored for the address.
        assertEquals(1, server("new_user_login?type=1&is_en=1&username=" + address + "&password=secret3").getAsJsonObject().get("flag").getAsInt());
    }

    @Test
    public void resetForgottenPassword() {
        // Starts straight on the reset screen, without going through the welcome screen.
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // A fresh number not registered on the server is refused with a toast.
        type(forget, R.id.et_account, phone());
        assertEquals("This account is not registered", toastOn(forget, R.id.tv_next));
        String phone = account(phone(), "oldpass");
        type(forget, R.id.et_account, phone);
        tap(forget, R.id.tv_next);
        Activity verify = open(next());
        type(verify, R.id.et_verifi, code(phone));
        Activity password = open(next());
        type(password, R.id.et_newpassword, "newpass");
        type(password, R.id.et_repassword, "newpass");
        tap(password, R.id.tv_submit);
        // A reset leads back to the welcome screen, not to the connect screen.
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
        // The new password must work on the server, so it replaced oldpass.
        assertEquals(1, server("new_user_login?type=1&is_en=1&username=" + phone + "&password=newpass").getAsJsonObject().get("flag").getAsInt());
    }

    @Test
    public void contactSupportBeforeLogin() {
        Activity support = tapTo(tapTo(welcomeTo(R.id.tv_login), R.id.tv_faq), R.id.tv_faq2);
        // An empty question is refused first.
        assertEquals(support.getString(R.string.welcome_zixunkefu), toastOn(support, R.id.tv_submit));
        String question = "Where is my watch " + phone();
        type(support, R.id.et_feedback, question);
        // An invalid contact is refused even when a question is filled in.
        type(support, R.id.et_phone, "abc");
        assertEquals(support.getString(R.string.input_right_phone_mail), toastOn(support, R.id.tv_submit));
        type(support, R.id.et_phone, phone());
        assertEquals(support.getString(R.string.feedbacksuccess), toastOn(support, R.id.tv_submit));
        // A valid submit both toasts success and closes the screen.
        assertTrue(support.isFinishing());
        // The question text must appear in the server's recorded state.
        assertTrue(server("_stub/state").toString().contains(question));
    }
}
