/*
 * Bundles what was entered at login: a login type, an email, a raw and a formatted phone number,
 * and a password. All five are fixed at construction and have no setters. Nothing here chooses
 * between email and phone; the class passes along every field exactly as given.
 */
package sa.elraro.makkahbuses.eventbus;

public class LoginBtnClickedEvent {
    private String loginType;
    private String email;
    private String phoneNumber;
    private String phoneNumberFormatted;
    private String password;

    /**
     * All five parameters are Strings, so swapping two of them, such as email and phoneNumber,
     * still compiles. Callers must keep this exact order.
     */
    public LoginBtnClickedEvent(String loginType, String email, String phoneNumber, String phoneNumberFormatted, String password) {
        this.loginType = loginType;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.phoneNumberFormatted = phoneNumberFormatted;
        this.password = password;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberFormatted() {
        return phoneNumberFormatted;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Lists all five fields in declaration order, each wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "LoginBtnClickedEvent{" +
                "loginType='" + loginType + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneNumberFormatted='" + phoneNumberFormatted + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
