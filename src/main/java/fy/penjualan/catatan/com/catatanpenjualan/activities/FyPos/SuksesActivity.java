/*
 * The screen after a POS sale or payment, twin of FyInventory.SuksesActivity: it shows the time of
 * the sale, and its button opens a new POS sale and finishes this screen.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyPos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SuksesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_sukses);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        ((TextView) findViewById(R.id.txtDate)).setText(date);
        findViewById(R.id.transaksi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SuksesActivity.this, TransactionActivity.class));
                finish();
            }
        });
    }
}
