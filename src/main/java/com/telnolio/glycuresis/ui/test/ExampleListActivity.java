/*
 * Top-level test menu listing twelve example names in a ListView. A tap shows the name in a toast,
 * and for eight of the names it also opens a related screen: most through startActivity, and Login
 * through ActivityJumper.startRegisteredActivity. The same strings serve as row text and as switch
 * keys.
 */
package com.telnolio.glycuresis.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExampleListActivity extends AppCompatActivity {
    @ViewInject(R.id.lv_example)
    private ListView listView;

    /**
     * Supplies both the row order and the keys for onItemClick, so a new entry needs a matching
     * case below.
     */
    private List<String> exampleNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_list);
        // Fills listView and registers the @Event click method. It must run after setContentView
        // and before loadItems touches listView.
        x.view().inject(this);
        loadItems();

    }

    private void loadItems() {
        exampleNames=new ArrayList<>();
        exampleNames.add("Chart");
        exampleNames.add("HTTP");
        exampleNames.add("DataBase");
        exampleNames.add("Share");
        exampleNames.add("Pay");
        exampleNames.add("IM");
        exampleNames.add("Login");
        exampleNames.add("SensorEventListener");
        exampleNames.add("PopuWindows");
        exampleNames.add("RulerView");
        exampleNames.add("PayAll");
        exampleNames.add("ActiveBox");
        // Rows use item_example_list, with the text placed in tv_title.
        listView.setAdapter(new ArrayAdapter(this, R.layout.item_example_list, R.id.tv_title, exampleNames));

    }

    @Event(value = R.id.lv_example, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, exampleNames.get(position),Toast.LENGTH_SHORT).show();

        // DataBase, Share, Pay and IM have empty cases, so for those rows the toast is the only
        // effect.
        switch (exampleNames.get(position)){
            case "Chart":
                    startActivity(new Intent(this,ChartListActivity.class));
                break;
            case "HTTP":
                    startActivity(new Intent(this,TestHttpActivity.class));
                break;
            case "DataBase":
                break;
            case "Share":
                break;
            case "Pay":
            break;
            case "IM":
               break;

            case "SensorEventListener":
                startActivity(new Intent(this,TestStepActivity.class));

                break;
            case "PopuWindows":
                startActivity(new Intent(this,PopupWindowActivity.class));

                break;
            case "RulerView":
                startActivity(new Intent(this,RulerViewActivity.class));
                break;
            case "PayAll":
                startActivity(new Intent(this,PayAllActivity.class));
                break;
            case "Login":
                // Login goes through ActivityJumper instead of an explicit Intent, so its target
                // is chosen there.
                ActivityJumper.startRegisteredActivity(this);
                break;
            case "ActiveBox":
                startActivity(new Intent(this,TestActiveBoxActivity.class));
                break;


        }
    }
}
