/*
 * Pairs an Android Bitmap with an int list position. Both are set by the constructor and read
 * through getters, so a receiver can tell which list row the image belongs to.
 */
package sa.elraro.makkahbuses.eventbus;

import android.graphics.Bitmap;

public class AllowAccessUserProfileImageReceivedEvent
{
    private Bitmap userProfileImage;
    private int listPosition;


    /**
     * The bitmap reference and the position are stored as given. A negative or out-of-range
     * position is not rejected.
     */
    public AllowAccessUserProfileImageReceivedEvent(Bitmap userProfileImage, int listPosition)
    {
        this.userProfileImage = userProfileImage;
        this.listPosition = listPosition;
    }


    public Bitmap getUserProfileImage()
    {
        return userProfileImage;
    }


    public int getListPosition()
    {
        return listPosition;
    }


    /**
     * Bitmap's default toString is used, so the image appears as a class name and hash rather than
     * its pixels.
     */
    @Override
    public String toString()
    {
        return "UserProfileImageForListReceivedEvent{" +
                "userProfileImage=" + userProfileImage +
                ", listPosition=" + listPosition +
                '}';
    }
}
