/*
 * A dialog that adds or edits a cash-flow category, given as a name plus a type. onCreateView
 * seeds the fields from the "title", "id", "name" and "type" arguments. Touching the type field
 * opens showTypeDialog, a fixed two-item picker that writes the choice into both the type field
 * and the on-screen text. Save checks the type first and the name second. It then writes through
 * CategoryDao, tells the optional listener, and closes through the host activity's back handling.
 */
package fy.penjualan.catatan.com.catatanpenjualan.fragments.cashflow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.database.cashflow.CategoryDao;
import fy.penjualan.catatan.com.catatanpenjualan.model.Produk;
import fy.penjualan.catatan.com.catatanpenjualan.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddCategoryFragment extends DialogFragment {
    private View rootView;
    private EditText categoryInput;
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatabaseHelper repository;
    private List<Produk> products = new ArrayList<Produk>();
    /**
     * categoryName, categoryId, title and type start from the arguments; only type and
     * categoryName change later, by the picker and by save.
     */
    private String categoryName = "";
    private String categoryId = "";
    private String title = "";
    private EditText typeInput;
    /**
     * Validation reads this field, not typeInput's text, so it changes only through the arguments
     * or a pick in showTypeDialog.
     */
    private String type = "";
    private TextView titleView;
    /**
     * Optional; set through setListener before save, since the click checks it then.
     */
    public OnCategoryAddedListener listener;
    private int position = 0;

    public interface OnCategoryAddedListener{
        void onCategoryAdded(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_category_cashflow, container, false);

        calendar = Calendar.getInstance();

        ImageButton buttonClose = (ImageButton)rootView.findViewById(R.id.bt_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The arguments must be set before the view is created; categoryId is handed to save
        // exactly as received.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        categoryId = bundle.getString("id");
        categoryName = bundle.getString("name");
        type = bundle.getString("type");

        repository = new DatabaseHelper(getContext());
        categoryInput = (EditText)rootView.findViewById(R.id.edCategory);
        typeInput = (EditText)rootView.findViewById(R.id.edTipe);
        titleView = (TextView)rootView.findViewById(R.id.txtTitle);
        categoryInput.setText(categoryName);
        typeInput.setText(type);
        titleView.setText(title);

        Button bt_save = (Button)rootView.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read only at click time, so edits made before pressing save are all
                // picked up.
                categoryName = categoryInput.getText().toString();

                // Type is checked before name, so when both are empty only the type field shows
                // the error and gets focus.
                if(type.matches("")){
                    typeInput.setError("Tidak boleh kosong,");
                    typeInput.requestFocus();
                    return;
                }else if(categoryName.matches("")){
                    categoryInput.setError("Tidak boleh kosong.");
                    categoryInput.requestFocus();
                    return;
                }else{
                    // The third argument is always "1"; categoryId identifies which record the
                    // save is for.
                    new CategoryDao(getContext()).save(categoryName, type, "1", categoryId);

                    if(listener!=null){
                        listener.onCategoryAdded(position);
                    }
                }

                getActivity().onBackPressed();
            }
        });

        // Only ACTION_DOWN opens the picker, so one tap opens one dialog and not one per move or
        // up event.
        typeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    showTypeDialog();
                }
                // Returning false lets the EditText still handle the touch, for focus and the
                // cursor.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Builds a fresh plain Dialog on each call from dialog_category_cashflow, fills its list with
     * the two fixed types, and closes it once a row is picked.
     */
    private void showTypeDialog() {
        final Dialog dialogType = new Dialog(getContext());
        dialogType.setContentView(R.layout.dialog_category_cashflow);
        Window window = dialogType.getWindow();
        new AppUtils(getContext());
        // Integer division cuts the width down to a multiple of 100: a 1080 px screen gives
        // 1080/100 = 10, and 10*100 = 1000 px.
        window.setLayout(AppUtils.getScreenWidth(getContext())/100*100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogType.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView listView = (ListView)dialogType.findViewById(R.id.listView);
        TextView dialogTitle = (TextView)dialogType.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Tipe");
        final ArrayList<String> items = new ArrayList<>();
        items.add("Pemasukan");
        items.add("Pengeluaran");
        ArrayAdapter<String> itemsadapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, items);
        listView.setAdapter(itemsadapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight into items, so row 1 gives "Pengeluaran"; both
                // the field and the text are set, so validation and display agree.
                type = items.get(position);
                typeInput.setText(type);
                dialogType.dismiss();
            }
        });
        dialogType.show();
    }

    public void setListener(OnCategoryAddedListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }

    /**
     * Passed back unchanged in onCategoryAdded; it stays 0 unless set.
     */
    public void setPosition(int position){
        this.position = position;
    }
}
