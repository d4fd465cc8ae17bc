/*
 * Registers the local account: the user enters a name and a password twice, picks a security
 * question from Common.quetion and answers it. The spinner listener keeps queposition in step with
 * the selection. The create button writes all fields to DataStorage only when isValidate passes,
 * then opens Login and finishes this screen so Back does not return to it.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class CreateAccount extends AppCompatActivity {

    EditText txtfullname, txtpassword, txtconfirmpassword, txtanssecque;

    Spinner spnsecurityquetion;

    /**
     * Index into Common.quetion. Index 0 is the prompt entry, so the value stays invalid until the
     * user picks a real question.
     */
    int queposition = 0;

    Button btncreate;

    Context ctx = this;

    DataStorage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        allocatememory();
        FillSpinner();
        SetEvent();
    }

    private void FillSpinner() {
        // The adapter lists the prompt at index 0 followed by the three questions, so spinner
        // positions equal Common.quetion indices.
        ArrayAdapter adapter = new ArrayAdapter(ctx, android.R.layout.simple_expandable_list_item_1, Common.quetion);
        spnsecurityquetion.setAdapter(adapter);
    }

    private void SetEvent() {
        spnsecurityquetion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                queposition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isValidate()) {
                    storage.write("name", txtfullname.getText().toString().trim());
                    storage.write("password", txtpassword.getText().toString().trim());
                    // The question is stored as its index, not its text, so a reader has to look
                    // it up in Common.quetion.
                    storage.write("queposition", queposition);
                    storage.write("anssecque", txtanssecque.getText().toString().trim());
                    // Written after all the account fields, under the key iscreated with the value
                    // 1.
                    storage.write("iscreated", 1);

                    startActivity(new Intent(ctx, Login.class));
                    finish();
                }

            }
        });
    }

    /**
     * All checks always run, so every failing field is flagged at once.
     */
    private boolean isValidate() {
        boolean status = true;
        // The trimmed name must be longer than three characters: "Ann" fails and "Anna" passes.
        if (txtfullname.getText().toString().trim().length() <= 3) {
            txtfullname.setError("Enter full name");
            status = false;
        }

        if (txtpassword.getText().toString().trim().length() < 1) {
            txtpassword.setError("Enter password");
            status = false;
        }

        if (!txtpassword.getText().toString().trim().equals(txtconfirmpassword.getText().toString().trim())) {
            txtconfirmpassword.setError("Enter same password");
            status = false;
        }

        if (txtanssecque.getText().toString().trim().length() == 0) {
            txtanssecque.setError("Answer security question");
            status = false;
        }

        // Position 0 is the "select security question" prompt, so only positions 1 to 3 count as a
        // chosen question.
        if (queposition < 1) {
            Toast.makeText(ctx, "select security question", Toast.LENGTH_SHORT).show();
            status = false;
        }

        return status;
    }


    private void allocatememory() {
        storage = new DataStorage(ctx, getResources().getString(R.string.dataStorage));

        txtfullname = findViewById(R.id.txtfullname);
        txtpassword = findViewById(R.id.txtpassword);
        txtconfirmpassword = findViewById(R.id.txtconfirmpassword);
        txtanssecque = findViewById(R.id.txtanssecque);
        spnsecurityquetion = findViewById(R.id.spnquetion);
        btncreate = findViewById(R.id.btncreate);
    }
}
