/*
 * Receives the sorted list of checked keys when a choice dialog is confirmed.
 */
package com.lorbemex.views;

import java.util.ArrayList;

public interface SelectionListener
{
    void onConfirm(ArrayList<Integer> arraylist);

}
