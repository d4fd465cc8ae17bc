/*
 * Sets a new password without asking for the current one. The update button runs isValidate and,
 * if it passes, overwrites the stored password in DataStorage and closes the screen.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CreatePassword extends AppCompatActivity {

    TextView txtcreatename;
    EditText txtcreatepass, txtcreateconfirmpass;
    Button btnupdate;
    Context ctx = this;
    DataStorage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        allocatememory();
        SetEvent();
    }

    private void SetEvent() {
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidate()) {
                    // The confirm field is written here. isValidate has already required it to
                    // equal the trimmed new password, so either field gives the same value.
                    storage.write("password", txtcreateconfirmpass.getText().toString().trim());
                    finish();
                }
            }
        });
    }

    /**
     * Both checks always run. A blank new password with a blank confirm fails only the first
     * check, while "ab" against "ac" fails only the second.
     */
    private boolean isValidate() {
        boolean status = true;

        if (txtcreatepass.getText().toString().trim().length() == 0) {
            txtcreatepass.setError("Enter new password");
            status = false;
        }

        if (!txtcreatepass.getText().toString().trim().equals(txtcreateconfirmpass.getText().toString().trim())) {
            txtcreateconfirmpass.setError("Enter same password");
            status = false;
        }

        return status;
    }

    private void allocatememory() {
        txtcreatename = findViewById(R.id.txtcreatename);
        txtcreatepass = findViewById(R.id.txtcreatepass);
        txtcreateconfirmpass = findViewById(R.id.txtcreateconfirmpass);
        btnupdate = findViewById(R.id.btnupdate);
        storage = new DataStorage(ctx, getResources().getString(R.string.dataStorage));
    }

}
