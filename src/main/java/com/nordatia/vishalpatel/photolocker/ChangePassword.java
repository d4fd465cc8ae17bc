/*
 * Lets the user replace the stored password after proving they know the current one. onCreate
 * binds the views and opens the DataStorage named by R.string.dataStorage, then SetEvent shows the
 * stored name and wires the button. The click handler runs isValidate first, and only then
 * compares the current-password field with the stored value, writing the new password and closing
 * the screen on a match.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePassword extends AppCompatActivity {

    TextView txtcpname, txtcperrormsg;
    EditText txtcppass, txtcpnewpass, txtcpconfirmpass;
    Button btncppass;
    Context ctx = this;
    DataStorage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        allocatememory();
        SetEvent();
    }

    private void SetEvent() {
        txtcpname.setText(storage.Read("name", 3).toString());
        btncppass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isValidate()) {
                    String password = storage.Read("password", 3).toString().trim();
                    // Both sides are trimmed, so typing " abc " matches a stored "abc". On a
                    // mismatch the error label is shown and nothing is written.
                    if (!txtcppass.getText().toString().trim().equals(password)) {
                        txtcperrormsg.setVisibility(View.VISIBLE);
                    } else {
                        txtcperrormsg.setVisibility(View.GONE);
                        storage.write("password", txtcpnewpass.getText().toString().trim());
                        Toast.makeText(ctx, "Password changed successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Every check runs without stopping at the first failure, so all bad fields show their errors
     * together. If the new and confirm fields are both blank, the equality check passes, but the
     * blank-new-password check still fails.
     */
    private boolean isValidate() {
        boolean status = true;
        if (txtcppass.getText().toString().trim().length() == 0) {
            txtcppass.setError("Enter password");
            status = false;
        }

        if (txtcpnewpass.getText().toString().trim().length() == 0) {
            txtcpnewpass.setError("Enter password");
            status = false;
        }

        if (!txtcpconfirmpass.getText().toString().trim().equals(txtcpnewpass.getText().toString().trim())) {
            txtcpconfirmpass.setError("Enter same password");
            status = false;
        }

        return status;
    }

    private void allocatememory() {

        // Storage is created before SetEvent runs because SetEvent reads the name from it straight
        // away.
        storage = new DataStorage(ctx, getResources().getString(R.string.dataStorage));
        txtcpname = findViewById(R.id.txtcpname);
        txtcperrormsg = findViewById(R.id.txtcperrormsg);
        txtcppass = findViewById(R.id.txtcppass);
        txtcpnewpass = findViewById(R.id.txtcpnewpass);
        txtcpconfirmpass = findViewById(R.id.txtcpconfirmpass);
        btncppass = findViewById(R.id.btncppass);
    }


}
