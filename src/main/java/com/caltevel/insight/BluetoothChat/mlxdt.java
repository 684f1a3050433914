/*
 * Holds one timestamped sample with a speed and two 16-slot arrays.
 */
package com.caltevel.insight.BluetoothChat;

public class mlxdt
{
    long tm_t;
    int tmMillis;
    int iMoveSpeed;
    double[] fTo = new double[16];
    double[] fTa = new double[16];
}
