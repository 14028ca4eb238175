package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.navigation.fragment.NavHostFragment;

import sa.elraro.makkahbuses.R;

/**
 * Top-up screen for anonymous smart cards; it only offers close and back.
 */
public class AnonymousTopUpSmartCardActivity extends BaseActivity {

    // UI references.
    private ImageView mCloseBtn;
    private ImageView mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_top_up);
        // The graph's start destination reads the "cardNumber" extra as its argument.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.anonymous_top_up_nav_host_fragment);
        navHostFragment.getNavController().setGraph(R.xml.anonymous_top_up_nav_graph, getIntent().getExtras());

        // Setup UI.
        setupIU();

    }


    // UI methods.
    private void setupIU(){
        // Find all layout elements.
        findViews();

        // Setup listeners.
        setupListeners();

    }

    // Find layout components.
    private void findViews(){
        mCloseBtn = findViewById(R.id.anonymous_top_up_close_btn);
        mBackBtn = findViewById(R.id.anonymous_top_up_back_btn);
    }

    // Setup listeners.
    private void setupListeners(){
        // Close Button.
        mCloseBtn.setOnClickListener(view -> {
            // Opens SmartCardActivity on top without finishing this screen, so back from there
            // returns here.
            Intent intent = new Intent(AnonymousTopUpSmartCardActivity.this, SmartCardActivity.class);
            startActivity(intent);
        });

        // Back Button.
        mBackBtn.setOnClickListener(view -> {
            // Uses the default back behaviour, unlike close, which opens a new screen.
            onBackPressed();
        });
    }
}
