/*
 * Loads the user's command list and shows it as a tappable list. onCreate sets the click listener
 * and then calls getCommand, which sends a GET for GetCommandList plus the stored mobile_number.
 * The reply is unwrapped, parsed into Comm and its commands stored in commandsEntities, and only
 * then is ListAdapterJazzy attached. The adapter and the click listener both read commandsEntities
 * by position, so rows exist only after a successful reply. A tap sends that entry to
 * CommandDetails as the obj extra.
 */
package app.belrirel.ui.command;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.belrirel.R;
import app.belrirel.util.AlertMessage;
import app.belrirel.util.SharedPref;
import app.belrirel.util.app_session.AppController;
import app.belrirel.util.progress_wheel.ProgressCircle;
import app.belrirel.webservice.beans.Comm;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

public class Command extends Activity {
    private SharedPref sharedPref;
    private ListView listView;
    /**
     * Set only by a reply with error code 0 and null until then, which is why the adapter is
     * attached in the response handler and not in onCreate.
     */
    private List<Comm.CommandsEntity> commandsEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_3);
        this.sharedPref = SharedPref.getInstance(this);
        listView = findViewById(R.id.list_view);
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.query_menu));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Command.this, CommandDetails.class);
                // Position maps straight to the list index because the adapter builds row i from
                // element i.
                intent.putExtra("obj", (Serializable) commandsEntities.get(position));
                startActivity(intent);
            }
        });

        // Any exception thrown while building or queuing the request is caught and dropped, so the
        // screen stays open with an empty list.
        try {
            getCommand();
        } catch (Exception e) {
            e.getMessage();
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


    public void getCommand() {
        final ProgressCircle pDialog = new ProgressCircle(this);
        pDialog.show();
        final String values = "GetCommandList/" + SharedPref.getInstance(Command.this).getByParameter("mobile_number");
        final String url = getString(R.string.link) + values;
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("MOE", response.toString());
                Gson gson = new Gson();
                // Each backslash-quote becomes a bare quote, then the outer quote characters are
                // cut off, leaving plain JSON for Gson to parse.
                String unescaped = response.replaceAll("\\\\\"", "\\\"");
                String json = unescaped.substring(1, unescaped.length() - 1);
                Log.v("MOE", json);
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                jsonReader.setLenient(true);
                Comm comm = gson.fromJson(json, Comm.class);
                // A nonzero error code leaves the list without an adapter and shows no message.
                if (comm.getErrorCode() == 0) {
                    commandsEntities = comm.getCommands();
                    // A new adapter is built for each successful reply, so its row count matches
                    // the list just received.
                    listView.setAdapter(new ListAdapterJazzy());
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MOE", error.toString());
                AlertMessage.showAlertDialog(Command.this, getString(R.string.system_error), false);
                pDialog.dismiss();
            }
        });
        AppController.Companion.getInstance().addToRequestQueue(strReq, "");
    }

    public class ListAdapterJazzy extends BaseAdapter {
        @Override
        public int getCount() {
            return commandsEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //row box list view
            if (convertView == null) {
                // A view is inflated only when none is recycled. Text, image visibility and layout
                // params are set on every call, so a reused row shows the current entry.
                convertView = getLayoutInflater().inflate(R.layout.row_list_view, null);
            }
            TextView textView = convertView.findViewById(R.id.txt_title);
            ImageView imageView = convertView.findViewById(R.id.row_img);

            imageView.setVisibility(View.GONE);
            textView.setText(commandsEntities.get(position).getCmdDescAr());
            // A zero width with weight 0.95 sizes the text by weight rather than by its content.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.95f));

            return convertView;
        }
    }

}
