/*
 * The data shown comes only from the public helpData field. onSaveInstanceState writes its title
 * and items into the bundle, and onCreate builds a new HelpData from them when the system
 * recreates the fragment. onCreateView then binds the views and fills them from the first item,
 * and the back button pops the activity's fragment back stack.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.HelpData;
import sa.elraro.makkahbuses.network.data.HelpItemResponse;

/**
 * Shows the title and HTML content of the first help item. The helpData field must be set before
 * the view is created; it is kept in the saved state for a fragment that the system recreates.
 */
public class HelpDataDetailsFragment extends Fragment {
    private ImageView backButton;
    private TextView helpDataTitle;
    private WebView helpDataContent;
    public HelpData helpData;

    // ------------------------------------ Class Initialization --------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same two keys that onSaveInstanceState writes; on a first creation the
            // bundle is null and helpData must already be set by the caller.
            helpData = new HelpData(savedInstanceState.getString("helpTitle"), savedInstanceState.getParcelableArrayList("helpItems"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("helpTitle", helpData.getTitle());
        // Copied into an ArrayList because putParcelableArrayList accepts only that type; the
        // items themselves must be Parcelable.
        outState.putParcelableArrayList("helpItems", new ArrayList<>(helpData.getItems()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_data_details, container, false);
        findViews(view);
        fillData();

        return view;
    }

    // ------------------------------------ User Actions --------------------------------
    private void backButtonTapped(View view){
        // Pops the top transaction of the activity's back stack, which returns to the previous
        // screen when this fragment was shown through addToBackStack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    // ------------------------------------ UI Methods --------------------------------
    private void findViews(View view){
        helpDataTitle = view.findViewById(R.id.helpDataTitle);
        helpDataContent = view.findViewById(R.id.helpDataContent);
        backButton = view.findViewById(R.id.helpDetailsBackButton);
        backButton.setOnClickListener(this::backButtonTapped);
    }

    private void fillData(){
        // Only item 0 is shown, and it must be a HelpItemResponse; an empty item list throws here.
        // The HTML string is loaded with no base URL, as text/html in utf-8.
        helpDataContent.loadDataWithBaseURL(null, ((HelpItemResponse) helpData.getItems().get(0)).getContent(), "text/html", "utf-8", null);
        helpDataTitle.setText(((HelpItemResponse) helpData.getItems().get(0)).getTitle());
    }
}
