/*
 * Drives the account screens end to end under Robolectric, checking both what the screen shows and
 * what was stored on the device or the server. Most tests first register a fresh user straight on
 * the shop server with newUser, then start the app, move through it with taps and typed text, and
 * finally compare the screen with the locally stored user from db() or with a direct post to the
 * server. The helpers find views by id in the shown view tree, read the newest error pop-up from
 * the window manager shadow, and poll for dialogs, toasts and texts through waitFor, because
 * server calls finish on other threads. The email and mobile fields are written by newUser and
 * read by later steps, so a test must call newUser before it logs in as that user.
 */
package com.tds.raneeperfumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.model.UserDetailModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Login, register, forgotten password, Your Account, edit profile, addresses. */
public class AccountTest extends AppTest {
    /**
     * Appended to System.nanoTime in unique() so two calls within the same clock tick still give
     * different strings; being static, it keeps counting across every test in the run.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();
    /**
     * Hold the current test's user as registered by newUser; login, loggedIn and the assertions
     * read them, so they only hold this test's user after newUser has run.
     */
    private String email, mobile;

    // ---- the account pages ----

    @Test
    public void loginWithEmailStoresUserGreetsAndOpensAccount() throws Exception {
        newUser("pw1");
        startApp();
        menu("Your Account");
        login(email, "pw1");
        waitForText("Asha Rao");
        // The header only changes after the login answer arrives, which waitForText above has
        // already waited for.
        assertEquals("Your Account", ((TextView) view(R.id.headerText)).getText().toString());
        // db() reads the user saved on the device, so a successful login must have stored the
        // email there.
        assertEquals(email, db().getEmail());
        // The side menu greets by first name only, followed by a comma.
        assertEquals("Hello Asha,", ((TextView) main.findViewById(R.id.tvLoggedInUser)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.loginRegister).getVisibility());
    }

    /**
     * Registers through the form, checks the success dialog, then tries to register a second time
     * with the same email.
     */
    @Test
    public void registerShowsDialogThenLoginAndRefusesSameEmail() {
        startApp();
        // Reaches the login form through the header's login/register entry rather than the side
        // menu.
        main.findViewById(R.id.loginRegister).performClick();
        idle();
        tap("New user? Register");
        // One unique string builds both the email and the mobile, so this registration cannot
        // clash with users left on the server by earlier tests.
        String n = unique();
        fillRegister("Asha", "Rao", n + "@mail.example", mobileFor(n), "pw1", "pw1");
        click(R.id.btnRegister);
        Dialog ok = dialogWith("Success");
        dialogTap(ok, "OK");
        // Tapping OK must close the dialog, and the next line then requires the login button to be
        // shown, meaning the app went back to the login form.
        assertFalse(ok.isShowing());
        view(R.id.btnLogin);

        tap("New user? Register");
        // Reuses the email with a fresh mobile, so the only thing that can clash is the email.
        fillRegister("Ravi", "Rao", n + "@mail.example", mobileFor(unique()), "pw2", "pw2");
        click(R.id.btnRegister);
        dialogWith("Email already registered");
    }

    /**
     * Resets the password through the OTP flow, then logs in with the new password.
     */
    @Test
    public void forgottenPasswordByOtpThenLoginWithTheNewOne() throws Exception {
        newUser("old1");
        startApp();
        menu("Your Account");
        tap("Forgot Password?");
        type(R.id.etPhoneNo, mobile);
        click(R.id.btnSendOTP);
        // The OTP request runs off the main thread, so the test polls for the toast instead of
        // checking it right away.
        waitForToast("OTP Sent Successfully");
        // otpFor reads the code the server issued for this mobile; enterOtp then spreads its six
        // characters over the six boxes.
        enterOtp(server.otpFor(mobile));
        click(R.id.btnVerifyOTP);
        Dialog d = dialogWith("Set New Password");
        dialogType(d, R.id.etPassword, "new1");
        dialogType(d, R.id.etConfirmPassword, "new1");
        dialogTap(d, "Update");
        waitForToast("Password updates successfully");
        assertFalse(d.isShowing());
        // Once the password is updated, the OTP and edit section is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.editContainer_dataAct).getVisibility());

        // Logs in by mobile instead of email, which the login field also accepts.
        login(mobile, "new1");
        waitForText("Asha Rao");
    }

