package com.lorbemex.views;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class OkClickListener
    implements android.view.View.OnClickListener
{

    final ChoiceDialog dialog;

    OkClickListener(ChoiceDialog choicedialog)
    {
        super();
        dialog = choicedialog;
    }

    public final void onClick(View view)
    {
        if(dialog.callback != null)
        {
            ArrayList list = new ArrayList();
            for(Iterator iterator = dialog.checkedStates.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                // Row 0 only mirrors "select all", so it is never reported.
                if(((Boolean)entry.getValue()).booleanValue() && ((Integer)entry.getKey()).intValue() != 0)
                    list.add((Integer)entry.getKey());
            }

            // HashMap order is undefined; sorting gives ascending row numbers.
            Collections.sort(list);
            dialog.callback.onConfirm(list);
        }
        // Dismisses even when no callback is set.
        dialog.dismiss();
    }
}
