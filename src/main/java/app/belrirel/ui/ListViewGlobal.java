/*
 * The list is read once in onCreate into items, and the inner adapter reads that field for its
 * count and rows. Each row casts its element to Downloads, so a list holding any other type fails
 * when that row is drawn. The screen title is the same fixed download string whatever the list
 * holds.
 */
package app.belrirel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.belrirel.R;
import app.belrirel.webservice.beans.Downloads;

import java.util.List;

/**
 * Lists the Downloads that Shareholders fetched (the "obj" extra), each row showing its title.
 */
public class ListViewGlobal extends Activity {

    public enum Type {
        school, program, download
    }

    /**
     * Null when the intent carries no "obj" extra.
     */
    private List<?> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_3);
        items = (List<?>) getIntent().getSerializableExtra("obj");

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.download));

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ListAdapterJazzy());
    }

    public class ListAdapterJazzy extends BaseAdapter {
        @Override
        public int getCount() {
            // A missing extra leaves items null, which shows as an empty list instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no stable ids are offered.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, inflating only when none is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_list_view, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_title);
            // The row image is hidden on each bind, since rows here show text only.
            convertView.findViewById(R.id.row_img).setVisibility(View.GONE);
            textView.setText(((Downloads) items.get(i)).getTitle());
            return convertView;
        }
    }
}
