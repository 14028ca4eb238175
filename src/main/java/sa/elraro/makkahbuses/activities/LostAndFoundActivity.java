/*
 * Shows the lost-and-found screen with two tabs, the procedure and the found-items list, sharing
 * one fragment container. Tapping a tab title flips which underline is visible and replaces the
 * container's fragment with a new instance, so a tab keeps no state between visits. The back
 * control closes the screen and the add control opens the screen for reporting a lost item.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.fragments.FoundListItemsFragment;
import sa.elraro.makkahbuses.fragments.LostAndFoundProcedureFragment;

public class LostAndFoundActivity extends BaseActivity {

    private ConstraintLayout procedureTitleContainer;
    private ConstraintLayout listOfItemsTitleContainer;
    private View procedureUnderline;
    private View listOfItemsUnderline;
    private ImageView backButton;
    private ImageView addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lost_and_find);

        initUI();
    }

    public void backButtonTapped(View view) {
        finish();
    }

    public void addButtonTapped(View view) {
        // Opens on top of this screen, which stays in the back stack.
        Intent addLostItemIntent = new Intent(LostAndFoundActivity.this, AddLostItemActivity.class);
        startActivity(addLostItemIntent);
    }

    public void procedureTitleTapped(View view) {
        // The two underlines are the only marker of the current tab, so each tap sets both.
        listOfItemsUnderline.setVisibility(View.INVISIBLE);
        procedureUnderline.setVisibility(View.VISIBLE);

        showProcedureFragment();
    }

    public void listOfItemsTitleTapped(View view) {
        listOfItemsUnderline.setVisibility(View.VISIBLE);
        procedureUnderline.setVisibility(View.INVISIBLE);

        showListOfItemsContainer();
    }

    private void initUI() {
        findViews();
        showProcedureFragment(); // Show procedure screen by default.
    }

    private void findViews() {
        backButton = findViewById(R.id.lostAndFoundBackButton);
        addButton = findViewById(R.id.addLostItemButton);
        procedureTitleContainer = findViewById(R.id.procedureContainer);
        listOfItemsTitleContainer = findViewById(R.id.listOfOItemsContainer);
        procedureUnderline = findViewById(R.id.procedureUnderline);
        listOfItemsUnderline = findViewById(R.id.listOfItemsUnderline);
    }

    private void showProcedureFragment() {
        LostAndFoundProcedureFragment lostAndFoundProcedureFragment = new LostAndFoundProcedureFragment();

        // replace() drops whatever fragment the container held, so tapping the same tab again
        // rebuilds it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lostFoundContainer, lostAndFoundProcedureFragment)
                .commit();
    }

    private void showListOfItemsContainer() {
        FoundListItemsFragment foundListItemsFragment = new FoundListItemsFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lostFoundContainer, foundListItemsFragment)
                .commit();
    }
}
