package com.zeus.ui.indicator;

/**
 * The edges of a tab's content (its label), which an indicator is drawn against.
 */
public interface IZeusTabContentRect {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
