package sa.elraro.makkahbuses.eventbus;

/**
 * Carries the issue report form as typed. The names come from splitting the full name at its first
 * space; nothing here checks or trims the fields.
 */
public class ReportIssueBtnClickedEvent {
    private String fullName;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String issueText;

    public ReportIssueBtnClickedEvent(String fullName, String firstName, String lastName, String email, String phoneNumber, String issueText) {
        this.fullName = fullName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.issueText = issueText;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIssueText() {
        return issueText;
    }
}
