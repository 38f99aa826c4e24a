/*
 * Shows the privacy policy page bundled in the app's assets in a WebView with JavaScript enabled,
 * and wires a back icon to the normal back handling.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import solrevo.dasadsgnatr.dasonphto.R;

public class CASOP_PrivacyPolicyActivity extends AppCompatActivity  implements View.OnClickListener {
    ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_privacy_policy);


        WebView webView = findViewById(R.id.privacypolicyweb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacypolicy.html");
        // inIt must run before clickListener, because ivBack stays null until inIt binds it.
        inIt();
        clickListener();

    }

    private void clickListener()
    {
        ivBack.setOnClickListener(this);
    }

    private void inIt() {
        ivBack = findViewById(R.id.ivBack);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivBack:
                // The back icon behaves the same as the system back button.
                onBackPressed();
                break;
        }
    }
}
