/*
 * Sorts out a customer's media links: the website entry is looked up on its own, and the other
 * links are kept only when published and are ordered by sort position. The methods only read the
 * list they are given; sortFilteredList sorts a new list.
 */
package sa.elraro.makkahbuses.utility;

import java.util.ArrayList;
import java.util.Collections;

import sa.elraro.makkahbuses.network.data.CustomerInfoMediaLink;

public class MediaLinkHelper {

    /**
     * Matched case-insensitively against each link's type.
     */
    private final static String WEB_SITE = "WEB_SITE";

    public static ArrayList<CustomerInfoMediaLink> sortFilteredList(ArrayList<CustomerInfoMediaLink> mediaLinks) {
       ArrayList<CustomerInfoMediaLink> sortedFilteredList =  filterMediaLinkList(mediaLinks);
       // Subtracting the positions sorts ascending, so positions 3 and 1 put the second link
       // first. Collections.sort is stable, so equal positions keep their input order.
       Collections.sort(sortedFilteredList, (m1, m2) ->
            m1.getSortPosition() - m2.getSortPosition());
       return sortedFilteredList ;
    }

    private static ArrayList<CustomerInfoMediaLink> filterMediaLinkList(ArrayList<CustomerInfoMediaLink> customerInfoMediaLinks) {
        ArrayList<CustomerInfoMediaLink> mediaLinkArrayList = new ArrayList<>();

        for(int i=0; i<customerInfoMediaLinks.size(); i++) {

            // A link whose type is null makes equalsIgnoreCase throw here.
            if (customerInfoMediaLinks.get(i).isPublished() && !customerInfoMediaLinks.get(i).getMediaLinkType().equalsIgnoreCase(WEB_SITE)) {
                mediaLinkArrayList.add(customerInfoMediaLinks.get(i));
            }
        }

        return mediaLinkArrayList;
    }

    public static boolean isWebSitePublished(ArrayList<CustomerInfoMediaLink> mediaLinkArrayList) {
        boolean result = false;

        for(int i=0; i<mediaLinkArrayList.size(); i++) {

            // Stops at the first published website link; an empty list or one with no such link
            // gives false.
            if (mediaLinkArrayList.get(i).getMediaLinkType().equalsIgnoreCase(WEB_SITE) &&
                    mediaLinkArrayList.get(i).isPublished()) {
                result = true ;
                break;
            }
        }

        return result;
    }

    public static String getWebsiteText(ArrayList<CustomerInfoMediaLink> mediaLinkArrayList) {
        String result = "";
        for(int i=0; i<mediaLinkArrayList.size(); i++) {

            // Returns the title of the first published website link, or "" when there is none.
            if (mediaLinkArrayList.get(i).getMediaLinkType().equalsIgnoreCase(WEB_SITE) &&
                    mediaLinkArrayList.get(i).isPublished()) {
                result = mediaLinkArrayList.get(i).getTitle() ;
                break;
            }
        }

        return result;
    }

}
