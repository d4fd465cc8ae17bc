/*
 * Lets the user back in by answering the stored security question. onCreate binds the views and
 * storage, fills the spinner from Common.quetion, then wires the listeners. The spinner listener
 * keeps the chosen index in quetionposition. The verify button compares that index and the trimmed
 * typed answer with the values read from DataStorage. Only when both match does it open
 * CreatePassword and close itself; otherwise it shows errormsg.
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
import android.widget.TextView;

public class ForgotPassword extends AppCompatActivity {
    TextView txtfpname,errormsg;
    EditText txtfpanssecque;
    Spinner spnfpquetion;
    Button btnverify;
    DataStorage storage;
    /**
     * Index of the question chosen in the spinner; it starts at 0, the spinner's first entry, and
     * the selection listener updates it.
     */
    int quetionposition;
    Context ctx=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // allocatememory must run first because FillSpinner and SetEvent use the views and storage
        // it assigns.
        allocatememory();
        FillSpinner();
        SetEvent();
    }

    private void FillSpinner()
    {
        ArrayAdapter adapter=new ArrayAdapter(ctx,android.R.layout.simple_expandable_list_item_1,Common.quetion);
        spnfpquetion.setAdapter(adapter);
    }

    private void SetEvent()
    {
        txtfpname.setText(storage.Read("name",3).toString());
        spnfpquetion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quetionposition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value's text form is parsed as an int, so it must hold digits for
                // Integer.parseInt to succeed.
                int savedPosition=Integer.parseInt(storage.Read("queposition",1).toString());
                String savedAnswer=storage.Read("anssecque",3).toString();
                String answer=txtfpanssecque.getText().toString().trim();
                // Both the question index and the case-sensitive answer must match; only the typed
                // answer is trimmed, and the stored one is compared as read.
                if(savedPosition==quetionposition && savedAnswer.equals(answer))
                {
                    errormsg.setVisibility(View.GONE);
                    startActivity(new Intent(ctx,CreatePassword.class));
                    // finish removes this screen from the back stack, so Back from CreatePassword
                    // does not return here.
                    finish();
                }
                else
                {
                    errormsg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void allocatememory()
    {
        txtfpname=findViewById(R.id.txtfpname);
        errormsg=findViewById(R.id.errormsg);
        txtfpanssecque=findViewById(R.id.txtfpanssecque);
        spnfpquetion=findViewById(R.id.spnfpquetion);
        btnverify=findViewById(R.id.btnverify);
        storage=new DataStorage(ctx,getResources().getString(R.string.dataStorage));

    }
}
