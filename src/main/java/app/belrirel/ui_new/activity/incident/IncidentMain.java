/*
 * Shows a two-entry menu, create incident and edit incident, drawn by the inner adapter from the
 * parallel title and img arrays. Tapping an entry opens IncidentSearch with an IncidentType extra,
 * Add or Edit, but only while DataCache reports an internet connection; otherwise it shows an
 * alert. The up arrow is routed through onBackPressed, which also finishes the activity.
 */
package app.belrirel.ui_new.activity.incident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.belrirel.R;
import app.belrirel.new_app.base.BaseActivity;
import app.belrirel.ui_new.enum_.IncidentType;
import app.belrirel.util.AlertMessage;
import app.belrirel.util.DataCache;
import app.belrirel.util.SharedPref;

public class IncidentMain extends BaseActivity {
    private SharedPref sharedPref;
    private ListView listView;
    /**
     * title and img are parallel arrays indexed by list position; an added entry needs an item in
     * both and a case in the click switch, or IncidentSearch starts without a "type" extra.
     */
    private int[] title = {R.string.incident_create, R.string.incident_edit};
    private int[] img = {R.drawable.provide_notification, R.drawable.pay_notification};


    @Override
    protected void setUp() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.incident);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sharedPref = SharedPref.getInstance(this);
        listView = findViewById(R.id.listView);
        listView.setAdapter(new ListAdapterJazzy());


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IncidentMain.this, IncidentSearch.class);
                // The connectivity check runs on each tap, so the alert appears instead of
                // navigation whenever the device is offline at that moment.
                if (DataCache.getInstance().isIntenetConnected(IncidentMain.this)) {
                    switch (position) {
                        case 0:
                            intent.putExtra("type", IncidentType.Add);
                            break;
                        case 1:
                            intent.putExtra("type", IncidentType.Edit);

                            break;
                    }
                    startActivity(intent);
                } else
                    AlertMessage.showAlertDialog(IncidentMain.this, getString(R.string.no_internet), false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses back handling; returning true reports the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public class ListAdapterJazzy extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from title, and getView also indexes img with the same position,
            // so img must be at least as long.
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return title.length;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only new ones are inflated; text and image are set
            // again on every call because a reused row still holds an old position's content.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_list_view_decore, null);
            }

            TextView textView = convertView.findViewById(R.id.txtViewRow);
            ImageView imageView = convertView.findViewById(R.id.row_img);
            textView.setText(getString(title[position]));
            imageView.setImageResource(img[position]);
            return convertView;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
