/*
 * Handler for the OK button. When a callback is set, it collects the keys of checked rows except
 * 0, sorts them ascending because HashMap iteration order is not defined, and passes the list on.
 * The dialog is dismissed either way.
 */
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
            ArrayList<Integer> list = new ArrayList<>();
            for(Iterator<Map.Entry<Integer, Boolean>> iterator = dialog.checkedStates.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                // Example: states {0:true, 1:true, 2:false, 3:true} give [1, 3], so the select-all
                // row is never reported.
                if(entry.getValue() && entry.getKey() != 0)
                    list.add(entry.getKey());
            }

            Collections.sort(list);
            dialog.callback.onConfirm(list);
        }
        dialog.dismiss();
    }
}
