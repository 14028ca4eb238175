/*
 * Shows a vertical list for picking a lost-and-found category or location, laid over a container
 * that closes the fragment when tapped. The categories list is serialized to JSON with Gson on
 * save and restored in onCreate, so a recreated fragment can rebuild its
 * LostFoundPickerDataController in onCreateView. After the views are found, the adapter is created
 * with this fragment. getArgs then fills it from the controller's location or category items,
 * depending on the "pickerType" argument.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PickerAdapter;
import sa.elraro.makkahbuses.dataControllers.LostFoundPickerDataController;
import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;

public class PickerFragment extends Fragment {

    private ConstraintLayout pickerContainer;
    private PickerAdapter pickerAdapter;
    /**
     * This must be assigned before the view is created, because the data controller is built from
     * it in onCreateView. It is kept in the saved state for a fragment that the system recreates.
     */
    public ArrayList<CategoryLostAndFound> categories;
    private RecyclerView pickerRecyclerView;
    private LostFoundPickerDataController lostFoundPickerDataController;

    public PickerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The TypeToken lets Gson rebuild a typed ArrayList of CategoryLostAndFound instead of
            // raw maps. A missing key gives a null string and so a null list.
            categories = new Gson().fromJson(savedInstanceState.getString("categories"), new TypeToken<ArrayList<CategoryLostAndFound>>() {}.getType());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("categories", new Gson().toJson(categories));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker, container, false);
        lostFoundPickerDataController = new LostFoundPickerDataController(categories);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        findViews(view);
        // Tapping the container around the list closes the fragment.
        pickerContainer.setOnClickListener(this::hideFragment);
        prepareRecyclerView();
    }

    private void findViews(View view) {
        pickerRecyclerView = (RecyclerView) view.findViewById(R.id.pickerRecyclerView);
        pickerContainer = (ConstraintLayout) view.findViewById(R.id.pickerContainer);
    }

    public void hideFragment(View view) {
        closeFragment();
    }

    public void closeFragment() {
        // Closes by popping the top entry of the activity's back stack rather than removing this
        // fragment directly.
        this.getActivity().getSupportFragmentManager().popBackStack();
    }

    private void getArgs() {
        // Only the exact value "pickerTypeLocations" selects locations, and it switches the
        // adapter into location mode before filling it. Any other value shows categories.
        if (getArguments().getString("pickerType").equals("pickerTypeLocations")) {
            pickerAdapter.isUpdatingLocations(true);
            pickerAdapter.updateAdapterWithLocations(lostFoundPickerDataController.locationFilterItems);
        } else {
            //pickerTypeCategories here.
            pickerAdapter.updateAdapterWithCategories(lostFoundPickerDataController.categoryFilterItems);
        }
    }


    private void prepareRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        pickerRecyclerView.setLayoutManager(linearLayoutManager);
        pickerAdapter = new PickerAdapter(PickerFragment.this);
        pickerRecyclerView.setAdapter(pickerAdapter);
        // Runs after setAdapter so getArgs fills the adapter that is already attached to the list.
        getArgs();
    }


}
