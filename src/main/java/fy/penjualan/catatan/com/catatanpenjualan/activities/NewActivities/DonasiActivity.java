/*
 * Shows the static donation layout with a toolbar whose up button goes back, and keeps a reference
 * to itself as context.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.NewActivities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import fy.penjualan.catatan.com.catatanpenjualan.R;

public class DonasiActivity extends AppCompatActivity {

    private Context context;

    /**
     * Stores the activity as its own context; onCreate calls it after the toolbar is set up.
     */
    private void initContext(){

        context= this;
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //menginisialisasi context
        initContext();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button, and all other items fall through to
        // the superclass.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
