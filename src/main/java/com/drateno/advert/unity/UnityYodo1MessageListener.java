package com.drateno.advert.unity;

/**
 * Delivers a message to a Unity game object's method.
 */
public interface UnityYodo1MessageListener {
    void unitySendMessage(String gameObject, String callbackName, String content);
}
