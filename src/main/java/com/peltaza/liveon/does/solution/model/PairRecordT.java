package com.peltaza.liveon.does.solution.model;

/**
 * One Home tile: its icon (a drawable resource id kept as text) and its title.
 */
public class PairRecordT {
    public String iconRes;
    public String title;
}
