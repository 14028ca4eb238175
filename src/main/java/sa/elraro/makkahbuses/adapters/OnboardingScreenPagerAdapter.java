package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.OnBoardingCalendarSwitchEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingFirstScreenNextBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingLangSwitchEvent;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.views.MySpinner;

/**
 * Five onboarding pages. Page 0 has the calendar and language spinners and the next button. Pages
 * 1–4 share one layout and differ only in image and text.
 */
public class OnboardingScreenPagerAdapter extends PagerAdapter {

    // constants
    private static final int FIRST_SCREEN = 0;
    private static final int SECOND_SCREEN = 1;
    private static final int THIRD_SCREEN = 2;
    private static final int FOURTH_SCREEN = 3;
    private static final int FIFTH_SCREEN = 4;
    // context
    private final Context mContext;
    // titles of the onboarding screens
    private final ArrayList<String> mTitleList;
    /**
     * isCalSpinnerInitialized belongs to the adapter, not to one spinner. It is set by the first
     * calendar callback and never reset.
     */
    private boolean isFromHelpActivity, isCalSpinnerInitialized = false;
    /**
     * Static, so shared by every instance. Each constructor overwrites both with the values stored
     * in UserData.
     */
    private static String previousSelectedCalendar, previousSelectedLanguage;

    // constructor
    public OnboardingScreenPagerAdapter(Context context, final ArrayList<String> titleList, boolean isFromHelpActivity) {
        this.mContext = context;
        this.mTitleList = titleList;
        this.isFromHelpActivity = isFromHelpActivity;
        previousSelectedCalendar = UserData.getInstance(context).getSelectedCalendar();
        previousSelectedLanguage = UserData.getInstance(context).getSelectedLanguage();
    }

    /**
     * instantiate or initialise page according to the position
     *
     * @param parent parent view in which this view should be added
     * @param position position of content that needed to be initialise the view
     * @return the view added
     */
    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        Log.d("OnboardingViewPagerTest", "in instantiateItem");

        View view;
        // The page count comes from mTitleList, and pages 1–4 read their titles at the same index.
        // Five titles therefore give exactly these five pages.
        switch(position){
            case FIRST_SCREEN:
                Log.d("OnboardingViewPagerTest", "in FIRST_SCREEN");
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_first_screen, parent, false);
                setupSpinnerData(view);

                // find onboarding next button, and setup onClickListeners
                ConstraintLayout nextBtnContainer = view.findViewById(R.id.onboarding_next_btn);

