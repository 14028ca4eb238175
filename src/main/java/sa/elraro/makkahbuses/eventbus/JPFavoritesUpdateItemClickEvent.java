/*
 * Reports a click that asks to update a favorite JourneyPOI, with a string naming the kind of
 * update. Both values are fixed at construction. The update type is a free string, so sender and
 * receiver must agree on its values.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class JPFavoritesUpdateItemClickEvent {

    private String updateType;
    private JourneyPOI favorite;

    public JPFavoritesUpdateItemClickEvent(String updateType, JourneyPOI favorite) {
        this.updateType = updateType;
        this.favorite = favorite;
    }

    public String getUpdateType() {
        return updateType;
    }

    public JourneyPOI getFavorite() {
        return favorite;
    }

    @Override
    public String toString() {
        return "JPFavoritesUpdateItemClickEvent{" +
                "updateType='" + updateType + '\'' +
                ", favorite=" + favorite +
                '}';
    }
}
