package sa.elraro.makkahbuses.network.data;

/**
 * One traffic alert. createdAt is in milliseconds since the epoch; the id travels as a string to
 * the details screen. The JSON keys are the plain field names.
 */
public class TrafficAlertResponse {
    private String id;
    private String title;
    private String content;
    private long createdAt;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
