/*
 * List adapter for NumberChoiceDialog with one row per label. Each row's checkbox shows the
 * checkedStates entry at the same position. Recycled row views are reused, and both the text and
 * the check are reset each time, so reused rows never keep old values.
 */
package com.lorbemex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.CTC_SECURITY.ujet.suv.R;

final class NumberChoiceAdapter extends BaseAdapter
{

    final NumberChoiceDialog dialog;
    private Context context;

    public NumberChoiceAdapter(NumberChoiceDialog numberchoicedialog, Context context1)
    {
        super();
        dialog = numberchoicedialog;
        context = context1;
    }

    private String getLabel(int position)
    {
        return (String)dialog.labels.get(position);
    }

    public final int getCount()
    {
        return dialog.labels.size();
    }

    public final Object getItem(int position)
    {
        return getLabel(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.mcd_listitem, null);
        ((TextView)view.findViewById(R.id.channel)).setText(getLabel(position));
        ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(dialog.checkedStates.get(position));
        return view;
    }
}
