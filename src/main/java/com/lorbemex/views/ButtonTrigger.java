package com.lorbemex.views;

/**
 * How a carousel button reports (Click or Touch), and what happened to it (Click, TouchDown or
 * TouchUp).
 */
public enum ButtonTrigger {
	Click, Touch, TouchDown, TouchUp
}
