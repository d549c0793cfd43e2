/*
 * Shows a block of text passed in the "text" extra under a toolbar with up navigation. The "type"
 * extra arrives as a String; "0" is the about text from AbountMinistry and titles the screen
 * about_mins.
 */
package app.belrirel.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.belrirel.R

class ActivityShow : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        if (intent.getStringExtra("type") == "0")
            supportActionBar!!.title = getString(R.string.about_mins)

        findViewById<TextView>(R.id.txtShowText).text = intent.getStringExtra("text")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
