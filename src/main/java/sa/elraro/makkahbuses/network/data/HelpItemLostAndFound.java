/*
 * Holds one help entry with a heading, content text and an integer sort position; every field has
 * a getter and a setter, so an instance can be built by the constructor and then changed in place.
 */
package sa.elraro.makkahbuses.network.data;

public class HelpItemLostAndFound {
    private String heading;
    private String content;
    private int sortPosition;

    public HelpItemLostAndFound(String heading, String content, int sortPosition) {
        this.heading = heading;
        this.content = content;
        this.sortPosition = sortPosition;
    }

    public String getHeading() {
        return heading;
    }

    public String getContent() {
        return content;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }
}
