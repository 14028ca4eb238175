/*
 * Callback keyed by list position: one method reports a tapped item, the other answers whether the
 * card at that position is blocked.
 */
package sa.elraro.makkahbuses.utility;

public interface OnSmartCardListItemClickedCallback {

    void onItemClicked(int position);
    boolean isCardBlocked(int position);

}
