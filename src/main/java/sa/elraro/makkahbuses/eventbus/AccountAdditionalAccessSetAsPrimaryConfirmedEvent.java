/*
 * Holds an access type and a username, with the same fields, constructor shape and getters as
 * AccountAdditionalAccessSetAsPrimaryBtnClickedEvent. Both strings are set once and never
 * reassigned.
 */
package sa.elraro.makkahbuses.eventbus;

public class AccountAdditionalAccessSetAsPrimaryConfirmedEvent
{
    private String accessType;
    private String username;

    /**
     * Arguments are stored without validation, so a receiver sees whatever strings the sender
     * passed, including null.
     */
    public AccountAdditionalAccessSetAsPrimaryConfirmedEvent(String accessType, String username)
    {
        this.accessType = accessType;
        this.username = username;
    }

    public String getAccessType()
    {
        return accessType;
    }

    public String getUsername()
    {
        return username;
    }

    @Override
    public String toString()
    {
        return "AccountAdditionalAccessSetAsPrimaryBtnClickedEvent{" +
                "accessType='" + accessType + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
