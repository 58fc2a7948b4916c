package com.peltaza.liveon.does.solution.model;

/**
 * One feedback status ("feedbackstatus"): its id and name.
 */
public class PairRecordM {
    public String id;
    public String name;
}
