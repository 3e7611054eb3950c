/* Stand-in for AppLovin MAX, which is not served here: written from the SDK's call sites, not the real library. */
package com.applovin.mediation;

public final class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
