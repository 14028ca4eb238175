/*
 * Shows terms-and-conditions text passed in the "terms" extra, rendered from HTML in a scrollable
 * TextView; the back button closes the screen.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sa.elraro.makkahbuses.R;

public class TermsAndConditionsActivity extends AppCompatActivity {
    /**
     * Starts as an empty string so Html.fromHtml still gets text when the extra is missing.
     */
    private String termsAndConditionText = "";
    private TextView termsText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        // Must run before initUI, which reads this text to fill the view.
        handleIntent();
        initUI();
    }

    private void handleIntent(){
       if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("terms")){
           termsAndConditionText = getIntent().getExtras().getString("terms");
       }
    }

    private void initUI(){
        termsText = findViewById(R.id.termsAndConditionText);
        backButton = findViewById(R.id.TACBackButton);
        // Lets the TextView scroll its own content without being wrapped in a ScrollView.
        termsText.setMovementMethod(new ScrollingMovementMethod());
        backButton.setOnClickListener(view -> {
            finish();
        });

        termsText.setText(Html.fromHtml(termsAndConditionText));
    }
}
