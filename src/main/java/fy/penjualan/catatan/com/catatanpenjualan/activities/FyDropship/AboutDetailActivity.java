/*
 * Shows one help entry passed in from AboutActivity: its title in the toolbar and its description
 * rendered from HTML. The entry arrives as a JSON string extra and is rebuilt with Gson, so its
 * field names must match what AboutActivity wrote.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyDropship.About;

public class AboutDetailActivity extends AppCompatActivity {
    private Context context;
    private Toolbar toolbar;
    private TextView titleText;
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_help_dropship);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
        titleText = (TextView) findViewById(R.id.textToolbar);
	
				// Requires the data extra to hold a JSON About.Data; AboutActivity's item click
				// writes this same key.
				String data = getIntent().getStringExtra("data");
				About.Data model = new com.google.gson.Gson().fromJson(data, About.Data.class);
	
				titleText.setText(model.title);
	
				TextView desc = (TextView) findViewById(R.id.desc);
				// The description is parsed as HTML, so tags inside desc appear as formatted text
				// rather than literally.
				desc.setText(Html.fromHtml(model.desc));
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
