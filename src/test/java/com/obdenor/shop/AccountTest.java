/*
 * Drives the account screens end to end through the shared ShopRun helpers: each test launches the
 * app, reaches the log-in page from the profile tab, and awaits the fragment or text each step
 * should produce. Covered are a fresh sign-up through sign out, the forgotten-password dialog and
 * signing back in; sign-up under the third opening page; field checks and a server error; and
 * editing details, password and addresses while signed in.
 */
package com.obdenor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.shop.ui.AddressEditFragment;
import app.shop.ui.AddressListFragment;
import app.shop.ui.ChangePasswordFragment;
import app.shop.ui.EditUserDetailsFragment;
import app.shop.ui.ForgotPasswordFragment;
import app.shop.ui.LoginFragment;
import app.shop.ui.PersonalDetailsFragment;
import app.shop.ui.RegisterFragment;
import app.shop.ui.SignInSignUpFragment;
import app.shop.util.BottomNavigationBar.Tab;
import app.shop.util.CheckoutPreferences;
import org.junit.Test;

/** Jobs 11 and 12: sign up, sign in, forgotten password, sign out; profile, details, password, addresses. */
public class AccountTest extends ShopRun {

    @Test
    public void signUpSignOutForgottenPasswordAndSignIn() {
        // A nanoTime suffix makes the address new on every run, so sign-up never meets an account
        // made by an earlier run.
        String email = "new" + System.nanoTime() + "@example.test";
        launch();
        tap(main.bottomNavigationBar.items.get(Tab.PROFILE).root);
        LoginFragment login = await(LoginFragment.class);
        signUp(login, "Nina", "New", email, "longenough");
        // Landing on the address list with the new e-mail shown confirms the sign-up left the
        // person signed in.
        await(AddressListFragment.class);
        awaitText(email);

        tap(R.id.sign_out);
        login = await(LoginFragment.class);
        tap(login.getView().findViewById(R.id.forgot_password_title));
        ForgotPasswordFragment forgot = await(ForgotPasswordFragment.class);
        type(forgot.emailInput, email);
        tap(forgot.resetButton);
        // The reset dialog names the e-mail; it is closed before the log-in page is awaited again.
        assertTrue(awaitDialog().contains("If an account exists for " + email));
        tapText(t("alert_dialog_close"));

        login = await(LoginFragment.class);
        type(login.emailField, email);
        type(login.passwordField, "longenough");
        tap(login.loginButton);
        await(AddressListFragment.class);
    }

    @Test
    public void theThirdOpeningPageSignsUpAPersonWhereTheShopHasNoBusinessAccounts() {
        // Chosen before launch, so the app starts with the third opening page.
        use("general", "openingpage_pagelayout", "openingpage_3");
        launch();
        tap(main.bottomNavigationBar.items.get(Tab.PROFILE).root);
        LoginFragment login = await(LoginFragment.class);
        signUp(login, "Bo", "Third", "bo" + System.nanoTime() + "@example.test", "longenough");
        // Success is read from the stored customer identity rather than from a screen.
        await("signed up", () -> CheckoutPreferences.getInstance().hasCustomerIdentity(main));
    }

    @Test
    public void formsCheckTheirFieldsAndAWrongPasswordShowsTheServersError() {
        launch();
        tap(main.bottomNavigationBar.items.get(Tab.PROFILE).root);
        LoginFragment login = await(LoginFragment.class);
        type(login.emailField, "not-an-address");
        type(login.passwordField, "x");
        tap(login.loginButton);
        // One tap checks both fields, and each gets its own error text from the app's strings.
        assertEquals(t("error_email_invalid"), String.valueOf(login.emailField.getError()));
        assertEquals(t("error_password_invalid"), String.valueOf(login.passwordField.getError()));

        type(login.emailField, EMAIL);
        type(login.passwordField, "wrongpassword");
        tap(login.loginButton);
        assertTrue(awaitDialog().contains("Wrong e-mail address or password"));
        tapText(t("alert_dialog_close"));

        // signUp returns the register page even when the form is refused, so its field errors can
        // still be read.
        RegisterFragment register = signUp(login, "Nina", "New", "nina@", "abc");
        assertEquals(t("error_email_invalid"), String.valueOf(register.emailInput.getError()));
        assertEquals(t("error_password_invalid"), String.valueOf(register.passwordInput.getError()));
        await(SignInSignUpFragment.class);
    }

    @Test
    public void profileEditsDetailsPasswordAndAnAddress() {
        launch();
        signIn();
        awaitText("Ann Lee");
        tap(R.id.profile_data_container);
        await(EditUserDetailsFragment.class);
        // The personal tab is its own fragment inside the details screen, so it is awaited
        // separately.
        PersonalDetailsFragment personal = await(PersonalDetailsFragment.class);
        type(personal.mobilePhoneNumber, "0687654321");
        // On the details and password pages R.id.action_title is the save control, and each save
        // returns to the address list.
        tap(R.id.action_title);
        await(AddressListFragment.class);

        tap(R.id.change_password);
        ChangePasswordFragment password = await(ChangePasswordFragment.class);
        // Setting the new password to PASSWORD keeps the account usable with the same credentials
        // afterwards.
        type(password.newPasswordInput, PASSWORD);
        type(password.confirmPasswordInput, PASSWORD);
        tap(R.id.action_title);
        await(AddressListFragment.class);

        tapText("Edit"); // the billing address
        AddressEditFragment edit = await(AddressEditFragment.class);
        type(edit.city, "Haarlem");
        tap(edit.actionTitle);
        await(AddressListFragment.class);
        awaitText("1000AA Haarlem");
        // The second edit sets the city to Amsterdam and checks the list shows it, so the address
        // ends with that city.
        tapText("Edit");
        edit = await(AddressEditFragment.class);
        type(edit.city, "Amsterdam");
        tap(edit.actionTitle);
        await(AddressListFragment.class);
        awaitText("1000AA Amsterdam");
    }

    /** From the log-in page, opens the sign-up page, fills in its form and sends it. */
    private RegisterFragment signUp(LoginFragment login, String first, String last, String email, String password) {
        // No result is awaited after the register tap, so callers check success or field errors
        // themselves.
        tap(login.getView().findViewById(R.id.new_customer_title));
        RegisterFragment register = await(RegisterFragment.class);
        type(register.firstNameInput, first);
        type(register.lastNameInput, last);
        type(register.emailInput, email);
        type(register.passwordInput, password);
        tap(register.registerButton);
        return register;
    }
}
