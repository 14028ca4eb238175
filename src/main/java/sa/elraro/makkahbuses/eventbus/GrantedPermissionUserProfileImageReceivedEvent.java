/*
 * Delivers a profile Bitmap together with the list position it belongs to, so a receiver can place
 * the image in the matching row. Both values are fixed at construction and only read afterwards.
 */
package sa.elraro.makkahbuses.eventbus;

import android.graphics.Bitmap;

public class GrantedPermissionUserProfileImageReceivedEvent {

    private Bitmap userProfileImage;
    /**
     * Index of the row the image is meant for; nothing here checks it against any list size.
     */
    private int listPosition;

    public GrantedPermissionUserProfileImageReceivedEvent(Bitmap userProfileImage, int listPosition) {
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
