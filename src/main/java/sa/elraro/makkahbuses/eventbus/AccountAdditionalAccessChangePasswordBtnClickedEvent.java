/*
 * Holds an access type and its access data, two strings fixed when the object is built and read
 * back through getters. toString joins both values into one line of text.
 */
package sa.elraro.makkahbuses.eventbus;

public class AccountAdditionalAccessChangePasswordBtnClickedEvent
{
    private String accessType;
    private String accessData;

    /**
     * Both arguments are stored as given with no checks, so a null passed in comes back as null
     * from its getter.
     */
    public AccountAdditionalAccessChangePasswordBtnClickedEvent(String accessType, String accessData)
    {
        this.accessType = accessType;
        this.accessData = accessData;
    }

    public String getAccessType()
    {
        return accessType;
    }

    public String getAccessData()
    {
        return accessData;
    }

    @Override
    public String toString()
    {
        return "AccountAdditionalAccessSetAsPrimaryBtnClickedEvent{" +
                "accessType='" + accessType + '\'' +
                ", username='" + accessData + '\'' +
                '}';
    }
}
