/*
 * Plain holder for three privacy flags, each read and written through its own getter and setter.
 * All three start false until they are set, and the class does no cross-checking between them.
 */
package com.drateno.sdk.kit;

/**
 * The user's privacy choices (GDPR consent, COPPA age restriction, CCPA do-not-sell).
 */
public class Yodo1Privacy {
    private boolean hasUserConsent;
    private boolean ageRestrictedUser;
    private boolean doNotSell;

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
