/*
 * Dialog that lists a select-all row at position 0 and the numbers 1..max, each with a checkbox.
 * checkedStates, keyed by row position, is shared with ChoiceAdapter for display, with the item
 * click listener, and with OkClickListener, which reports every checked key except 0.
 * setSelectedItems preloads the states from a list of keys and refreshes the list.
 */
package com.lorbemex.views;

import android.view.View;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import com.CTC_SECURITY.ujet.suv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ChoiceDialog extends Dialog
{
    SelectionListener callback;
    ChoiceAdapter adapter;
    ArrayList labels;
    HashMap<Integer, Boolean> checkedStates;

    public ChoiceDialog(Context context, String title, int maxNumberOfChoices, boolean allChecked)
    {
        super(context);
        checkedStates = new HashMap<>();
        labels = new ArrayList();
        setContentView(R.layout.choicedlg);
        setTitle(title);
        Button button = (Button)findViewById(R.id.ok);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OkClickListener(this));
        ((Button)findViewById(R.id.back)).setOnClickListener(new BackClickListener(this));
        ListView listView = (ListView)findViewById(R.id.cd_listview);
        adapter = new ChoiceAdapter(this, context);
        listView.setAdapter(adapter);
        // Keys run 0..max inclusive, one more than the number of choices; allChecked starts every row
        // checked, row 0 included.
        for(int i = 0; i <= maxNumberOfChoices; i++)
            if(allChecked)
                checkedStates.put(i, true);
            else
                checkedStates.put(i, false);

        for(int j = 0; j <= maxNumberOfChoices; j++)
            if(j == 0)
                labels.add(context.getString(R.string.select_all));
            else
                labels.add(String.valueOf(j));

        listView.setOnItemClickListener(new ChoiceItemClickListener(this));
    }

    public final void setCallback(SelectionListener callback)
    {
        this.callback = callback;
    }

    public final void setSelectedItems(ArrayList keys)
    {
        // Example: with max 4 there are 5 states, so a list of 4 keys checks every row, select-all
        // included, whatever the values are. Any other size clears all rows and checks each listed
        // key. A key outside 0..max adds a new map entry.
        if(keys.size() == checkedStates.size() - 1)
        {
            for(int i = 0; i < checkedStates.size(); i++)
                checkedStates.put(i, true);

        } else
        {
            for(int j = 0; j < checkedStates.size(); j++)
                checkedStates.put(j, false);

            for(Iterator iterator = keys.iterator(); iterator.hasNext(); checkedStates.put((Integer)iterator.next(), true));
        }
        // Redraws the rows so their checkboxes match the updated map.
        adapter.notifyDataSetChanged();
    }
}
