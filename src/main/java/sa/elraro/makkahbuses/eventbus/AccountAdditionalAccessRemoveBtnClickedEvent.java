/*
 * Holds an access type and its access data, two strings set once by the constructor and exposed
 * through read-only getters. toString prints both under their field names.
 */
package sa.elraro.makkahbuses.eventbus;

public class AccountAdditionalAccessRemoveBtnClickedEvent
{
    private String accessType;
    private String accessData;


    /**
     * The second argument, named usernameData, is stored in accessData, so getAccessData returns
     * it unchanged.
     */
    public AccountAdditionalAccessRemoveBtnClickedEvent(String accessType, String usernameData)
    {
        this.accessType = accessType;
        this.accessData = usernameData;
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
        return "AccountAdditionalAccessRemoveBtnClickedEvent{" +
                "accessType='" + accessType + '\'' +
                ", accessData='" + accessData + '\'' +
                '}';
    }
}
