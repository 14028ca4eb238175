/*
 * Holds an access type and a username as two strings set by the constructor and read through
 * getters. No setters exist, so the pair cannot change after construction.
 */
package sa.elraro.makkahbuses.eventbus;

public class AccountAdditionalAccessSetAsPrimaryBtnClickedEvent
{
    private String accessType;
    private String username;

    /**
     * Nothing is checked, so either value may be null or empty and is passed on exactly as
     * received.
     */
    public AccountAdditionalAccessSetAsPrimaryBtnClickedEvent(String accessType, String username)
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
