/*
 * Groups the contact details of one customer: an ID, a name, contact entries, media links and
 * lost-and-found office info. getLinkUrl searches the media links for one link type and returns
 * its URL.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class ContactInfoResponse {
    private int id;
    private String customerName;
    private ArrayList<CustomerInfoContact> contacts;
    private ArrayList<CustomerInfoMediaLink> mediaLinks;
    /**
     * lostFoundOfficeInfo is the only field with a setter, so it can be attached after
     * construction.
     */
    private LostFoundOfficeInfo lostFoundOfficeInfo;

    public ContactInfoResponse(int id, String customerName, ArrayList<CustomerInfoContact> contacts,
            ArrayList<CustomerInfoMediaLink> mediaLinks, LostFoundOfficeInfo lostFoundOfficeInfo) {
        this.id = id;
        this.customerName = customerName;
        this.contacts = contacts;
        this.mediaLinks = mediaLinks;
        this.lostFoundOfficeInfo = lostFoundOfficeInfo;
    }

    /**
     * Scans every link and overwrites the result on each match, so if two links share the type the
     * later one in the list wins; with no match it returns the empty string. mediaLinks must not
     * be null, and mediaType is compared with equals, so the case must match exactly.
     */
    public String getLinkUrl(final String mediaType) {
        String s = "";
        for (CustomerInfoMediaLink link : mediaLinks) {
            if (link.getMediaLinkType().equals(mediaType)) {
                s = link.getUrl();
            }
        }
        return s;
    }

    public int getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public ArrayList<CustomerInfoContact> getContacts() {
        return contacts;
    }

    public ArrayList<CustomerInfoMediaLink> getMediaLinks() {
        return mediaLinks;
    }

    public LostFoundOfficeInfo getLostFoundOfficeInfo() {
        return lostFoundOfficeInfo;
    }

    public void setLostFoundOfficeInfo(LostFoundOfficeInfo lostFoundOfficeInfo) {
        this.lostFoundOfficeInfo = lostFoundOfficeInfo;
    }

    @Override
    public String toString() {
        return "ContactInfoResponse{" +
                "id=" + id +
                ", customerName='" + customerName + '\'' +
                ", contacts=" + contacts +
                ", mediaLinks=" + mediaLinks +
                '}';
    }
}
