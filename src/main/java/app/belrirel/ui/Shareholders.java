/*
 * Shows a three-row menu and acts on taps: row 0 opens Command, row 1 opens JobRequest only when
 * the stored IsApplyJob flag is true, and row 2 calls getList. Each tap first checks connectivity
 * and shows an alert instead when offline. getList builds a GET URL from the link string resource,
 * an order name and the stored mobile_number, and queues it on the shared Volley queue. On a reply
 * it unwraps the quoted JSON, parses it into GetSchools and starts ListViewGlobal with the chosen
 * list and its type. The title and img arrays together feed ListAdapterJazzy.
 */
package app.belrirel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.belrirel.R;
import app.belrirel.new_app.ui.job.JobRequest;
import app.belrirel.ui.command.Command;
import app.belrirel.util.AlertMessage;
import app.belrirel.util.DataCache;
import app.belrirel.util.SharedPref;
import app.belrirel.util.app_session.AppController;
import app.belrirel.util.progress_wheel.ProgressCircle;
import app.belrirel.webservice.beans.GetSchools;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;

public class Shareholders extends Activity {
    private SharedPref sharedPref;

    /**
     * Row labels, indexed by list position; the adapter's row count comes from this array, so img
     * must hold an entry for every index here.
     */
    private int[] title = {
            R.string.inquiry,
            R.string.apply_job,
            R.string.download

    };

    private int[] img = {
            R.drawable.inquiry,
            R.drawable.apply_job,
            R.drawable.download

    };
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.share_holders));
        this.sharedPref = SharedPref.getInstance(this);

        listView = findViewById(R.id.list_view);
        listView.setAdapter(new ListAdapterJazzy());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Connectivity is checked before any row acts, so no screen opens and no request
                // is sent while offline.
                if (DataCache.getInstance().isIntenetConnected(Shareholders.this)) {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(Shareholders.this, Command.class));
                            break;
                        case 1:
                            // The flag is read from SharedPref on every tap, so a value saved
                            // elsewhere takes effect on the next tap.
                            if ((Boolean) SharedPref.getInstance(Shareholders.this).getByParameter("IsApplyJob"))
                                startActivity(new Intent(Shareholders.this, JobRequest.class));
                            else
                                AlertMessage.showAlertDialog(Shareholders.this, getString(R.string.no_permission_to_access_service), false);

                            break;
                        case 2:
                            // Only row 2 reaches getList, so within this screen the request
                            // always becomes GetDownloads and the download branch.
                            getList(position);
                            break;
                    }
                } else {
                    AlertMessage.showAlertDialog(Shareholders.this, getString(R.string.no_internet), false);

                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Maps position to an order name: 1 to GetPrograms, 2 to GetDownloads, and any other value to
     * GetSchools. The same position later picks which list of the parsed reply is forwarded.
     */
    public void getList(final int position) {
        final ProgressCircle pDialog = new ProgressCircle(this);
        pDialog.show();
        String order = "GetSchools";
        if (position == 2) {
            order = "GetDownloads";
        } else if (position == 1) {
            order = "GetPrograms";
        }
        // Example: position 1 with a stored number N gives the link resource followed by
        // "GetPrograms/N".
        String values = order + "/" + SharedPref.getInstance(this).getByParameter("mobile_number");
        final String url = getString(R.string.link) + values;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("MOE", response.toString());
                Gson gson = new Gson();
                // The reply is a JSON object sent as a quoted string with its inner quotes
                // escaped. This turns each backslash-quote into a bare quote, and substring then
                // drops the outer quote characters: "{\"a\":1}" becomes {"a":1}. A reply shorter
                // than two characters makes substring throw.
                String unescaped = response.replaceAll("\\\\\"", "\\\"");
                String json = unescaped.substring(1, unescaped.length() - 1);
                Log.v("MOE", json);
                // This lenient reader is never passed to Gson; fromJson parses the string json
                // directly with Gson's own settings.
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                jsonReader.setLenient(true);
                GetSchools schools = gson.fromJson(json, GetSchools.class);
                // A nonzero error code opens nothing and shows no message; the progress circle is
                // still dismissed below.
                if (schools.getErrorCode() == 0) {
                    Intent intent = new Intent(Shareholders.this, ListViewGlobal.class);
                    // Stages go out for position 0, programs for 1 and downloads otherwise, each
                    // as the obj extra with the matching ListViewGlobal.Type under type.
                    if (position == 0) {
                        intent.putExtra("obj", (Serializable) schools.getStages());
                        intent.putExtra("type", ListViewGlobal.Type.school);
                    } else if (position == 1) {
                        intent.putExtra("obj", (Serializable) schools.getPrograms());
                        intent.putExtra("type", ListViewGlobal.Type.program);
                    } else {
                        intent.putExtra("obj", (Serializable) schools.getDownloads());
                        intent.putExtra("type", ListViewGlobal.Type.download);
                    }
                    startActivity(intent);
                }

                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MOE", error.toString());
                AlertMessage.showAlertDialog(Shareholders.this, getString(R.string.system_error), false);
                pDialog.dismiss();
            }
        });
        // The request runs asynchronously, so getList returns at once; whichever listener runs
        // later dismisses the progress circle.
        AppController.Companion.getInstance().addToRequestQueue(strReq, "");
    }

    public class ListAdapterJazzy extends BaseAdapter {
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {

            //row box list view
            if (convertView == null) {
                // A view is inflated only when none is recycled. Text and image are rebound below
                // on every call, so a reused row never keeps another row's content.
                convertView = getLayoutInflater().inflate(R.layout.row_list_view, null);
            }
            TextView textView = convertView.findViewById(R.id.txt_title);
            ImageView rowImage = convertView.findViewById(R.id.row_img);

            textView.setText(getString(title[position]));
            rowImage.setImageResource(img[position]);
            return convertView;
        }

    }

}
