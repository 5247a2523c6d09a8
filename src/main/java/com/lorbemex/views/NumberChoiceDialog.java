/*
 * Like ChoiceDialog but without a select-all row: positions 0..max-1 are labelled 1..max and all
 * start unchecked. Keys are row positions, so the row labelled n has key n-1. The OK and back
 * buttons and row clicks use their own Number listeners.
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

public final class NumberChoiceDialog extends Dialog
{
    NumberChoiceAdapter adapter;
    SelectionListener callback;
    HashMap<Integer, Boolean> checkedStates;
    ArrayList labels;

    public NumberChoiceDialog(Context context, String title, int maxNumberOfChoices)
    {
        super(context);
        checkedStates = new HashMap<>();
        labels = new ArrayList();
        setContentView(R.layout.choicedlg);
        setTitle(title);
        Button button = (Button)findViewById(R.id.ok);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new NumberOkClickListener(this));
        ((Button)findViewById(R.id.back)).setOnClickListener(new NumberBackClickListener(this));
        ListView listView = (ListView)findViewById(R.id.cd_listview);
        adapter = new NumberChoiceAdapter(this, context);
        listView.setAdapter(adapter);
        for(int i = 0; i < maxNumberOfChoices; i++)
            checkedStates.put(i, false);

        for(int j = 0; j < maxNumberOfChoices; j++)
            labels.add(String.valueOf(j + 1));

        listView.setOnItemClickListener(new NumberItemClickListener(this));
    }

    public final void setCallback(SelectionListener callback)
    {
        this.callback = callback;
    }

    public final void setSelectedItems(ArrayList keys)
    {
        // When the list is as long as the number of rows, every row is checked whatever the keys
        // are. For example, with max 3, any three keys check all three rows.
        if(keys.size() == checkedStates.size())
        {
            for(int i = 0; i < checkedStates.size(); i++)
                checkedStates.put(i, true);

        } else
        {
            for(int j = 0; j < checkedStates.size(); j++)
                checkedStates.put(j, false);

            for(Iterator iterator = keys.iterator(); iterator.hasNext(); checkedStates.put((Integer)iterator.next(), true));
        }
        adapter.notifyDataSetChanged();
    }
}
