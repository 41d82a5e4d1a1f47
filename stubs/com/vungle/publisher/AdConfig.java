// Stand-in for the Vungle video ad network's per-play options: only the incentivized flag.
package com.vungle.publisher;

public class AdConfig {
    private boolean incentivized = false;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public boolean isIncentivized() {
        return incentivized;
    }
}
