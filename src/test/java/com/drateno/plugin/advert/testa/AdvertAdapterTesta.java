package com.drateno.plugin.advert.testa;

import com.drateno.testing.ScriptedAdapter;

/** A network adapter, found by its code as a real network's would be. */
public class AdvertAdapterTesta extends ScriptedAdapter {
}
