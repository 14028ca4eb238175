/*
 * Carries the linked account a manage-access button applies to, together with a string naming
 * which button was pressed. Both values are set only in the constructor and are read back through
 * the getters.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;

public class LinkedAccountsManageAccessBtnClickEvent {
    private LinkedAccountSpinnerData linkedAccount;
    private String btnClicked;

    /**
     * The button string comes first and the account second, which is the reverse of the field
     * order above.
     */
    public LinkedAccountsManageAccessBtnClickEvent(String btnClicked, LinkedAccountSpinnerData linkedAccount) {
        this.linkedAccount = linkedAccount;
        this.btnClicked = btnClicked;
    }

    public String getBtnClicked() {
        return btnClicked;
    }

    public LinkedAccountSpinnerData getLinkedAccount() {
        return linkedAccount;
    }

    @Override
    public String toString() {
        return "LinkedAccountsManageAccessBtnClickEvent{" +
                "btnClicked='" + btnClicked + '\'' +
                ", linkedAccount=" + linkedAccount +
                '}';
    }
}
