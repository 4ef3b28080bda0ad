package market;

/** Which store this build sells through. */
public final class MarketConfig {
    /**
     * Always GooglePlay.
     */
    public static MarketType getMarketType() {
        return MarketType.GooglePlay;
    }
}
