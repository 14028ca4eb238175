/*
 * Delivers a profile image together with a list position, so a receiver can match the bitmap to
 * the entry at that index.
 */
package sa.elraro.makkahbuses.eventbus;

import android.graphics.Bitmap;

public class UserProfileImageForListReceivedEvent {
    private Bitmap userProfileImage;
    /**
     * Index supplied by the sender; no range check is made here.
     */
    private int listPosition;

    public UserProfileImageForListReceivedEvent(Bitmap userProfileImage, int listPosition) {
        this.userProfileImage = userProfileImage;
        this.listPosition = listPosition;
    }

    public Bitmap getUserProfileImage() {
        return userProfileImage;
    }

    public int getListPosition() {
        return listPosition;
    }

    @Override
    public String toString() {
        return "UserProfileImageForListReceivedEvent{" +
                "userProfileImage=" + userProfileImage +
                ", listPosition=" + listPosition +
                '}';
    }
}
