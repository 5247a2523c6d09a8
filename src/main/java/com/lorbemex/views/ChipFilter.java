/*
 * Test by chip id. ChipTouchListener swallows touches on chips for which canSelect returns true.
 */
package com.lorbemex.views;

public interface ChipFilter
{
    boolean canSelect(int id);

}
