/*
 * Plain data record of one timestamped, sequenced byte payload with a key-frame flag.
 */
package com.galmero.miramirror.tatvikmiramirrorandroiddemosdk;

public final  class Packet
{
    public  long        timestamp;
    public  long        sequence;
    public  byte[]      data;
    boolean isKeyFrame;
}