                // notify listeners that the next button was clicked
                nextBtnContainer.setOnClickListener(v -> EventBus.getDefault().post(new OnboardingFirstScreenNextBtnClickedEvent()));
                break;
            case SECOND_SCREEN:
                Log.d("OnboardingViewPagerTest", "in SECOND_SCREEN");
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_other_screens, parent, false);
                // find imageView and textViews in layout_onboarding_other_screens
                ImageView imageView = view.findViewById(R.id.onboarding_other_screen_image);
                TextView titleTextView = view.findViewById(R.id.onboarding_other_screen_title);
                TextView textView = view.findViewById(R.id.onboarding_other_screen_text);
                // setup image, title text, and text
                imageView.setImageResource(R.drawable.rtl_onboarding_journey_icon);
                titleTextView.setText(mTitleList.get(position));
                textView.setText(mContext.getResources().getString(R.string.onboarding_second_screen_text));
                break;
            case THIRD_SCREEN:
                Log.d("OnboardingViewPagerTest", "in THIRD_SCREEN");
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_other_screens, parent, false);
                // find imageView and textViews in layout_onboarding_other_screens
                imageView = view.findViewById(R.id.onboarding_other_screen_image);
                titleTextView = view.findViewById(R.id.onboarding_other_screen_title);
                textView = view.findViewById(R.id.onboarding_other_screen_text);
                // setup image, title text, and text
                imageView.setImageResource(R.drawable.rtl_onboarding_arrivals_icon);
                titleTextView.setText(mTitleList.get(position));
                textView.setText(mContext.getResources().getString(R.string.onboarding_third_screen_text));
                break;
            case FOURTH_SCREEN:
                Log.d("OnboardingViewPagerTest", "in FOURTH_SCREEN");
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_other_screens, parent, false);
                // find imageView and textViews in layout_onboarding_other_screens
                imageView = view.findViewById(R.id.onboarding_other_screen_image);
                titleTextView = view.findViewById(R.id.onboarding_other_screen_title);
                textView = view.findViewById(R.id.onboarding_other_screen_text);
                // setup image, title text, and text
                imageView.setImageResource(R.drawable.rtl_onboarding_smartcard_icon);
                titleTextView.setText(mTitleList.get(position));
                textView.setText(mContext.getResources().getString(R.string.onboarding_fourth_screen_text));
                break;
            case FIFTH_SCREEN:
                Log.d("OnboardingViewPagerTest", "in FIFTH_SCREEN");
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_other_screens, parent, false);
                // find imageView and textViews in layout_onboarding_other_screens
                imageView = view.findViewById(R.id.onboarding_other_screen_image);
                titleTextView = view.findViewById(R.id.onboarding_other_screen_title);
                textView = view.findViewById(R.id.onboarding_other_screen_text);
                // setup image, title text, and text
                imageView.setImageResource(R.drawable.rtl_onboarding_ticket_icon);
                titleTextView.setText(mTitleList.get(position));
                textView.setText(mContext.getResources().getString(R.string.onboarding_fifth_screen_text));
                break;
            // Positions past FIFTH_SCREEN get the first-screen layout with no spinners set up and
            // no next-button listener.
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_onboarding_first_screen, parent, false);
                break;
        }
        //add the view for this page to the parent
        parent.addView(view, 0);
        // return the view you added to the parent
        return view;
    }

    /**
     * Delete the view for the given position and object
     *
     * @param container parent view
     * @param position position of the view to delete
     * @param object view to delete
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page and its key are the same view.
        return view.equals(object);
    }

    private void setupSpinnerData(View view){
        setupCalendarSpinner(view);
        setupLanguageSpinner(view);
    }

    private void setupCalendarSpinner(View view) {
        //Setup calender spinner
        ArrayList<String> calendarItemsList = new ArrayList<>();
        String gEnglishDate = mContext.getResources().getString(R.string.preferences_screen_gregorian_calendar_label);
        String gArabicDate = mContext.getResources().getString(R.string.preferences_screen_hijiri_calendar_label);

        // The current calendar is listed first, so the spinner's starting selection, index 0,
        // matches the stored setting.
        if( previousSelectedCalendar.equalsIgnoreCase(gEnglishDate)){
            // add gregorian and hijri options, respectively
            calendarItemsList.add(gEnglishDate);
            calendarItemsList.add(gArabicDate);
        } else {
            // add hijri and gregorian options, respectively
            calendarItemsList.add(gArabicDate);
            calendarItemsList.add(gEnglishDate);
        }

        // creating local spinner adapter
        final SelectCalendarSpinnerAdapter spinnerAdapter = new SelectCalendarSpinnerAdapter(
                mContext,
                R.layout.list_item_chose_calendar_spinner,
                calendarItemsList);

        Spinner calendarSpinner = (Spinner) view.findViewById(R.id.onboarding_switch_calendar_spinner);
        // Attaching data adapter to spinner
        calendarSpinner.setAdapter(spinnerAdapter);

        // Spinner item selection Listener
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (isCalSpinnerInitialized == false){
                    // ignore the first selection callback, which fires when the spinner is set up
                    isCalSpinnerInitialized = true;
                } else {
                    // The event is posted only when the chosen label differs from the previous
                    // one. Picking the same calendar again posts nothing.
                    if(!spinnerAdapter.getItem(i).equalsIgnoreCase(previousSelectedCalendar)){
                        //send event with the selected calendar
                        EventBus.getDefault().post(new OnBoardingCalendarSwitchEvent(spinnerAdapter.getItem(i)));
                    }

                    // Updated after every user callback, even those that post nothing.
                    previousSelectedCalendar = (spinnerAdapter.getItem(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }

        });

    }

    private void setupLanguageSpinner(View view) {
        ArrayList<String> spinnerItemsList = new ArrayList<>();
        String arabicLangLabel = mContext.getResources().getString(R.string.spinner_switch_language_arabic_label);
        String englishLangLabel = mContext.getResources().getString(R.string.spinner_switch_language_english_label);

        // The language is compared as the code "en-gb", not as a label. For en-gb the Arabic label
        // is listed first, otherwise the English label, and the spinner starts on index 0.
        if( previousSelectedLanguage.equalsIgnoreCase("en-gb")){
            // add arabic and english options, respectively
            spinnerItemsList.add(arabicLangLabel);
            spinnerItemsList.add(englishLangLabel);
            // A pick is compared with the current language's label, so picking it changes nothing.
            previousSelectedLanguage = englishLangLabel;
        } else {
            // add english and arabic options, respectively
            spinnerItemsList.add(englishLangLabel);
            spinnerItemsList.add(arabicLangLabel);
            previousSelectedLanguage = arabicLangLabel;
        }

        // creating local spinner adapter
        final SelectLanguageSpinnerAdapter spinnerAdapter = new SelectLanguageSpinnerAdapter(
                mContext,
                R.layout.list_item_chose_language_spinner,
                spinnerItemsList);

        // The layout must declare this view as a MySpinner, or the cast throws.
        MySpinner languageSpinner = (MySpinner) view.findViewById(R.id.onboarding_switch_language_spinner);
        // Attaching data adapter to spinner
        languageSpinner.setAdapter(spinnerAdapter);

        // Spinner item selection Listener
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // MySpinner selects position 0 before the listener is attached, so no callback
                // comes from the set-up itself. The item label is compared with
                // previousSelectedLanguage, which holds the current language's label.
                if(!spinnerAdapter.getItem(i).equalsIgnoreCase(previousSelectedLanguage)){
                    // The event carries no value.
                    EventBus.getDefault().post(new OnboardingLangSwitchEvent());
                }

                previousSelectedLanguage = (spinnerAdapter.getItem(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }

        });
    }
}
