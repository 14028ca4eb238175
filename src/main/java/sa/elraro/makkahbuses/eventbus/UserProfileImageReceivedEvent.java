/*
 * Carries a single profile picture bitmap, set once by the constructor and returned unchanged by
 * the getter; nothing checks it for null.
 */
package sa.elraro.makkahbuses.eventbus;

import android.graphics.Bitmap;

public class UserProfileImageReceivedEvent {

    private Bitmap userProfileImage;

    public UserProfileImageReceivedEvent(Bitmap userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public Bitmap getUserProfileImage() {
        return userProfileImage;
    }

    @Override
    public String toString() {
        return "UserProfileImageReceivedEvent{" +
                "userProfileImage=" + userProfileImage +
                '}';
    }
}
