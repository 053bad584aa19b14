/*
 * Adds or renames a unit. It parses a Unit from the "unit" JSON argument and prefills the name
 * field when the unit already has an id. On save it checks that the name is not empty, calls
 * UnitDao.saveUnit with the name and id, tells the listener and closes through the activity's back
 * action.
 */
package fy.penjualan.catatan.com.catatanpenjualan.forms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.UnitDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.FyPos.Unit;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddUnitFragment extends DialogFragment {
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<Produk> units = new ArrayList<>();
    private EditText nameInput;
    private TextView titleView;
    /**
     * The literal string "null" is passed to saveUnit for a unit without an id; an existing unit's
     * id replaces it in onCreateView.
     */
    private String unitId = "null";
    private View rootView;
    private UnitDao unitRepository;
    private Gson gson = new Gson();
    private Unit unit;
    private int position = 0;
    public OnSaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_unit, container, false);

        calendar = Calendar.getInstance();

        ImageButton closeButton = rootView.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Bundle mArgs = getArguments();
        String json = mArgs.getString("unit");
        String title = mArgs.getString("title");
        // The "unit" argument must hold a JSON object, because unit.id is read straight after
        // parsing.
        unit = gson.fromJson(json, Unit.class);

        unitRepository = new UnitDao(getContext());

        nameInput = rootView.findViewById(R.id.nama);
        titleView = rootView.findViewById(R.id.txtTitle);
        // The id, name and title are filled only for an existing unit. A new unit keeps the
        // layout's own title and an empty name field.
        if (unit.id != null) {
            unitId = unit.id;
            nameInput.setText(unit.nama);
            titleView.setText(title);
        }

        //save unit
        Button insertButton = rootView.findViewById(R.id.bt_save);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString();
                if (name.matches("")) {
                    nameInput.setError("Tidak boleh kosong.");
                    nameInput.requestFocus();
                    return;
                }

                // The listener is told only after saveUnit returns, so it can reload and see the
                // saved unit.
                unitRepository.saveUnit(name, unitId);
                if (listener != null) {
                    listener.onSaved(position);
                }
                // Closing through onBackPressed pops this dialog, which is why callers add it to
                // the back stack.
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    /**
     * The position is stored only to be passed back unchanged through onSaved.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnSaveListener {
        void onSaved(int position);
    }
}
