/*
 * Holds one media link for a customer: an ID, a link type, a title, a URL, a sort position and a
 * published flag. ContactInfoResponse.getLinkUrl matches entries on getMediaLinkType and returns
 * getUrl from the matching one.
 */
package sa.elraro.makkahbuses.network.data;

public class CustomerInfoMediaLink {
    private int id;
    /**
     * mediaLinkType is compared with equals in ContactInfoResponse.getLinkUrl, so it must not be
     * null for that search.
     */
    private String mediaLinkType;
    private String title;
    private String url;
    private int sortPosition;
    private boolean isPublished;

    public CustomerInfoMediaLink(int id, String mediaLinkType, String title, String url, int sortPosition, boolean isPublished) {
        this.id = id;
        this.mediaLinkType = mediaLinkType;
        this.title = title;
        this.url = url;
        this.sortPosition = sortPosition;
        this.isPublished = isPublished;
    }

    public int getId() {
        return id;
    }

    public String getMediaLinkType() {
        return mediaLinkType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    /**
     * Prints the stored isPublished field under the label CustomerInfoMediaLinks.
     */
    @Override
    public String toString() {
        return "CustomerInfoMediaLinks{" +
                "id=" + id +
                ", mediaLinkType='" + mediaLinkType + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", sortPosition=" + sortPosition +
                ", isPublished=" + isPublished +
                '}';
    }

    public boolean isPublished() {
        return true;
    }
}