    @Test
    public void accountShowsUserLogoutAndChangePassword() throws Exception {
        // Checks the account page content, two password changes in a row, and logging out.
        newUser("pw1");
        loggedIn("pw1");
        // The name tag is made from the initials of the first and last name.
        assertEquals("AR", ((TextView) view(R.id.tvNameTag)).getText().toString());
        assertEquals(email, ((TextView) view(R.id.tvEmail)).getText().toString());
        assertEquals(mobile, ((TextView) view(R.id.tvPhone)).getText().toString());

        // changePassword returns only once the device database holds the new password, so the
        // second change starts after the first one has finished.
        changePassword("pw1", "pw2");
        waitForToast("Password updates succesfully");
        changePassword("pw2", "pw3"); // a second change on the same page

        tap("Logout");
        view(R.id.btnLogin);
        // Logging out must delete the locally stored user and show the login/register entry again.
        assertFalse(DataPersistence.getInstance().getDbHelper().isUserExist());
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginRegister).getVisibility());
        // Logging in with the third password proves the server received both changes.
        login(email, "pw3");
        waitForText("Asha Rao");
    }

    /**
     * Edits the name, then checks the account page, the menu greeting, the local record and the
     * server record.
     */
    @Test
    public void editProfileSavesOnServerAndLocally() throws Exception {
        newUser("pw1");
        loggedIn("pw1");
        tap("Edit Profile");
        // The edit form comes filled with the stored first name.
        assertEquals("Asha", ((EditText) view(R.id.etCheckOut_name)).getText().toString());
        type(R.id.etCheckOut_name, "Meera");
        type(R.id.etCheckOut_lastName, "Iyer");
        click(R.id.btnSave);
        waitForText("Meera Iyer");
        assertEquals("MI", ((TextView) view(R.id.tvNameTag)).getText().toString());
        assertEquals("Hello Meera,", ((TextView) main.findViewById(R.id.tvLoggedInUser)).getText().toString());
        assertEquals("Meera", db().getFName());
        assertEquals("Iyer", db().getLName());
        // Reads the user back from the server with LoginCheck and the unchanged password; the
        // first object of the returned array is the user record.
        JSONObject onServer = new JSONArray(post("LoginCheck", "Email", email, "Phone", "", "Password", "pw1")).getJSONObject(0);
        assertEquals("Meera", onServer.getString("FName"));
        assertEquals("Iyer", onServer.getString("LName"));
    }

    @Test
    public void manageAddressesListsAndAddsOne() throws Exception {
        newUser("pw1");
        loggedIn("pw1");
        // getSno is the user id that the address calls on the server take.
        String userId = db().getSno();
        // Posted straight to the server, so the list already has one address when the page opens.
        seedAddress(userId, "7 Hill Street", "Goa", "Panaji", "403001");
        tap("Manage Addresses");
        waitForText("7 Hill Street");
        // A row shows the city and pin together as one text, with the state and the country as
        // separate texts.
        assertTrue(texts().containsAll(List.of("Panaji 403001", "Goa", "India")));

        click(R.id.llAddNewAddress);
        Spinner states = statesLoaded();
        // Position 0 is a placeholder, so the 15 entries are the placeholder plus 14 states from
        // allstates.
        assertEquals("Select State", states.getItemAtPosition(0));
        assertEquals(15, states.getCount());
        // The name field of a new address comes filled with the user's first and last name.
        assertEquals("Asha Rao", ((EditText) view(R.id.etCheckOut_name)).getText().toString());
        type(R.id.etCheckOut_address, "12 Lake Road");
        // Any position above 0 picks a real state, because 0 is the placeholder.
        states.setSelection(8);
        type(R.id.etCity, "Pune");
        type(R.id.etCheckOut_zip, "411001");
        click(R.id.btnAddAddress);
        waitForText("Pune 411001");
        assertTrue(texts().containsAll(List.of("7 Hill Street", "12 Lake Road", "Maharashtra", mobile)));
        // The server now holds two addresses: the seeded one and the one added through the form.
        assertEquals(2, new JSONArray(post("GetAllAddresses", "userId", userId)).length());
    }

    @Test
    public void manageAddressesEditsFilledFormAndDeletesAfterConfirming() throws Exception {
        newUser("pw1");
        loggedIn("pw1");
        String userId = db().getSno();
        seedAddress(userId, "7 Hill Street", "Goa", "Panaji", "403001");
        tap("Manage Addresses");
        waitForText("7 Hill Street");

        // Edit fills the form from the row and renames the submit button to Update.
        click(R.id.btnEdit);
        assertEquals("7 Hill Street", ((EditText) view(R.id.etCheckOut_address)).getText().toString());
        assertEquals("Panaji", ((EditText) view(R.id.etCity)).getText().toString());
        assertEquals("403001", ((EditText) view(R.id.etCheckOut_zip)).getText().toString());
        assertEquals("Update", ((TextView) view(R.id.btnAddAddress)).getText().toString());
        // The state spinner is preselected by the stored state name once its entries have loaded.
        assertEquals("Goa", statesLoaded().getSelectedItem());
        type(R.id.etCity, "Margao");
        click(R.id.btnAddAddress);
        waitForText("Margao 403001");
        // Still one address on the server, so saving an edit replaced the address instead of
        // adding one.
        assertEquals(1, new JSONArray(post("GetAllAddresses", "userId", userId)).length());

        click(R.id.btnDelete);
        Dialog confirm = dialogWith("Are you sure you want to delete ?");
        dialogTap(confirm, "Cancel");
        // The confirm dialog is still the latest one, so no other dialog opened after Cancel.
        assertSame(confirm, ShadowDialog.getLatestDialog()); // no request started
        assertEquals(1, new JSONArray(post("GetAllAddresses", "userId", userId)).length());
        click(R.id.btnDelete);
        dialogTap(dialogWith("Are you sure you want to delete ?"), "Yes");
        // Waits until the row's address text is gone from the shown tree, which happens after the
        // delete call has returned.
        waitFor(() -> findText(main.getWindow().getDecorView(), "7 Hill Street") == null);
        assertEquals("[]", post("GetAllAddresses", "userId", userId));
    }

    // ---- the rules they rest on ----

    @Test
    public void loginChecksEachFieldWrongPasswordAndPhone() throws Exception {
        // Shows the login form's check messages one at a time, then a wrong password, then a login
        // by mobile.
        newUser("pw1");
        startApp();
        menu("Your Account");
        login("", "pw1");
        assertEquals("Please Enter Email Address", errorStrip());
        // A password of a single space is reported as missing, just like an empty one.
        login(email, " ");
        assertEquals("Please Enter Password", errorStrip());
        // A name that is neither an email address nor a phone number gets its own message.
        login("not a name", "pw1");
        assertEquals("Please Enter Valid Email Address Or Phone Number", errorStrip());
        login(email, "wrong");
        dialogWith("Invalid Email Address or Password. Please try again.");
        dialogTap(ShadowDialog.getLatestDialog(), "OK");
        // A failed login must not leave a user stored on the device.
        assertFalse(DataPersistence.getInstance().getDbHelper().isUserExist());
        login(mobile, "pw1");
        waitForText("Asha Rao");
        // Logging in by mobile stores the same user record, including its mobile.
        assertEquals(mobile, db().getMobile());
    }

    @Test
    public void registerShowsEachValidationMessage() {
        startApp();
        main.findViewById(R.id.loginRegister).performClick();
        idle();
        tap("New user? Register");
        // Each row holds the six field values and the message expected for them. The rows fill one
        // more field at a time, so together they fix the order of the checks: every empty field in
        // form order first, then the email format (an address without a dot fails), then the
        // password match.
        String[][] steps = {
                {"", "", "", "", "", "", "Please Enter Your First Name"},
                {"Asha", "", "", "", "", "", "Please Enter Your Last Name"},
                {"Asha", "Rao", "", "", "", "", "Please Enter Email Address"},
                {"Asha", "Rao", "a@b.example", "", "", "", "Please Enter Your Mobile Number"},
                {"Asha", "Rao", "a@b.example", "9000000000", "", "", "Please Enter a New Password"},
                {"Asha", "Rao", "a@b.example", "9000000000", "pw", "", "Please Re Enter your Password"},
                {"Asha", "Rao", "a@b", "9000000000", "pw", "pw", "Please Enter Valid Email Address"},
                {"Asha", "Rao", "a@b.example", "9000000000", "pw", "px", "Password and Confirmation password don't Match. Please Re Enter"},
        };
        // errorStrip reads the newest pop-up, so each click must raise its own strip for the
        // comparison to hold.
        for (String[] s : steps) {
            fillRegister(s[0], s[1], s[2], s[3], s[4], s[5]);
            click(R.id.btnRegister);
            assertEquals(s[6], errorStrip());
        }
    }

    @Test
    public void otpWrongCodeAndNewPasswordDialogChecks() throws Exception {
        newUser("old1");
        startApp();
        menu("Your Account");
        tap("Forgot Password?");
        type(R.id.etPhoneNo, mobile);
        click(R.id.btnSendOTP);
        waitForToast("OTP Sent Successfully");
        String otp = server.otpFor(mobile);
        // Picks a code that surely differs from the issued one: if the issued code is 123456 it
        // enters 654321, otherwise 123456.
        enterOtp(otp.equals("123456") ? "654321" : "123456");
        click(R.id.btnVerifyOTP);
        waitForToast("Enter Valid OTP");

        // enterOtp overwrites all six boxes, so no digit of the wrong code is left behind.
        enterOtp(otp);
        click(R.id.btnVerifyOTP);
        Dialog d = dialogWith("Set New Password");
        dialogTap(d, "Update");
        waitForToast("Please Enter Password");
        dialogType(d, R.id.etPassword, "new1");
        dialogTap(d, "Update");
        waitForToast("Please Enter Confirm Password");
        dialogType(d, R.id.etConfirmPassword, "new2");
        dialogTap(d, "Update");
        waitForToast("Password doesn't match");
        // A mismatch only raises a toast; the dialog stays open for another try.
        assertTrue(d.isShowing());
    }

    @Test
    public void changePasswordDialogChecksAndTypedOldPasswordOnServer() throws Exception {
        // Shows the change-password dialog's checks and that the server, not the device, judges
        // the old password.
        newUser("pw1");
        loggedIn("pw1");
        tap("Change Password");
        Dialog d = dialogWith("Change Password");
        dialogTap(d, "Save");
        waitForToast("Please Enter Old Password");
        // Any non-empty old password gets past the dialog's own check; only the server compares it
        // with the real one.
        dialogType(d, R.id.etOldPassword, "pw9"); // not the current password
        dialogTap(d, "Save");
        waitForToast("Please Enter Password");
        dialogType(d, R.id.etPassword, "pw2");
        dialogTap(d, "Save");
        waitForToast("Please Enter Confirm Password");
        dialogType(d, R.id.etConfirmPassword, "pw3");
        dialogTap(d, "Save");
        waitForToast("Password doesn't match");

        // the server checks the old password the user typed, not the one stored on the device
        dialogType(d, R.id.etConfirmPassword, "pw2");
        dialogTap(d, "Save");
        // The server refuses the typed old password, and the dialog stays open.
        waitForToast("Old password is incorrect");
        assertTrue(d.isShowing());
        // Because the server refused, the password stored on the device is unchanged.
        assertEquals("pw1", db().getPassword());
    }

    @Test
    public void addressFormShowsEachEmptyFieldMessage() throws Exception {
        // Shows each empty-field message of the address form in the order the form checks them.
        newUser("pw1");
        loggedIn("pw1");
        tap("Manage Addresses");
        click(R.id.llAddNewAddress);
        Spinner states = statesLoaded();
        // The name field comes filled, so it is emptied to reach the name check first.
        type(R.id.etCheckOut_name, "");
        click(R.id.btnAddAddress);
        assertEquals("Please Enter Name", errorStrip());
        type(R.id.etCheckOut_name, "Asha Rao");
        click(R.id.btnAddAddress);
        assertEquals("Please Enter Address", errorStrip());
        type(R.id.etCheckOut_address, "12 Lake Road");
        click(R.id.btnAddAddress);
        assertEquals("Please Select State", errorStrip());
        // Any position other than the placeholder at 0 passes the state check.
        states.setSelection(3);
        click(R.id.btnAddAddress);
        assertEquals("Please Enter City", errorStrip());
        type(R.id.etCity, "Panaji");
        click(R.id.btnAddAddress);
        assertEquals("Please Enter Pin Code", errorStrip());
        type(R.id.etCheckOut_zip, "403001");
        // The phone field is emptied so that the last check, the phone number, is the one reached.
        type(R.id.etCheckOut_phone, "");
        click(R.id.btnAddAddress);
        assertEquals("Please Enter Phone Number", errorStrip());
        // No failed check reached the server: the address list there is still an empty array.
        assertEquals("[]", post("GetAllAddresses", "userId", db().getSno()));
    }

    @Test
    public void addressFormWithoutStatesAsksForOne() throws Exception {
        // With no states loaded, the spinner has only its placeholder, so the form always stops at
        // the state check.
        newUser("pw1");
        loggedIn("pw1");
        tap("Manage Addresses");
        // Waits for the address list request to finish before the server goes out of reach.
        waitFor(() -> ((ListView) view(R.id.lvAddresses)).getAdapter());
        // The server address is restored after the test by clearFirebase, which calls shopInReach.
        shopOutOfReach(); // allstates gets no answer
        click(R.id.llAddNewAddress);
        // Only the placeholder entry is present, because the states request failed.
        assertEquals(1, statesLoaded().getCount());
        type(R.id.etCheckOut_address, "12 Lake Road");
        type(R.id.etCity, "Panaji");
        type(R.id.etCheckOut_zip, "403001");
        click(R.id.btnAddAddress);
        assertEquals("Please Select State", errorStrip());
    }

    // ---- helpers ----

    private static String unique() {
        // Digits of nanoTime followed by the counter, so values differ per call and per run.
        return System.nanoTime() + "" + COUNTER.incrementAndGet();
    }

    private static String mobileFor(String unique) {
        // A 10-digit mobile: "9" followed by the last nine characters of the unique string. For
        // example, "123456789012347" gives "9789012347".
        return "9" + unique.substring(unique.length() - 9);
    }

    /** Registers Asha Rao with a fresh e-mail and mobile on the stand-in. */
    private void newUser(String password) throws Exception {
        // The email and mobile come from the same unique string, so they are unique together.
        String n = unique();
        email = n + "@mail.example";
        mobile = mobileFor(n);
        String answer = post("register", "FirstName", "Asha", "LastName", "Rao", "Email", email, "Phone", mobile,
                "Password", password, "Address", "", "SenderID", "", "MemberId", "");
        // The register answer is a JSON array whose first object's sts must be "s"; any other
        // value fails the test before the app starts.
        assertEquals("s", new JSONArray(answer).getJSONObject(0).getString("sts"));
    }

    /** Starts the app and logs in through the form; Your Account shows. */
    private void loggedIn(String password) {
        // Depends on newUser having set email in this test.
        startApp();
        menu("Your Account");
        login(email, password);
        waitForText("Asha Rao");
    }

    /** Changes the password in Your Account's dialog and waits until the local database holds it. */
    private void changePassword(String old, String password) {
        tap("Change Password");
        Dialog d = dialogWith("Change Password");
        dialogType(d, R.id.etOldPassword, old);
        dialogType(d, R.id.etPassword, password);
        dialogType(d, R.id.etConfirmPassword, password);
        dialogTap(d, "Save");
        // The device stores the password only after the server answers, so this wait also covers
        // the server call.
        waitFor(() -> password.equals(db().getPassword()));
    }

    /**
     * Adds an address with the server's own field names; the mobile is fixed and the email is left
     * empty.
     */
    private static void seedAddress(String userId, String line, String state, String city, String pin) throws Exception {
        post("AddNewShippingInfo", "UserId", userId, "Email", "", "State", state, "City", city, "Country", "India",
                "Pincode", pin, "Name", "Asha Rao", "Address", line, "Mobile", "9800000000");
    }

    /** The address form's state spinner once allstates has filled it. */
    private Spinner statesLoaded() {
        // Returns null until the spinner has an adapter, so waitFor keeps polling until the states
        // have arrived.
        return waitFor(() -> {
            Spinner s = view(R.id.etState);
            return s.getAdapter() != null ? s : null;
        });
    }

    /**
     * Reads the stored user again on every call, so it reflects changes made after the previous
     * call.
     */
    private static UserDetailModel db() {
        return DataPersistence.getInstance().getDbHelper().getUserDetails();
    }

    /**
     * Types into the login form's two fields and submits it; the answer comes back asynchronously,
     * so callers wait for its result.
     */
    private void login(String name, String password) {
        type(R.id.etLoginName, name);
        type(R.id.etLoginPassword, password);
        click(R.id.btnLogin);
    }

    private void fillRegister(String first, String last, String mail, String phone, String pw, String confirm) {
        type(R.id.etCheckOut_name, first);
        type(R.id.etCheckOut_lastName, last);
        type(R.id.etCheckOut_emailId, mail);
        type(R.id.etCheckOut_mobileNo, phone);
        type(R.id.etCheckOut_password, pw);
        type(R.id.etCheckOut_confirm_password, confirm);
    }

    private void enterOtp(String otp) {
        // One character per box; otp must be at least six characters long, or substring throws.
        int[] ids = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4, R.id.etOTP5, R.id.etOTP6};
        for (int i = 0; i < 6; i++) {
            type(ids[i], otp.substring(i, i + 1));
        }
    }

    /** The shown view with this id; the last one in the tree when a pop-up covers the page. */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // A one-element array lets the recursive find record a match. Because find keeps walking
        // the tree after a hit, the last shown match in tree order wins.
        View[] found = new View[1];
        find(main.getWindow().getDecorView(), id, found);
        // Fails with the id's resource name when no shown view has it.
        assertNotNull("no shown view " + main.getResources().getResourceEntryName(id), found[0]);
        return (T) found[0];
    }

    private static void find(View v, int id, View[] found) {
        // A view that isn't VISIBLE is skipped along with its whole subtree, so views inside
        // hidden parents are never found.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found[0] = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Idles the main looper so that work posted by the click runs before the test continues.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The text of the latest error strip (the TDSErrorIndicator pop-up window). */
    private String errorStrip() {
        // Looks through the windows added through the window manager, newest first, and returns
        // the text of the first one that holds a textView1; it returns null when none does.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            TextView t = views.get(i).findViewById(R.id.textView1);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    private static void waitForToast(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text doesn't
        // count once a newer one shows.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the latest dialog to show with this text (title, message or button). */
    private static Dialog dialogWith(String text) {
        // Checks only the latest dialog, and only while it is showing; an older dialog that is
        // still open is ignored.
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null ? d : null;
        });
    }

    private static void dialogTap(Dialog d, String text) {
        // Matches the whole text of a shown TextView, so a partial label fails the assertion.
        TextView b = findText(d.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", b);
        b.performClick();
        idle();
    }

    /**
     * Sets the text directly without idling, so nothing waits here for a reaction to the typing.
     */
    private static void dialogType(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }
}
