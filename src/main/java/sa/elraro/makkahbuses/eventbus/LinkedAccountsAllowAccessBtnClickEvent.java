/*
 * Sent when the allow-access button is pressed, carrying the list of LinkedAccountSpinnerData
 * entries chosen for access. The getter returns the same list reference the sender stored, so
 * later changes the sender makes to that list are visible to the handler.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;

public class LinkedAccountsAllowAccessBtnClickEvent {

    private ArrayList<LinkedAccountSpinnerData> allowedAccessAccountList;

    public LinkedAccountsAllowAccessBtnClickEvent(ArrayList<LinkedAccountSpinnerData> allowedAccessAccountList) {
        this.allowedAccessAccountList = allowedAccessAccountList;
    }

    public ArrayList<LinkedAccountSpinnerData> getAllowedAccessAccountList() {
        return allowedAccessAccountList;
    }

    @Override
    public String toString() {
        return "LinkedAccountsAllowAccessBtnClickEvent{" +
                "allowedAccessAccountList=" + allowedAccessAccountList +
                '}';
    }
}
