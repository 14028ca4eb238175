/*
 * Carries either a user's card list or a failure, converting raw card responses into UserCardInfo
 * objects when built in its success form.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.network.data.UserCardResponse;

public class UserCardsListReceivedEvent {
    private final boolean isSuccessful;
    private String message;
    private int errorCode;
    private ArrayList<UserCardInfo> cards;

    /**
     * Builds a new list with one UserCardInfo per response, in the same order; an empty argument
     * yields an empty list, and a null one throws NullPointerException in the loop.
     */
    public UserCardsListReceivedEvent(boolean isSuccessful, ArrayList<UserCardResponse> cards) {
        this.isSuccessful = isSuccessful;
        this.cards = new ArrayList<>();
        for (UserCardResponse card : cards){
            this.cards.add(new UserCardInfo(card));
        }
    }

    /**
     * Failure form leaves cards null.
     */
    public UserCardsListReceivedEvent(boolean isSuccessful, int errorCode, String message) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.errorCode = errorCode;
    }

    public ArrayList<UserCardInfo> getCards() {
        return cards;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
