/*
 * Builds the three tabs of the journey planner pager: favorites at position 0, recents at 1 and
 * attractions at 2. Each tab fragment is made fresh on request and given this adapter's
 * expandBehavior and collapseBehavior as method references through setBottomSheets.
 * FragmentStatePagerAdapter saves and destroys pages that leave the pager's range, so getItem can
 * be called again for the same position.
 */
package sa.elraro.makkahbuses.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sa.elraro.makkahbuses.fragments.JourneyPlannerAttractionsTabFragment;
import sa.elraro.makkahbuses.fragments.JourneyPlannerFavoritesTabFragment;
import sa.elraro.makkahbuses.fragments.JourneyPlannerRecentsTabFragment;

public class JourneyPlannerPageAdapter extends FragmentStatePagerAdapter {

    public JourneyPlannerPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Positions map one to one onto the three tab classes, and each branch wires the same two
        // callbacks.
        if (position == 0) {
            JourneyPlannerFavoritesTabFragment journeyPlannerFavoritesTabFragment = new JourneyPlannerFavoritesTabFragment();
            journeyPlannerFavoritesTabFragment.setBottomSheets(this::expandBehavior, this::collapseBehavior);
            return journeyPlannerFavoritesTabFragment;

        } else if (position == 1) {
            JourneyPlannerRecentsTabFragment journeyPlannerRecentsTabFragment = new JourneyPlannerRecentsTabFragment();
            journeyPlannerRecentsTabFragment.setBottomSheets(this::expandBehavior, this::collapseBehavior);
            return journeyPlannerRecentsTabFragment;

        } else if (position == 2) {
            JourneyPlannerAttractionsTabFragment journeyPlannerAttractionsTabFragment = new JourneyPlannerAttractionsTabFragment();
            journeyPlannerAttractionsTabFragment.setBottomSheets(this::expandBehavior, this::collapseBehavior);
            return journeyPlannerAttractionsTabFragment;
        }

        return null;
    }

    /**
     * The pager asks only for positions below this count, so getItem sees only 0, 1 and 2.
     */
    @Override
    public int getCount() {
        return 3;
    }

    public void expandBehavior() { }
    public void collapseBehavior() { }

    /**
     * Both interfaces have a single method, so a no-argument void method reference such as
     * this::expandBehavior can implement them.
     */
    public interface ExpandBottomSheet {
        void expandBottomSheetWhenRecyclerViewIsAtBottom();
    }
    public interface CollapseBottomSheet {
        void collapseBottomSheetWhenRecyclerViewIsAtTop();
    }
}
