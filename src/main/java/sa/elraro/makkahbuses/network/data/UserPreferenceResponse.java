/*
 * Holds the user's saved id, locale and calendar type, set only through the constructor and read
 * back through getters.
 */
package sa.elraro.makkahbuses.network.data;

public class UserPreferenceResponse {

    /**
     * A boxed Integer, so the id can be null, and callers should check before unboxing.
     */
    private Integer id;
    private String locale;
    private String calendarType;

    public UserPreferenceResponse(Integer id, String locale, String calendarType) {
        this.id = id;
        this.locale = locale;
        this.calendarType = calendarType;
    }

    public Integer getId() {
        return id;
    }

    public String getLocale() {
        return locale;
    }

    public String getCalendarType() {
        return calendarType;
    }

    @Override
    public String toString() {
        return "UserPreferenceResponse{" +
                "id=" + id +
                ", locale='" + locale + '\'' +
                ", calendarType='" + calendarType + '\'' +
                '}';
    }
}
