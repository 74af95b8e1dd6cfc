/*
 * Menu screen listing four chart demos. Tapping a row shows its name in a toast and opens the
 * matching chart activity. loadItems fills chartNames and the adapter, and onItemClick maps the
 * tapped position back to a name through the same list.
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChartListActivity extends AppCompatActivity {
    @ViewInject(R.id.lv_example)
    private ListView listView;

    /**
     * Row order in the ListView follows this list, and onItemClick indexes it with the row
     * position.
     */
    private List<String> chartNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_list);
        // Injects listView and wires onItemClick through its @Event annotation. loadItems needs
        // listView set, so it runs afterwards.
        x.view().inject(this);
        loadItems();

    }

    private void loadItems() {
        chartNames=new ArrayList<>();
        chartNames.add("ScatterChart");
        chartNames.add("BubbleChart");
        chartNames.add("BarChart");
        chartNames.add("LineChart");
        // Each row is inflated from item_example_list and shows its string in the tv_title view.
        listView.setAdapter(new ArrayAdapter(this, R.layout.item_example_list, R.id.tv_title, chartNames));

    }

    @Event(value = R.id.lv_example, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, chartNames.get(position),Toast.LENGTH_SHORT).show();

        // The switch works on the name rather than the position, so reordering needs no change
        // here. Each name must match a case exactly, though, or the tap only shows the toast.
        switch (chartNames.get(position)){
            case "ScatterChart":
                startActivity(new Intent(this, ScatterChartActivity.class));
                break;
            case "BubbleChart":
                startActivity(new Intent(this,BubbleChartActivity.class));
                break;
            case "BarChart":
                startActivity(new Intent(this,BarChartActivity.class));
                break;
            case "LineChart":
                startActivity(new Intent(this, LineChartActivity.class));
                break;
        }
    }
}
