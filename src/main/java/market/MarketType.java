package market;

/** The app stores the host can sell through. */
public enum MarketType {
    /**
     * Only GooglePlay exists, so MarketConfig has just one value to give.
     */
    GooglePlay
}
