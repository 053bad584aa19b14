package fy.penjualan.catatan.com.catatanpenjualan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.model.Register;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiClient;
import fy.penjualan.catatan.com.catatanpenjualan.network.ApiService;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

/**
 * Sign-up form: sends the fields to ApiService.register and shows the server's answer; on success
 * it opens the login screen.
 */
public class RegisterActivity extends AppCompatActivity {

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.btnDaftar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getCatatanRetrofit().create(ApiService.class)
                        .register(text(R.id.editNama), text(R.id.editEmail), text(R.id.editPassword),
                                text(R.id.editHp), text(R.id.editNamaUsaha), text(R.id.editJenisUsaha))
                        .enqueue(new Callback<Register>() {
                            @Override
                            public void onResponse(Call<Register> call, Response<Register> response) {
                                Register register = response.body();
                                if (register != null && register.getStatus() == 200) {
                                    new AppUtils(RegisterActivity.this).showSuccessToast(register.getMessage());
                                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                    finish();
                                } else {
                                    new AppUtils(RegisterActivity.this).showErrorToast(register != null
                                            ? register.getMessage() : "Registrasi gagal");
                                }
                            }

                            @Override
                            public void onFailure(Call<Register> call, Throwable t) {
                                new AppUtils(RegisterActivity.this).showErrorToast("Gagal terhubung dengan server");
                            }
                        });
            }
        });
    }
}
