/*
 * Tests sign-in, the login screen's own controls, client logout and password change, all against
 * the service started for each test. Each test uses signIn or type to fill in the login fields and
 * tap Sign In. Errors the service returns are awaited with waitForToast. Errors the screen raises
 * before any request goes out are read at once, which shows that no request is made in those
 * cases. The password change test goes on to sign in again, to show the service now refuses the
 * old password and accepts the new one.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Test
    public void clientSignInShowsNamesAndOnlyThePatternsRegisters() {
        // Signing in as a client lands on ClientHome, and the header labels are expected with a
        // leading space.
        ClientHome home = signIn("zenith", "zen@123", ClientHome.class);
        assertEquals(" Meena Shah", text(home, R.id.lblClientHomeUserName));
        assertEquals(" Zenith Exports", text(home, R.id.lblClientAccName));
        // Pattern 1001010: booking and invoice stay, inward, outward and ledger go.
        assertNotNull(home.findViewById(R.id.btnClientBookingRegister));
        assertNotNull(home.findViewById(R.id.btnClientAccountBillRegister));
        assertNull(home.findViewById(R.id.btnClientInwardRegister));
        assertNull(home.findViewById(R.id.btnClientOutwardRegister));
        assertNull(home.findViewById(R.id.btnClientAccountLedger));
    }

    @Test
    public void branchUserWithOtpGetsTheOtpPanelAndCancelReturns() {
        // This branch account has OTP required, so sign-in stays on the login screen and swaps to
        // the OTP panel.
        UserLogin login = type(launch(), "mumbr", "br@456");
        login.findViewById(R.id.btnSignIn).performClick();
        // The panel is shown only after the service replies, so the test has to wait for it.
        waitFor(() -> login.findViewById(R.id.layoutOTP).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.layoutLogin).getVisibility());
        // Cancel is handled on the screen itself, which is why the visibilities are checked right
        // after the click with no waiting.
        login.findViewById(R.id.btnCancelOtp).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layoutOTP).getVisibility());
    }

    @Test
    public void refusedSignInsShowTheirMessages() {
        UserLogin login = type(launch(), "acme", "wrong");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid Password...", waitForToast());
        // Cleared so the next wait stops at the new message rather than at this one.
        ShadowToast.reset();
        type(login, "nobody", "x").findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid User Name...", waitForToast());
        // The two checks below read the toast without waiting: they pass only because the
        // empty-field check runs before any request is made.
        type(login, "", "x").findViewById(R.id.btnSignIn).performClick();
        assertEquals("Enter Valid Username...", ShadowToast.getTextOfLatestToast());
        type(login, "acme", "").findViewById(R.id.btnSignIn).performClick();
        assertEquals("Enter Valid Password...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsAndShowPasswordUnmasks() {
        UserLogin login = type(launch(), "acme", "secret");
        EditText password = login.findViewById(R.id.edtLoginPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) login.findViewById(R.id.chkLoginShowPass)).setChecked(true);
        // Ticking Show Password removes the transformation entirely, so the text is shown as
        // typed.
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.btnReset).performClick();
        assertEquals("", text(login, R.id.edtLoginUserName));
        assertEquals("", text(login, R.id.edtLoginPassword));
    }

    @Test
    public void emptyPatternHidesEveryRegisterAndKeepsClientHomeOpen() {
        ((AppCommon) RuntimeEnvironment.getApplication()).setGAccPattern("");
        // Built without signing in, so the empty pattern is the screen's only input.
        ClientHome home = Robolectric.buildActivity(ClientHome.class).setup().get();
        for (int register : new int[]{R.id.btnClientBookingRegister, R.id.btnClientInwardRegister,
                R.id.btnClientOutwardRegister, R.id.btnClientAccountBillRegister, R.id.btnClientAccountLedger}) {
            assertNull(home.findViewById(register));
        }
        // An empty pattern must neither throw nor close the screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void clientLogoutClearsTheSessionAndOpensLogin() {
        ClientHome home = signIn("acme", "acme@123", ClientHome.class);
        home.findViewById(R.id.btnClientLogoff).performClick();
        AppCommon session = (AppCommon) RuntimeEnvironment.getApplication();
        // Logout puts "" into the fields rather than null, and does so before the login screen
        // opens.
        assertEquals("", session.getGUserName());
        assertEquals("", session.getGTokenNo());
        waitForScreen(UserLogin.class);
    }

    @Test
    public void passwordChangeChecksTheOldPasswordAndTheNewOneSignsIn() {
        ClientHome home = signIn("acme", "acme@123", ClientHome.class);
        home.findViewById(R.id.btnClientPasswordChange).performClick();
        PasswordChange change = waitForScreen(PasswordChange.class);
        EditText oldPass = change.findViewById(R.id.edtOldPassword);
        EditText newPass = change.findViewById(R.id.edtNewPassword);
        // Gives the screen a focused view while Update runs.
        shadowOf(change).setCurrentFocus(newPass);

        // With both fields empty, the old-password check fires first; with the old one filled, the
        // new-password check is next, and neither calls the service.
        change.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Enter Old Password", ShadowToast.getTextOfLatestToast());
        oldPass.setText("guess");
        change.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Enter New Password", ShadowToast.getTextOfLatestToast());

        newPass.setText("fresh#1");
        ShadowToast.reset();
        change.findViewById(R.id.btnUpdate).performClick();
        // A wrong old password is refused by the service, so this message comes from a worker and
        // has to be awaited.
        assertEquals("Old Password Does Not Match...", waitForToast());

        oldPass.setText("acme@123");
        newPass.setText("fresh#1");
        ShadowToast.reset();
        change.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Password Change Successfully....", waitForToast());
        // A successful change clears the old-password field.
        assertEquals("", oldPass.getText().toString());

        ShadowToast.reset();
        type(launch(), "acme", "acme@123").findViewById(R.id.btnSignIn).performClick();
        // The service keeps the new password only for the rest of this test, because AppTestBase
        // starts a fresh service before each one.
        assertEquals("Invalid Password...", waitForToast());
        assertFalse(signIn("acme", "fresh#1", ClientHome.class).isFinishing());
    }
}
