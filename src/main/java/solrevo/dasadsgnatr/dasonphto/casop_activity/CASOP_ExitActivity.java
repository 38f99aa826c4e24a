package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import solrevo.dasadsgnatr.dasonphto.R;

/**
 * The exit screen that back on the home tab opens: Yes closes the app's task, No (or back) returns
 * to the app.
 */
public class CASOP_ExitActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tvExitYes, tvExitNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_exit);
        tvExitYes = findViewById(R.id.tvExitYes);
        tvExitNo = findViewById(R.id.tvExitNo);
        tvExitYes.setOnClickListener(this);
        tvExitNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvExitYes:
                // Finishes MainActivity beneath this screen too.
                finishAffinity();
                break;
            case R.id.tvExitNo:
                finish();
                break;
        }
    }
}
