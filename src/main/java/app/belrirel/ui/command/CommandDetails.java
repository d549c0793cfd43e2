package app.belrirel.ui.command;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.belrirel.R;
import app.belrirel.webservice.beans.Comm;

/**
 * Shows one command picked in Command: its Arabic name as the title, its Arabic description and
 * the keywords to send.
 */
public class CommandDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_details);
        Comm.CommandsEntity command = (Comm.CommandsEntity) getIntent().getSerializableExtra("obj");

        ((TextView) findViewById(R.id.title)).setText(command.getCmdAr());
        ((TextView) findViewById(R.id.txtCommandDesc)).setText(command.getCmdDescAr());
        ((TextView) findViewById(R.id.txtCommandKeywords)).setText(command.getKeywords());
    }
}
