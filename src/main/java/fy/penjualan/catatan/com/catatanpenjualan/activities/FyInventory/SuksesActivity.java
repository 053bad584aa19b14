/*
 * Shows a confirmation screen stamped with the local time at creation, formatted as yyyy-MM-dd
 * HH:mm:ss in the default locale. Its button opens this package's TransactionActivity and finishes
 * this screen, so pressing back does not return to the confirmation.
 */
package fy.penjualan.catatan.com.catatanpenjualan.activities.FyInventory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SuksesActivity extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_sukses);
        context = this;
        // The timestamp is taken when the screen is created, and it is not refreshed while the
        // screen stays open.
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String datedt = form.format(new Date());
        TextView txtdt = (TextView) findViewById(R.id.txtDate);
        txtdt.setText(datedt);
        Button home = (Button) findViewById(R.id.transaksi);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, TransactionActivity.class));
                finish();
            }
        });
    }
}
