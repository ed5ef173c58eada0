package com.drateno.android.dmp;

/**
 * A user account handed to the analytics adapters' account hooks.
 */
public class Yodo1DMPAccount {
}
