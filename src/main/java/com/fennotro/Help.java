/*
 * Help menu listing two topics, recharge and bill payment, each opening its own help screen when
 * tapped.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

public class Help extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ListView lvHelp = findViewById(R.id.lvHelp);
        // List order must match the switch in onItemClick: position 0 is recharge and position 1
        // is bill payment.
        ArrayList<String> helpList = new ArrayList<String>();
        helpList.add(getResources().getString(R.string.recharge));
        helpList.add(getResources().getString(R.string.bill_payment));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_help_main, R.id.txt, helpList);
        lvHelp.setAdapter(adapter);

        lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = null;

                switch (position) {
                    case 0:
                        intent = new Intent(Help.this, HelpRecharge.class);
                        break;

                    case 1:
                        intent = new Intent(Help.this, HelpBillPayment.class);
                        break;

                    // Any other position returns early, so startActivity is never given a null
                    // intent.
                    default:
                        return;
                }

                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation calls onBackPressed, so it closes this screen just like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
