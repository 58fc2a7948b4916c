/*
 * Single-method callback that hands one String result back to its caller.
 */
package com.peltaza.liveon.does.solution.callback;

public interface StringCallback
{
    void onResult(String s);
}
