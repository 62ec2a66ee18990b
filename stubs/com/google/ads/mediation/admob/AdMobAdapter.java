/*
 * Stand-in for AdMob's mediation adapter: names the network that an AdRequest's extras are for.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
