/*
 * Binds one social media link to a list row. It picks an icon from the link's type and, on tap,
 * opens the link's URL through an ACTION_VIEW intent. setMediaLink stores the link and then fills
 * the row. The click listener reads the stored field at click time, so it always uses the link
 * most recently set on this holder.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.CustomerInfoMediaLink;

public class MediaLinkViewHolder extends RecyclerView.ViewHolder {
    private CustomerInfoMediaLink mediaLink;
    private Context context;

    private ImageView mediaLinkImage;
    private ConstraintLayout mediaLinkContainer;

    /**
     * Compared case-insensitively against getMediaLinkType in setIcon.
     */
    private final String LINKED_IN = "LINKED_IN";
    private final String TWITTER = "TWITTER";
    private final String INSTAGRAM = "INSTAGRAM";
    private final String YOUTUBE = "YOUTUBE";
    private final String FACEBOOK = "FACEBOOK";

    public MediaLinkViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        findViews();
    }



    public void setMediaLink(CustomerInfoMediaLink mediaLink) {
        this.mediaLink = mediaLink;
        fillData();
    }

    private void findViews() {
        mediaLinkImage = itemView.findViewById(R.id.media_link_btn);
        mediaLinkContainer = itemView.findViewById(R.id.mediaLinkContainer);
    }

    private void fillData() {
        setIcon();

        mediaLinkContainer.setOnClickListener(view -> {
            startWebIntent(mediaLink.getUrl());
        });
    }

    /**
     * A type matching none of these sets no image. The ImageView keeps whatever drawable it
     * already had, which may come from a recycled row.
     */
    private void setIcon() {
        if (mediaLink.getMediaLinkType().equalsIgnoreCase(LINKED_IN)) {
            mediaLinkImage.setImageResource(R.drawable.rtl_menu_linkedin_icon);
        } else if (mediaLink.getMediaLinkType().equalsIgnoreCase(TWITTER)) {
            mediaLinkImage.setImageResource(R.drawable.rtl_menu_x_icon);
        } else if (mediaLink.getMediaLinkType().equalsIgnoreCase(INSTAGRAM)) {
            mediaLinkImage.setImageResource(R.drawable.rtl_menu_instagram_icon);
        } else if (mediaLink.getMediaLinkType().equalsIgnoreCase(YOUTUBE)) {
            mediaLinkImage.setImageResource(R.drawable.rtl_menu_youtube_icon);
        } else if (mediaLink.getMediaLinkType().equalsIgnoreCase(FACEBOOK )) {
            mediaLinkImage.setImageResource(R.drawable.rtl_menu_facebook_icon);
        }

    }

    private void startWebIntent(String link) {
        // Only non-null strings that match Android's WEB_URL pattern start an activity. Anything
        // else is ignored and the tap does nothing.
        if (link != null && Patterns.WEB_URL.matcher(link).matches()) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(webIntent);
        }
    }
}
